/*
 * Implements GameDataListener for a game delivered as downloadable runtime data. It checks install
 * state on disk and in AppRegistry, and asks the server for the build number, size and update
 * status. Downloads, uninstalls, account resets and rate-limited auto-update checks are started
 * from here. Its package-private fields are shared state: helper Runnables (DownloadWatcher,
 * InstallTask, UninstallTask, dialog listeners) read and write them from worker threads. Results
 * return through numbered messages on the handler and through LoadTypeListener codes. The listener
 * methods use resultListener without a null check, so setListeners is expected to have been called
 * first.
 */
package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.galsanix.vividruntime.core.LibraryInstaller;
import com.galsanix.vividruntime.launcher.AppEntry;
import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.config.ServiceProvider;
import com.norratro.ticket.AutoUpdateListener;
import com.norratro.ticket.CallbackListener;
import com.norratro.ticket.GameDataListener;
import com.norratro.ticket.LoadTypeListener;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.android.UpdateDialog;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.RequestQuery;
import com.norratro.vividruntime.gg_893.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

/**
 * RPKゲームデータ実装クラス
 */

public final class GameDataRPK implements GameDataListener {

	/**
	 * When true, confirmDownloadSize shows the finish-only message and omits the Continue button.
	 */
	public static final boolean debug = ServiceProvider.getInstance().getIsFinishRPKSizeOver();

	private static final String getInfoUrl = ServiceProvider.getInstance().getServerAddress() + "api/" + "application.getInfo";

	/**
	 * Read by DownloadWatcher as the download endpoint; both URLs are built once when the class
	 * loads.
	 */
	static final String downloadUrl = ServiceProvider.getInstance().getServerAddress() + "api/ticket/application.download.ro";

	Activity activity;
	String appId;
	LoadTypeListener resultListener;
	CallbackListener callback;

	/**
	 * Called by checkAutoUpdate when the stored update_flg is "true".
	 */
	private AutoUpdateListener updater;

	/**
	 * Created in startInstall; ProgressUpdater sets its progress from the handler.
	 */
	ProgressDialog progress = null;

	/**
	 * Registered in the constructor and unregistered in destroy.
	 */
	final UpdateReceiver lifecycle;

	/**
	 * Created per install by startInstall; set to null by DownloadWatcher after unbinding and by
	 * clearDownloader.
	 */
	TicketDeviceUtil downloader = null;

	/**
	 * Stays "0"/-1 until getBuildNo fills them from the server. DownloadWatcher compares buildNo
	 * with the registry versionCode, and "roupdate" resets appSize to -1.
	 */
	String buildNo = "0";
	int appSize = -1;

	/**
	 * Holds "install" by default, "update" from update(), or "roupdate" from download() on an
	 * installed trial build. It chooses the dialog text, the progress style and DownloadWatcher's
	 * final branch.
	 */
	String mode = "install";

	/**
	 * Reset to false by startInstall before the watcher starts; setCancelled sets it to true.
	 */
	boolean cancelled = false;

	/**
	 * Set by resetAccount; the next pause() relaunches the activity intent and kills the process.
	 */
	boolean restartRequired = false;

	Handler handler;

	public GameDataRPK(Activity ac, String id) {
		// lifecycle and handler are built before the try, so both exist even if register() throws;
		// that failure is only logged.
		lifecycle = new UpdateReceiver(this);
		handler = new ResultHandler(this);
		try {
			activity = ac;
			appId = id;
			lifecycle.register();
		} catch (Exception e) {
			Logger.logError("GameDataRPK e:" + e.toString());
		}
	}

	static Context getContext(GameDataRPK data) {
		return data.activity;
	}

	static TicketDeviceUtil clearDownloader(GameDataRPK data, TicketDeviceUtil request) {
		data.downloader = null;
		return null;
	}

	/**
	 * Always forwards (true, false) whatever it receives. With updatecheck false, checkAutoUpdate
	 * runs only its network, pause, APK-URL and update_flg steps and never starts the service.
	 */
	static void checkGameMenuUpdate(GameDataRPK data, boolean isCheckDate, boolean updatecheck) {
		data.checkAutoUpdate(true, false);
	}

	/**
	 * synchronized, so concurrent callers run one at a time. Each step either returns early or
	 * falls through, in this order: no network, paused, stored APK URL, stored update flag, then
	 * (only when updatecheck is set) a time throttle and the service start.
	 */
	private synchronized void checkAutoUpdate(boolean isCheckDate, boolean updatecheck) {

		Logger.logDebug("isAutoUpdate start");

		try {
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (RequestQuery.isNetworkConnected(cm) == false) {
				Logger.logDebug("isAutoUpdate Network connected false return");
				return;
			}
		} catch (Exception e1) {
			Logger.logError("error:" + e1.toString());
			return;
		}

		try {
			// An exception from isPaused, such as an activity that is not a TicketLoader, also
			// ends the check.
			if (isPaused())
				return;
		} catch (Exception e1) {
			Logger.logError("isPause error e:" + e1.toString());
			return;
		}

		try {
			String apk_url = PrefsStore.getDecrypted(activity, "apk_update_url", "uowi3ujlsadf43fj");
			if (apk_url.length() > 0) {
				// The URL is cleared before the dialog shows, so each stored URL prompts only
				// once.
				PrefsStore.putEncrypted(activity, "apk_update_url", "", "uowi3ujlsadf43fj");
				UrlOpenClickListener listener = new UrlOpenClickListener(this, apk_url);
				UpdateDialog update = new UpdateDialog(activity, activity.getString(R.string.ggee_Main_versionup_msg,
						activity.getString(R.string.ggee_application_game_name)), listener, null);
				update.show();
				Logger.logDebug("isAutoUpdate SharedPreferences APK confirm");
				return;
			}
		} catch (Exception e) {
			// 無視
		}

		try {
			String update_flg = PrefsStore.getDecrypted(activity, "update_flg", "uowi3ujlsadf43fj");
			// DownloadWatcher writes "false" after a successful install, which ends this shortcut.
			if (update_flg.length() > 0 && update_flg.equals("true")) {
				// アップデートリストからアップデートのみ行う場合は日付チェックなし
				updater.onAutoUpdate();
				return;
			}
		} catch (Exception e) {
			// 無視
		}

		if (updatecheck) {
			if (isCheckDate) {
				// 一日一回のみの時間チェック
				try {
					Date now = new Date();
					SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd");
					String time = outputFormat.format(now.getTime());
					String save_time = PrefsStore.getDecrypted(activity, "update_date", "uowi3ujlsadf43fj");

					Logger.logDebug("save date:" + save_time);
					Logger.logDebug("now  date:" + time);

					// The comparison is on the formatted day string, so any earlier call on the
					// same calendar day returns here.
					if (time.equals(save_time)) {
						// 保存時間内のためリターン
						Logger.logDebug("isAutoUpdate SharedPreferences date check retrun");
						return;
					}

				} catch (Exception e) {
					Logger.logDebug("check date error");
					return;
				}
				// ゲームメニューからのチェックの場合は60秒内のチェックの場合リターン
			} else {
				try {
					SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
					Date now = new Date();
					String time = outputFormat.format(now.getTime());

					Calendar cal = new GregorianCalendar();
					cal.setTime(now);
					long nowT = cal.getTimeInMillis() / 1000;
					long saveT = 0;

					try {
						String save_time = PrefsStore.getDecrypted(activity, "gamemenu_update_date", "uowi3ujlsadf43fj");

						Calendar c1 = new GregorianCalendar();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
						Date today = null;

						today = formatter.parse(save_time);

						c1.setTime(today);
						// If the stored value is missing or cannot be parsed, saveT stays 0 and
						// the 60-second window below never applies.
						saveT = c1.getTimeInMillis() / 1000;
					} catch (Exception e) {
						// 無視
					}

					Logger.logDebug("save date:" + saveT);
					Logger.logDebug("now  date:" + nowT);

					// Example: saveT 970 and nowT 1000 satisfy 970 < 1000 < 1030, so the call
					// returns. At nowT 1030 or later, or when nowT equals saveT, it proceeds.
					if (nowT < saveT + 60 && nowT > saveT) {
						// 保存時間内のためリターン
						Logger.logDebug("isAutoUpdate SharedPreferences date check retrun");
						return;
					}

					// 時間を保存
					PrefsStore.putEncrypted(activity, "gamemenu_update_date", time, "uowi3ujlsadf43fj");

				} catch (Exception e) {
					Logger.logDebug("check date error");
					return;
				}
			}

			try {
				Logger.logDebug("start service");
				// start service
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(activity, GameDataRPKUpdateCheckService.class);
				// The service gets the app id plus the same preference key names and data key that
				// this method reads.
				intent.putExtra("appid", appId);
				intent.putExtra("data_key", "uowi3ujlsadf43fj");
				intent.putExtra("key_update_flg", "update_flg");
				intent.putExtra("key_apk_update_url", "apk_update_url");
				intent.putExtra("key_update_date", "update_date");
				activity.startService(intent);
			} catch (Exception e) {
				Logger.logError("startService error:" + e.toString());
			}

		}
	}

	static boolean setCancelled(GameDataRPK data, boolean value) {
		// Always sets cancelled to true and returns true, whatever value is passed.
		data.cancelled = true;
		return true;
	}

	/**
	 * ダウンロードサイズを確認し、必要なら確認ダイアログを表示する
	 */
	static void confirmDownloadSize(GameDataRPK data) {
		Logger.logDebug("mAppSize:" + data.appSize);
		Logger.logDebug("RPK_MAX_POPUP_SIZE:20480");
		try {
			// A finishing activity gets nothing. A paused one re-sends message 50 after 500 ms, so
			// the check repeats until the activity resumes. Exceptions here are ignored and the
			// size check goes on.
			if (data.activity.isFinishing()) {
				return;
			}
			if (data.isPaused()) {
				data.handler.sendMessageDelayed(data.handler.obtainMessage(50, null), 500);
				return;
			}
		} catch (Exception e) {
		}

		// Sizes under 20480 skip confirmation; for example, appSize 15000 sends message 56 at
		// once.
		if (20480 > data.appSize) {
			data.handler.sendMessage(data.handler.obtainMessage(56, null));
		} else {
			// Wi-Fi接続中は確認なし
			try {
				NetworkInfo info = ((ConnectivityManager) data.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				// Type 1 is ConnectivityManager.TYPE_WIFI. With no active network the info is
				// null, the exception is swallowed, and the confirmation dialog is shown.
				if (info.isConnected() && info.getType() == 1) {
					data.handler.sendMessage(data.handler.obtainMessage(56, null));
					return;
				}
			} catch (Exception e) {
			}

			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(data.activity);
				DialogUtils.disableMenuKey(builder);
				builder.setTitle(R.string.ggee_application_game_name);
				builder.setCancelable(false);
				if (debug) {
					builder.setMessage(data.activity.getString(R.string.ggee_ticket_rpk_size_error_finish));
				} else {
					// The size is shown as appSize / 1024 in integer division; for example, 30720
					// shows as 30.
					builder.setMessage(data.activity.getString(R.string.ggee_ticket_rpk_size_error_confirm,
							Integer.valueOf(data.appSize / 1024)));
				}
				if (!debug) {
					builder.setPositiveButton(data.activity.getString(R.string.ggee_Main_Continue),
							new RetryClickListener(data));
				}
				builder.setNegativeButton(data.activity.getString(R.string.ggee_MainFinish_OKButton),
						new FinishClickListener(data));
				builder.show();
			} catch (Exception e) {
				Logger.logError("uninstall error:" + e.toString());
			}
		}
	}

	/**
	 * ダウンロードダイアログを表示してダウンロードを開始する
	 */
	static void startInstall(GameDataRPK data) {
		// Builds a fresh downloader and progress dialog for each install, then hands the polling
		// to DownloadWatcher on a new thread. Any failure sends message 0 and reports load type 2.
		try {
			Logger.logDebug("install start");
			data.downloader = new TicketDeviceUtil(data.activity, TicketShortcutUtil.getRootDir(data.activity),
					TicketLoader.cookieUrl);
			data.progress = new MainProgressDialog(data, data.activity);
			data.progress.setTitle(R.string.ggee_application_game_name);
			// Rounds half up, while setMax below truncates; for example, appSize 1536 shows 2 in
			// the message but gives a max of 1.
			int sizeKb = Math.round(data.appSize / 1024.0F);
			if (!data.mode.equals("update") && !data.mode.equals("roupdate")) {
				// An empty first_dl value marks the first install; it is written here, so every
				// later non-update install shows the redownload text.
				if (PrefsStore.getDecrypted(data.activity, "first_dl", "uowi3ujlsadf43fj").length() == 0) {
					PrefsStore.putEncrypted(data.activity, "first_dl", "1", "uowi3ujlsadf43fj");
					data.progress.setMessage(data.activity.getString(R.string.ggee_ticket_rpk_download_message,
							Integer.valueOf(sizeKb)));
				} else {
					data.progress.setMessage(data.activity.getString(R.string.ggee_ticket_rpk_redownload_message,
							Integer.valueOf(sizeKb)));
				}
			} else {
				data.progress.setMessage(data.activity.getString(R.string.ggee_ticket_rpk_update_message,
						Integer.valueOf(sizeKb)));
			}
			data.progress.setIndeterminate(false);
			data.progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			data.progress.setMax(data.appSize / 1024);
			data.progress.setCancelable(false);
			data.cancelled = false;
			if (ServiceProvider.getInstance().getIsCancelRPKDownload()) {
				data.progress.setButton(DialogInterface.BUTTON_POSITIVE, data.activity.getString(R.string.ggee_ticket_rpk_cancel),
						new CancelClickListener(data));
			}
			Logger.logDebug("mProgress show");
			if (data.mode.equals("roupdate")) {
				data.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Set after setMax, so the dialog keeps its max while DownloadWatcher sees -1 and
				// never posts progress for the spinner.
				data.appSize = -1;
			}
			data.progress.show();
			// cancelled was reset above before this thread starts, so the watcher reads a fresh
			// value.
			Thread thread = new Thread(new DownloadWatcher(data));
			thread.start();
		} catch (Exception e) {
			Logger.logError("install error:" + e.toString());
			data.handler.sendMessage(data.handler.obtainMessage(0, null));
			data.resultListener.onLoadType(2);
		}
	}

	/**
	 * TicketLoader.isPaused をwrap
	 */
	final boolean isPaused() {
		// Expects the activity to be a TicketLoader; otherwise the cast throws, and the callers
		// catch that.
		return ((TicketLoader) activity).isPaused();
	}

	final void startDownload() {
		Thread thread = new Thread(new InstallTask(this));
		thread.start();

	}

	/**
	 * サーバからビルド番号とアプリサイズを取得する
	 */
	final boolean getBuildNo() {
		// Posts applicationId and deviceCheck=1. Returns true only when a 2xx response parses
		// fully; for example, 404 / 100 = 4 returns false.
		boolean result = false;
		try {
			Logger.logDebug("getBuildNo start");
			String url = getInfoUrl;
			MyHttp http = new MyHttp(0);
			http.setUserPtr(-1);
			http.setContext(activity);
			http.init(url, 0, 2, 0);
			http.SetPostKey("applicationId");
			http.SetPostValue(appId);
			http.SetPostKey("deviceCheck");
			http.SetPostValue("1");
			http.connectRun();
			if (http.getResponseCode() / 100 != 2) {
				Logger.logError("HTTP request error");
			} else {
				String response = "";
				// The body arrives in chunks until the size reaches 0, and each chunk is decoded
				// as UTF-8 on its own before being appended.
				while (http.getBodyDataSize() > 0) {
					response = response + new String(http.getBodyLocal(), "UTF-8");
					http.getNextBody();
				}
				Logger.logDebug("response:" + response);
				JSONObject json = new JSONObject(response);
				String stat = json.getString("stat");
				// buildNo is assigned before availableDevice and size are read, so a failure on
				// those leaves the new buildNo with the old appSize. stat and available are only
				// logged.
				buildNo = json.getJSONObject("application").getString("versionCode");
				int available = json.getJSONObject("application").getInt("availableDevice");
				appSize = json.getJSONObject("application").getInt("size");
				Logger.logDebug("stat:" + stat);
				Logger.logDebug("mBuildNo:" + buildNo);
				Logger.logDebug("available:" + available);
				Logger.logDebug("mAppSize:" + appSize);
				result = true;
			}
		} catch (Exception e) {
			Logger.logError("getBuildNo e:" + e.toString());
		}
		return result;
	}

	/**
	 * アップデートの有無をサーバに問い合わせる
	 */
	final boolean isUpdate() {
		// Returns true only when stat is "ok" and application.updated is "true". Otherwise it
		// returns false and sends 42 for HTTP, parse or stat failures (including a missing
		// registry entry), or 43 when no update is flagged.
		boolean result = false;
		try {
			Logger.logDebug("isUpdate appid:" + appId);
			String url = ServiceProvider.getInstance().getGameDataUpdateUrl();
			AppEntry info = AppRegistry.getAppInfo(activity, appId);
			MyHttp http = new MyHttp(0);
			http.setUserPtr(-1);
			http.setContext(activity);
			http.init(url, 0, 2, 0);
			http.SetPostKey("applicationId");
			http.SetPostValue(appId);
			http.SetPostKey("versionCode");
			http.SetPostValue(info.versionCode);
			http.SetPostKey("imei");
			http.SetPostValue(DeviceIdUtil.getDeviceId(activity));
			http.connectRun();
			if (http.getResponseCode() / 100 != 2) {
				Logger.logError("HTTP request error");
				handler.sendMessage(handler.obtainMessage(42, null));
			} else {
				String jsondata = new String(http.getBody(), "UTF-8");
				Logger.logDebug("jsondata:" + jsondata);
				JSONObject json = new JSONObject(jsondata);
				String stat = json.getString("stat");
				Logger.logDebug("stat:" + stat);
				if (!stat.equals("ok")) {
					handler.sendMessage(handler.obtainMessage(42, null));
				} else {
					try {
						String updated = json.getJSONObject("application").getString("updated");
						Logger.logDebug("available:" + updated);
						if (updated.equals("true")) {
							return true;
						}
					} catch (Exception e) {
						// 無視
					}
					handler.sendMessage(handler.obtainMessage(43, null));
				}
			}
		} catch (Exception e) {
			Logger.logError("isUpdate e:" + e.toString());
			handler.sendMessage(handler.obtainMessage(42, null));
		}
		return result;
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#setAutoUpdateListener(com.norratro.ticket.AutoUpdateListener)
	*/
	@Override
	public final void setAutoUpdateListener(AutoUpdateListener updater) {
		this.updater = updater;
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#setListeners(com.norratro.ticket.LoadTypeListener, com.norratro.ticket.CallbackListener)
	*/
	@Override
	public final void setListeners(LoadTypeListener resultListener, CallbackListener callback) {
		this.resultListener = resultListener;
		this.callback = callback;
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#autoUpdate(boolean)
	*/
	@Override
	public final void autoUpdate(boolean force) {
		Logger.logDebug("autoUpdate start");
		// force chooses the throttle: true gives the once-per-day check and false the 60-second
		// window. Both run with updatecheck set, so the service can start.
		checkAutoUpdate(force == true, true);
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#pause()
	*/
	@Override
	public final void pause() {
		Logger.logDebug("pause");
		try {
			if(restartRequired){
				Logger.logDebug("destroy restart intent");
				Intent intent = activity.getIntent();
				// Starts the same intent again, then kills this process so the relaunch begins
				// from the reset state.
				activity.startActivity(intent);
				Process.killProcess(Process.myPid());
			}
		} catch (Exception e) {
			Logger.logError("pause e:" + e.toString());
		}
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#resume()
	*/
	@Override
	public final void resume() {
		Logger.logDebug("resume");
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#destroy()
	*/
	@Override
	public final void destroy() {
		Logger.logDebug("destroy");
		try {
			lifecycle.unregister();
		} catch (Exception e) {
			Logger.logError("destroy e:" + e.toString());
		}

	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#download()
	*/
	@Override
	public final void download() {
		try {
			Logger.logDebug("download");
			// An installed trial build re-downloads in "roupdate" mode. Any other installed build
			// reports 1 at once, and an uninstalled one downloads in the current mode.
			if (isInstall() == true) {
				Logger.logDebug("install ok");
				if (ServiceProvider.getInstance().getIsRoTrial()) {
					mode = "roupdate";
					startDownload();
				} else {
					resultListener.onLoadType(1);
				}
			} else {
				startDownload();
			}
		} catch (Exception e) {
			Logger.logError("download error e:" + e.toString());
		}

	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#trialGame()
	*/
	@Override
	public final void trialGame() {

		try {
			Logger.logDebug("trialgame start");
			// timeoutフラグチェック
			if (activity.getIntent().hasExtra("timeout")) {
				Intent intent1 = new Intent(Intent.ACTION_MAIN);
				activity.setResult(131077, intent1);
				activity.finish();
			} else {

				if (isInstall() == true) {
					resultListener.onLoadType(0);
				} else {
					startDownload();
				}
			}
		} catch (Exception e) {
			Logger.logDebug("trial game error e:" + e.toString());
		}

	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#update()
	*/
	@Override
	public final void update() {

		Logger.logDebug("update start");
		// The mode stays "update" after this call, so isUpdateMode and later installs keep the
		// update message.
		mode = "update";
		startDownload();

	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#uninstall()
	*/
	@Override
	public final void uninstall() {

		try {
			Logger.logDebug("uninstall start");
			// Message 1 is sent before the delete thread starts; UninstallTask sends 53 when it
			// finishes.
			Message msg = handler.obtainMessage(1, null);
			handler.sendMessage(msg);
			Thread thread = new Thread(new UninstallTask(this));
			thread.start();
		} catch (Exception e) {
			Logger.logError("uninstall error:" + e.toString());
		}

	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#resetAccount()
	*/
	@Override
	public final void resetAccount() {
		try {
			Logger.logDebug("resetAccount start");
			// Set first, so the restart on pause happens even if a deletion below fails.
			restartRequired=true;
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
			//db
			String target = info.dataDir.concat(File.separator).concat("databases").concat(File.separator);
			File deleteFile = new File(target);
			FileUtils.deleteRecursively(deleteFile);
			//対象キャッシュを消す
			target = info.dataDir.concat(File.separator).concat("cache").concat(File.separator);
			deleteFile = new File(target);
			FileUtils.deleteRecursively(deleteFile);
			//ランタイムを消す
			target = info.dataDir.concat(File.separator).concat("runtime").concat(File.separator);
			deleteFile = new File(target);
			FileUtils.deleteRecursively(deleteFile);
			//対象ファイルを消す
			target = info.dataDir.concat(File.separator).concat("shared_prefs").concat(File.separator);
			deleteFile = new File(target);
			FileUtils.deleteRecursively(deleteFile);
			PrefsStore.clearAll(activity);
		} catch (Exception e) {
		}

		uninstall();

	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#updateCheck()
	*/
	@Override
	public final void updateCheck() {
		Logger.logDebug("updatecheck start");
		Thread thread = new Thread(new UpdateCheckTask(this));
		thread.start();
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#isInstall()
	*/
	@Override
	public final boolean isInstall() {
		Logger.logDebug("isInstall start");

		try {
			// When the app is not under the external dir but its executable and config.xml exist
			// in the runtime apps dir, the shared root dir is switched there. That changes
			// getRootDir for every later caller.
			if (AppRegistry.hasApp(activity, appId)) {
				if (!AppRegistry.hasAppExecutable(activity, appId, TicketShortcutUtil.getExternalDir(activity))) {
					if (AppRegistry.hasAppExecutable(activity, appId, TicketShortcutUtil.getRuntimeAppsDir())) {
						// ファイルもチェック
						try {
							String fileChkPath = TicketShortcutUtil.getRuntimeAppsDir() + "/" + appId + "/" + "config.xml";
							File installDir = new File(fileChkPath);
							if (installDir.exists()) {
								TicketShortcutUtil.setRootDir(TicketShortcutUtil.getRuntimeAppsDir());
							}
						} catch (Exception e) {
							// 無視
						}
					}
				}
			}
			Logger.logDebug("rootdir:" + TicketShortcutUtil.getRootDir(activity));
			Logger.logDebug("apkdir :" + TicketShortcutUtil.getExternalDir(activity));

			// 旧ディレクトリの削除
			if (TicketShortcutUtil.getRootDir(activity).equals(TicketShortcutUtil.getExternalDir(activity))) {
				if (appId.length() != 0) {

					String dir = TicketShortcutUtil.getRuntimeAppsDir() + "/" + appId + "/";
					File reroFileDir = new File(dir);
					Logger.logDebug("delete old dir :" + reroFileDir.getPath());
					if (reroFileDir.exists()) {
						Thread thread = new Thread(new DeleteDirTask(this));
						thread.start();
					}
				}
			}

			// An installed app needs a registry entry, an executable under the root dir, and a
			// config.xml; an exception in the config.xml check is ignored and counts as installed.
			if (!AppRegistry.hasApp(activity, appId)
					|| !AppRegistry.hasAppExecutable(activity, appId, TicketShortcutUtil.getRootDir(activity))) {
				Logger.logDebug("not install");
				return false;
			}
		} catch (Exception e) {
			Logger.logDebug("sdcard error");
			return false;
		}

		// ファイルもチェック
		try {
			String fileChkPath = TicketShortcutUtil.getRootDir(activity) + "/" + appId + "/" + "config.xml";
			File installDir = new File(fileChkPath);
			if (!installDir.exists()) {
				return false;
			}
		} catch (Exception e) {
			// 無視
		}
		Logger.logDebug("isInstall ok");
		return true;
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#isTrial()
	*/
	@Override
	public final boolean isTrial() {
		Logger.logDebug("isTrial start");
		// Only the exact string "true" counts as a trial.
		if (PrefsStore.getDecrypted(activity, "t_game", "uowi3ujlsadf43fj").equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#getName()
	*/
	@Override
	public final String getName() {
		return AppRegistry.getAppInfo(activity, appId).title;
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#getPath()
	*/
	@Override
	public final String getPath() {
		String path = AppRegistry.getAppInfo(activity, appId).appExe;
		return path;
	}

	@Override
	public final String getStartUrl() {
		// Returns the registry entry's versionName field.
		return AppRegistry.getAppInfo(activity, appId).versionName;
	}

	@Override
	public final boolean isUpdateMode() {
		// Only "update" counts; "roupdate" returns false.
		return mode.equals("update");
	}

	/* (非 Javadoc)
	* @see com.norratro.ticket.GameDataListener#verify()
	*/
	@Override
	public final int verify() {
		/* ライブラリインストール */
		String libPath = "/data/data/" + activity.getPackageName() + "/runtime/";
		String apkPath = activity.getApplicationInfo().sourceDir;
		try {
			LibraryInstaller.installLibraries(TicketShortcutUtil.getRootDir(activity), libPath, apkPath, appId);
		} catch (Exception e) {
		}

		return Runtime.verify(libPath, apkPath, TicketShortcutUtil.getRootDir(activity), appId, "");

	}
}
