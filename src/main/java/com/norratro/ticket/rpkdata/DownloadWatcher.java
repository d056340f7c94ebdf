package com.norratro.ticket.rpkdata;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.config.ServiceProvider;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.vividruntime.gg_893.R;

/**
 * Polls the download service every 500 ms on a worker thread. It ends with an error-code callback,
 * unbinding and clearing the downloader, message 0, clearing notifications, and reporting the
 * result.
 */
final class DownloadWatcher implements Runnable {
	final GameDataRPK gggg;

	DownloadWatcher(GameDataRPK gdrpk) {
		this.gggg = gdrpk;
	}

	/*
	* (非 Javadoc)
	* @see java.lang.Runnable#run()
	*/
	@Override
	public void run() {
		int startcount = 0;
		while (true) {
			// サービスIF初期化待ち
			try {
				Thread.sleep(500);
			} catch (Exception e1) {
			}

			// Waits at most 10 polls (about 5 s) for the service, then starts anyway.
			if (gggg.downloader.isServiceInterface() == true || startcount >= 9) {
				break;
			} else {
				startcount++;
			}
		}
		// Once cancelled, the download never starts, but the polling loop still runs until the
		// service reports -1.
		if (gggg.cancelled == false) {
			gggg.downloader.applicationDownload(GameDataRPK.downloadUrl, gggg.appId, gggg.buildNo, gggg.activity.getString(R.string.ggee_application_game_name), gggg.appId, gggg.appSize, gggg.mode);
		}

		Logger.logDebug("applicationDownload start");
		int downloadProgress = 0;
		int alldataProgress = 0;
		boolean finishDLWindow = false;
		while (true) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			downloadProgress = gggg.downloader.getDownloadApplicationInfoFromId(gggg.appId);
			alldataProgress = gggg.downloader.getDownloadedSizeApplicationInfoFromId(gggg.appId) / 1024;

			// Progress is kept between 0 and appSize KB before it reaches the UI.
			if (alldataProgress < 0) {
				alldataProgress = 0;
			}

			if (alldataProgress > gggg.appSize) {
				alldataProgress = gggg.appSize;
			}

			// -1 from the service is the only way out of this loop.
			if (downloadProgress == -1) {
				break;
			} else {
				if (downloadProgress < 100) {
					if (alldataProgress < gggg.appSize) {
						//プログレス変更
						Runnable progressUpdater = new ProgressUpdater(this, alldataProgress);
						gggg.handler.post(progressUpdater);
					}
				}

				// 画面が表示されていない場合はインストール画面を表示しない
				if (downloadProgress == 100 && finishDLWindow == false && gggg.isPaused() == false) {
					gggg.handler.post(new ShowInstallProgress(this));
					// The install screen is shown at most once, and only while the screen is
					// visible.
					finishDLWindow = true;
				}
			}
		}

		// 終了時のエラーコード
		try {
			gggg.callback.onErrorCode(gggg.downloader.getDownloadApplicationGetLastErrorCode());
		} catch (Exception e) {
		}

		gggg.downloader.unBindDLService();
		gggg.downloader = null;
		Message msg = gggg.handler.obtainMessage(0, null);
		gggg.handler.sendMessage(msg);
		// noticifation stop
		try {
			NotificationManager nm = (NotificationManager) gggg.activity.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		} catch (Exception e) {
		}

		// Success needs the app to be registered, the executable under the root, and the installed
		// versionCode equal to buildNo.
		if (!AppRegistry.hasApp(gggg.activity, gggg.appId) || !AppRegistry.hasAppExecutable(gggg.activity, gggg.appId, TicketShortcutUtil.getRootDir(gggg.activity)) || !gggg.buildNo.equals(AppRegistry.getAppInfo(gggg.activity, gggg.appId).versionCode)) {

			if (gggg.cancelled == true) {
				//Cancel
				gggg.resultListener.onLoadType(3);
			} else {
				//ERROR
				gggg.resultListener.onLoadType(2);
			}
		} else {
			//OK
			PrefsStore.putEncrypted(gggg.activity, "update_flg", "false", "uowi3ujlsadf43fj");
			if (ServiceProvider.getInstance().getIsRoTrial()) {
				if (!TicketShortcutUtil.isLogin(gggg.activity, TicketLoader.cookieUrl)) {
					PrefsStore.putEncrypted(gggg.activity, "t_game", "true", "uowi3ujlsadf43fj");
				} else {
					PrefsStore.putEncrypted(gggg.activity, "t_game", "false", "uowi3ujlsadf43fj");
				}
			}
			if (!TicketShortcutUtil.isLogin(gggg.activity, TicketLoader.cookieUrl)) {
				//OK(トライアルタイトル)

				Logger.logDebug("Trial start gage");
				gggg.resultListener.onLoadType(0);
			} else {
				// On an RO update started after a timeout, message 70 follows 500 ms later instead
				// of reporting 1.
				if (gggg.mode.equals("roupdate") && gggg.activity.getIntent().hasExtra("timeout")) {
					Message msgUninstall = gggg.handler.obtainMessage(70, null);
					gggg.handler.sendMessageDelayed(msgUninstall, 500);
				} else {
					//OK
					gggg.resultListener.onLoadType(1);
				}

			}

		}
	}

}
