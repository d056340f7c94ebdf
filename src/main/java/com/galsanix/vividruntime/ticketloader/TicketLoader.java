/*
 * Entry activity that decides from its launch intent whether to run, then sets up the session and
 * shows a web page before a game is launched. For some launches onCreate simply finishes, or
 * re-sends the intent into a new task and finishes. Otherwise it prepares cookies, queries and
 * analytics, creates a GameDataRPK manager and a TicketLoaderCallback, and checks storage through
 * initDataDirectories. It then loads the timeout, login or menu page, or starts a download when no
 * game data is installed. gameMenu stays null until TicketLoaderCallback.showMenu sets it, so the
 * menu, key and lifecycle handlers check it and fall back to defaults.
 */
package com.galsanix.vividruntime.ticketloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norratro.adview.adwall.AdWallLauncher;
import com.norratro.config.ServiceProvider;
import com.norratro.ticket.GameDataListener;
import com.norratro.ticket.GameLauncher;
import com.norratro.ticket.TicketGameMenu;
import com.norratro.ticket.TicketLoaderWebView;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.ticket.rpkdata.GameDataRPK;
import com.norratro.utils.android.LicenseDialog;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.SessionCookie;
import com.norratro.vividruntime.gg_893.R;

import java.io.File;

public class TicketLoader extends Activity {

	/**
	 * Both cookie URLs are the server address, read once from ServiceProvider when the class
	 * loads; cookieUrl is the public copy that TicketLoaderCallback also passes on.
	 */
	private static final String defaultCookieUrl = ServiceProvider.getInstance().getServerAddress();
	public static final String cookieUrl = defaultCookieUrl;
	private TicketLoaderWebView webView = null;
	Context context = null;

	/**
	 * These stay null unless onCreate takes the game-start path; onPause, onResume and onDestroy
	 * call rpkDataManager inside catch-all try blocks.
	 */
	GameDataListener rpkDataManager = null;
	GameLauncher loaderCallback = null;
	TicketGameMenu gameMenu = null;
	/**
	 * True from onPause until the next onResume, and read through isPaused.
	 */
	private boolean paused = false;
	/**
	 * This must equal the ggee_AppId string resource, or initDataDirectories returns false and no
	 * layout is ever set.
	 */
	String appId = "893";

	/**
	 * Returns true only when checkSdCard passes and appId matches the resource. On success it
	 * clears the web cache, copies keys from each old cookie URL to cookieUrl, loads cookies from
	 * shared storage, and creates the data directory and a .nomedia file under the root directory
	 * when they are missing.
	 */
	private boolean initDataDirectories() {
		if (TicketShortcutUtil.checkSdCard(this, this)) {
			if (!appId.equals(getString(R.string.ggee_AppId))) {

				return false;
			}

			RequestQuery.clearWebCache(this, "nvme0oda4tyu3gjs");

			// Cookieの引き継ぎを追加
			if (ServiceProvider.getInstance().getOldCookieUrls() != null) {
				String[] oldCookieUrls = ServiceProvider.getInstance().getOldCookieUrls();
				for (String url : oldCookieUrls) {
					SessionCookie.copyKey(cookieUrl, url);
				}
			}
			SessionCookie.setCookieFromShared(this, cookieUrl);

			String dataDir = TicketShortcutUtil.getRootDir(context) + "/data";
			if (!new File(dataDir).isDirectory()) {
				new File(dataDir).mkdirs();
			}
			// 作ったディレクトリに.nomediaを追加
			File nomediaFile = new File(TicketShortcutUtil.getRootDir(context)
					+ "/.nomedia");
			if (!nomediaFile.isFile()) {
				try {
					// A failure to create .nomedia is ignored, and the method still returns true.
					nomediaFile.createNewFile();
				} catch (Exception e) {
				}
			}
			return true;
		}
		return false;
	}

	public final boolean isPaused(){
		return paused;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug("onCreate");
		context = this;

		boolean gameStart = false;
		try {
			// Direct play needs both an arguments extra and playtype equal to "direct". hasExtra
			// is tested first, so the string compared here is present.
			if (getIntent().hasExtra("arguments")
					&& getIntent().hasExtra("playtype")
					&& getIntent().getStringExtra("playtype").equals("direct")) {
				Logger.logDebug("start game");
				gameStart = true;
			} else if (!getIntent().hasExtra("timeout") && !isTaskRoot()
					&& (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
				// A non-root instance started with FLAG_ACTIVITY_NEW_TASK and no timeout extra
				// just finishes and leaves the existing task as it is.
				Logger.logDebug("intent finish");
				finish();
			} else if (!isTaskRoot()
					&& getIntent().getFlags() == 0
					&& Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				// A VIEW intent with no flags on a non-root instance is re-sent with NEW_TASK and
				// REORDER_TO_FRONT, and this instance finishes. Before that, an empty first_dl
				// value is stored encrypted.
				Intent intent;
				Logger.logDebug("get back from browser");
				intent = getIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				PrefsStore.putEncrypted(context, "first_dl", "",
						"uowi3ujlsadf43fj");
				startActivity(intent);
				finish();
			} else {
				// Any other launch, including a task-root one, starts normally.
				gameStart = true;
			}
			if (gameStart) {
				// Cookie sync and query setup run before initDataDirectories, which sets the
				// cookies for cookieUrl.
				SessionCookie.ensureCookieSyncManager(this);
				RequestQuery.initQuery(this);
				ServiceProvider.getInstance().setAppId(appId);
				rpkDataManager = new GameDataRPK(this,appId);
				loaderCallback = new TicketLoaderCallback(this,this);

				AnalyticsTracker.startTracker(this, appId);
				// When the storage or appId check fails, no layout is set and none of the pages
				// below is loaded.
				if (initDataDirectories()) {
					setContentView(R.layout.ggee_ticket);
					RelativeLayout layout = (RelativeLayout) findViewById(R.id.ggee_ticket_webview);
					webView = new TicketLoaderWebView(this);
					layout.addView(webView,
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT));
					ProgressBar progress = (ProgressBar) findViewById(R.id.ggee_progressbar);
					webView.initialize(getIntent(), appId, progress, rpkDataManager,
							loaderCallback);

					// A timeout extra takes priority over the login state.
					if (getIntent().hasExtra("timeout")) {
						webView.loadTimeover();
					} else {
						if (!TicketShortcutUtil.isLogin(context, cookieUrl)) {
							AnalyticsTracker.trackPage("gamemenu_nologin");
							webView.loadLogin();
						} else {
							// When the game data is not installed yet, download() runs instead of
							// showing the menu.
							if (rpkDataManager.isInstall()) {
								AnalyticsTracker.trackPage("gamemenu_login");
								webView.loadMenu(false);
								// gameMenu is non-null here only if TicketLoaderCallback.showMenu
								// has already run. While it is null, the openurl and opensns
								// extras are not acted on in this method.
								if (gameMenu != null) {
									if (getIntent().hasExtra("openurl")) {
										Logger.logDebug("c2dm open url");
										gameMenu.loadUrlOrOffline(getIntent()
												.getStringExtra("openurl"));
									} else if (getIntent().hasExtra("opensns")) {
										Logger.logDebug("c2dm open sns");
										gameMenu.loadUrlWithReferer(getIntent().getStringExtra(
												"opensns"));
									} else {
										gameMenu.loadUrlWithReferer(null);
									}
								}
							} else {
								rpkDataManager.download();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.logError("onCreate error e:" + e.toString());
			Logger.logError("********************* setView error:"
					+ e.toString());
			// Any setup failure finishes and restarts this activity with the same intent, and
			// errors while restarting are ignored. Either way the process is killed afterwards.
			try {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			} catch (Exception e1) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without a game menu only a licenses item with id 5 is offered, and onOptionsItemSelected
		// matches that same id.
		if (gameMenu != null)
			gameMenu.createOptionsMenu(menu, true, false,true);
		else
			menu.add(Menu.NONE, 5, Menu.NONE, R.string.ggee_Main_about_licenses)
					.setIcon(R.drawable.ggee_menu_info_details);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			Logger.logDebug("onDestroy");
			rpkDataManager.destroy();
			AnalyticsTracker.flushTracker();
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.logDebug("onKeyDown:" + keyCode + " " + event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back key presses reach the game menu when it exists, but super.onKeyDown still runs
			// in every case.
			if (gameMenu != null) {
				gameMenu.dispatchKeyDown(event);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back always returns true, even when super.onKeyUp is called because there is no menu;
		// other keys return the superclass result.
		boolean result = true;

		Logger.logDebug("onKeyUp:" + keyCode + " " + event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (gameMenu != null) {
				gameMenu.dispatchKeyUp(event);
			} else {
				super.onKeyUp(keyCode, event);
			}
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.logDebug("onNewIntent : " + intent.toString());
		Logger.logDebug("action:" + intent.getAction());
		// A VIEW intent is handed off by finishing, starting it again and killing the process.
		// Other intents are routed by their extras only when game data is installed.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			finish();
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (rpkDataManager.isInstall()) {
			// Extras are checked in the order openurl, opensns, openticket, opengame, and only the
			// first one present is handled. opengame launches even when there is no menu.
			if (intent.hasExtra("openurl")) {
				Logger.logDebug("c2dm open url resume");
				if (gameMenu != null)
					gameMenu.loadUrlOrOffline(intent.getStringExtra("openurl"));
			} else if (intent.hasExtra("opensns")) {
				Logger.logDebug("c2dm open sns resume");
				if (gameMenu != null)
					gameMenu.loadUrlWithReferer(intent.getStringExtra("opensns"));
			} else if (intent.hasExtra("openticket")) {
				Logger.logDebug("c2dm open ticket resume");
				if (gameMenu != null)
					gameMenu.loadUrlWithReferer(null);
			} else if (intent.hasExtra("opengame")) {
				Logger.logDebug("c2dm open game resume");
				loaderCallback.launchGame();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (gameMenu != null) {
			gameMenu.onOptionsItemSelected(context, item, getString(R.string.ggee_application_game_name));
		} else {
			if (item.getItemId() == 5) {
				(new LicenseDialog(this)).showLicenses();
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The shortcut-pending flag on the menu is set while paused and cleared again in onResume.
		paused = true;
		try {
			if (gameMenu != null) {
				gameMenu.setShortcutPending(true);
			}
			rpkDataManager.pause();
		} catch (Exception e) {
		}
		Logger.logDebug("onPause");

	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		try {
			if (gameMenu != null) {
				gameMenu.setShortcutPending(false);
			}
			rpkDataManager.resume();
		} catch (Exception e) {
		}
		Logger.logDebug("Resume");

	}

	@Override
	public void onStart(){
		super.onStart();
		AdWallLauncher.preloadSponsorPay(context);
	}




}
