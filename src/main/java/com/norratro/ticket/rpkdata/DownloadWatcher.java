/*
 * Runs on a background thread started by startInstall and drives one download from start to final
 * result. It first polls every 500 ms until the downloader's service interface is ready, giving up
 * waiting after ten polls, and starts the download unless it was cancelled. It then polls progress
 * every 500 ms and posts dialog updates to the GameDataRPK handler until the downloader reports
 * -1. Afterwards it reports the last error code, unbinds and clears the downloader, and cancels
 * notifications. It then checks the app registry and reports a load type to the result listener,
 * or sends a delayed handler message.
 */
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

final class DownloadWatcher implements Runnable {
	final GameDataRPK gameData;

	DownloadWatcher(GameDataRPK gdrpk) {
		this.gameData = gdrpk;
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

			// Breaks when startcount reaches 9, so there are at most ten sleeps (about 5 s); after
			// that the download is requested even if the interface is still not ready.
			if (gameData.downloader.isServiceInterface() == true || startcount >= 9) {
				break;
			} else {
				startcount++;
			}
		}
		// cancelled is checked only here; a cancel after this point still lets the loop below run
		// until the downloader reports -1.
		if (gameData.cancelled == false) {
			gameData.downloader.applicationDownload(GameDataRPK.downloadUrl, gameData.appId, gameData.buildNo, gameData.activity.getString(R.string.ggee_application_game_name), gameData.appId, gameData.appSize, gameData.mode);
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
			downloadProgress = gameData.downloader.getDownloadApplicationInfoFromId(gameData.appId);
			alldataProgress = gameData.downloader.getDownloadedSizeApplicationInfoFromId(gameData.appId) / 1024;

			if (alldataProgress < 0) {
				alldataProgress = 0;
			}

			if (alldataProgress > gameData.appSize) {
				alldataProgress = gameData.appSize;
			}

			// -1 is the only exit from this loop, so the thread keeps polling until the downloader
			// reports it.
			if (downloadProgress == -1) {
				break;
			} else {
				if (downloadProgress < 100) {
					if (alldataProgress < gameData.appSize) {
						//プログレス変更
						Runnable progressUpdater = new ProgressUpdater(this, alldataProgress);
						gameData.handler.post(progressUpdater);
					}
				}

				// 画面が表示されていない場合はインストール画面を表示しない
				if (downloadProgress == 100 && finishDLWindow == false && gameData.isPaused() == false) {
					gameData.handler.post(new ShowInstallProgress(this));
					finishDLWindow = true;
				}
			}
		}

		// 終了時のエラーコード
		try {
			gameData.callback.onErrorCode(gameData.downloader.getDownloadApplicationGetLastErrorCode());
		} catch (Exception e) {
		}

		gameData.downloader.unBindDLService();
		// Cleared only after unbinding; later code that reaches the downloader through GameDataRPK
		// sees null.
		gameData.downloader = null;
		Message msg = gameData.handler.obtainMessage(0, null);
		gameData.handler.sendMessage(msg);
		// noticifation stop
		try {
			NotificationManager nm = (NotificationManager) gameData.activity.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		} catch (Exception e) {
		}

		// Success requires three things: a registry entry, an executable under the root dir, and a
		// registry versionCode equal to the buildNo fetched from the server. Any mismatch reports
		// 3 if the user cancelled and 2 otherwise.
		if (!AppRegistry.hasApp(gameData.activity, gameData.appId) || !AppRegistry.hasAppExecutable(gameData.activity, gameData.appId, TicketShortcutUtil.getRootDir(gameData.activity)) || !gameData.buildNo.equals(AppRegistry.getAppInfo(gameData.activity, gameData.appId).versionCode)) {

			if (gameData.cancelled == true) {
				//Cancel
				gameData.resultListener.onLoadType(3);
			} else {
				//ERROR
				gameData.resultListener.onLoadType(2);
			}
		} else {
			//OK
			PrefsStore.putEncrypted(gameData.activity, "update_flg", "false", "uowi3ujlsadf43fj");
			// t_game is what GameDataRPK.isTrial reads; it is set to "true" only when the trial
			// build is not logged in.
			if (ServiceProvider.getInstance().getIsRoTrial()) {
				if (!TicketShortcutUtil.isLogin(gameData.activity, TicketLoader.cookieUrl)) {
					PrefsStore.putEncrypted(gameData.activity, "t_game", "true", "uowi3ujlsadf43fj");
				} else {
					PrefsStore.putEncrypted(gameData.activity, "t_game", "false", "uowi3ujlsadf43fj");
				}
			}
			if (!TicketShortcutUtil.isLogin(gameData.activity, TicketLoader.cookieUrl)) {
				//OK(トライアルタイトル)

				Logger.logDebug("Trial start gage");
				gameData.resultListener.onLoadType(0);
			} else {
				// A logged-in "roupdate" started with a "timeout" extra sends message 70 after 500
				// ms instead of reporting load type 1.
				if (gameData.mode.equals("roupdate") && gameData.activity.getIntent().hasExtra("timeout")) {
					Message msgUninstall = gameData.handler.obtainMessage(70, null);
					gameData.handler.sendMessageDelayed(msgUninstall, 500);
				} else {
					//OK
					gameData.resultListener.onLoadType(1);
				}

			}

		}
	}

}
