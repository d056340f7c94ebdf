/*
 * Callback handed to the loader's web view to launch the game or show the menu for the
 * TicketLoader it wraps. launchGame first compares the platform version required by the game's
 * config.xml with this APK's version. If the APK is too old, a dialog appears whose button goes
 * through PlayGameClickListener to launchDirectMarket. Otherwise launchGame builds an intent for
 * Launcher with app, URL, cookie, market and argument extras, finishes the loader and starts the
 * game. showMenu sets a layout chosen by service id and creates the loader's TicketGameMenu only
 * once; later calls restart the existing menu.
 */
package com.galsanix.vividruntime.ticketloader;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galsanix.vividruntime.launcher.Launcher;
import com.norratro.config.ServiceProvider;
import com.norratro.ticket.GameLauncherBase;
import com.norratro.ticket.TicketGameMenu;
import com.norratro.ticket.c2dm.TicketC2DMManager;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.android.Logger;
import com.norratro.utils.FileUtils;
import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.vividruntime.gg_893.R;

/**
 * The callback interface from WebView.
 */
final class TicketLoaderCallback extends GameLauncherBase {
	final TicketLoader loader;
	protected TicketLoaderCallback(TicketLoader ticketLoader, Context context) {
		super(context);
		loader = ticketLoader;
	}
	/**
	 * Compares the platform version required by the game's config.xml with the
	 * version of this APK. If the required version is newer, a dialog is shown
	 * and false is returned.
	 **/
	private boolean checkRequirementVersion(){
		try{
			Logger.logDebug("checkRequirementVersion start");
			String platformVer =  FileUtils.readXmlAttribute(TicketShortcutUtil.getRootDir(loader.context)+"/"+loader.appId+"/config.xml", "application", "platformversion");
			// Dots are removed and any " trunk" or "_trunk" is stripped, so "1.2.3_trunk" becomes
			// "123" and can be decoded as an integer.
			String self =   loader.getPackageManager().getPackageInfo(loader.getPackageName(), PackageManager.GET_META_DATA).versionName.replace(".", "").replaceAll("[ _]trunk", "");
			Logger.logDebug("apkversion:"+self);
			try{
				// Integer.decode also reads 0x hex and leading-zero octal forms. A missing or
				// non-numeric value throws, and the check then passes.
				int newPV = Integer.decode(platformVer);
				int mine = Integer.decode(self);
				Logger.logDebug("platform version : "+newPV);
				Logger.logDebug("apk      version : "+mine);
				// For example, platformversion 130 against APK version 1.2.0 (read as 120) blocks
				// the launch and shows the dialog.
				if(newPV > mine){
					PlayGameClickListener clickEvent = new PlayGameClickListener(this);
					Logger.logDebug("APK Version UP");
					String message =loader.getString( R.string.ggee_ticket_loader_init_error).replaceAll("%%market_name%%", ServiceProvider.getInstance().getMarketName());
					AlertDialog dialog = new AlertDialog.Builder(loader.context)
							.setMessage(message)
							.setPositiveButton("OK", clickEvent)
							.show();
   					return false;
				}
			}catch(Exception e){
				Logger.logDebug("not use platformversion");
				return true;
			}
		}catch(Exception e){
			// Errors while reading config.xml or the package info are logged, and the check passes
			// as well.
			Logger.logError("checkRequirementVersion error:"+e.toString());
		}
		return true;
	}
	/**
	 * 指定されたゲームを起動する。<br>
	 * 本メソッドが呼び出された際もゲームの要求バージョンチェックを行う。<br>
	 **/
	@Override
	public final void launchGame() {
		try{
			// The launch stops only on a false result; an exception from the check is logged and
			// the launch goes on.
			if(!this.checkRequirementVersion()) return;
		}catch(Exception e){
			Logger.logError("playGame error");
		}

		AnalyticsTracker.trackPage("playgame");

		final String       EXT_DATA_ROOT_PATH_ARG       = "rootdirectory"     ;
		final String       EXT_DATA_APPID_ARG           = "appid";
		final String       EXT_DATA_URL_ARG             = "url_ggee";
		final String       EXT_DATA_PACKAGE_ARG         = "package_ggee";
		final String       EXT_DATA_ARGUMENTS_ARGS      = "arguments";
		final String       EXT_DATA_COOKIE_ARG          = "cookie_url";
		final String       EXT_DATA_PLAYTYPE_ARG        = "playtype";
		final String       EXT_DATA_MARKET_NAME_ARG     = "market_name";

		final String       EXT_DATA_GGEE_URL            = ServiceProvider.getInstance().getFindMoreGameUrl(loader.getApplicationContext().getPackageName(), loader.appId);

		Intent intent = new Intent( "android.intent.action.MAIN" );
		intent.setComponent(new ComponentName( loader.getPackageName(), Launcher.class.getName()));
		intent.putExtra(EXT_DATA_APPID_ARG, loader.appId);
		intent.putExtra(EXT_DATA_URL_ARG, EXT_DATA_GGEE_URL);
		intent.putExtra(EXT_DATA_PACKAGE_ARG, ServiceProvider.getInstance().getFindMoreGamePackage());
		intent.putExtra(EXT_DATA_ROOT_PATH_ARG, TicketShortcutUtil.getRootDir(loader.context));
		intent.putExtra(EXT_DATA_COOKIE_ARG, TicketLoader.cookieUrl );
		intent.putExtra(EXT_DATA_MARKET_NAME_ARG, ServiceProvider.getInstance().getMarketName());

        // Arguments come from the loader's own intent when it has them. Otherwise the game menu's
        // parameters are used and then cleared. If neither exists, or reading them fails, an empty
        // array is sent.
        if (loader.getIntent().hasExtra(EXT_DATA_ARGUMENTS_ARGS)){
        	try{
        	String[] array = loader.getIntent().getStringArrayExtra(EXT_DATA_ARGUMENTS_ARGS);
            intent.putExtra(EXT_DATA_ARGUMENTS_ARGS, array);
        	}catch(Exception e){
        	}
        }else{
			try{
				if (loader.gameMenu != null && loader.gameMenu.getParameters() != null) {
					intent.putExtra( EXT_DATA_ARGUMENTS_ARGS, loader.gameMenu.getParameters() );
					loader.gameMenu.clearParameters();
				}else{
					String[] array = new String[0];
					intent.putExtra( EXT_DATA_ARGUMENTS_ARGS, array );
			   }
			}catch(Exception e){
				String[] array = new String[0];
				intent.putExtra(EXT_DATA_ARGUMENTS_ARGS, array);
			}
        }

		// This intent carries "ticketloader" as its playtype, not the "direct" value that
		// TicketLoader.onCreate looks for.
		intent.putExtra(EXT_DATA_PLAYTYPE_ARG, "ticketloader");
		// The loader is finished before startActivity, so a failed start, which is swallowed,
		// still leaves the loader closed.
		loader.finish();

		try{
			loader.startActivity( intent );
		}catch(Exception e){
		}
	}

	/**
	 * メニュー画面を表示する。
	 * @param noLogin ログインしていない場合はtrue、ログイン済みならfalse
	 */
	@Override
	public final void showMenu(boolean noLogin) {
		int resId = R.layout.ggee_layout_game_menu;
		int iconId;
		try{
			// An existing menu is only restarted, without setting the layout again or registering
			// again.
			if (loader.gameMenu != null) {
				loader.gameMenu.start(loader);
				return;
			}
			Logger.logDebug("R.layout.layout_game_menu");
			// Service ids 0 and 1 get the outer layout with the icon drawable; any other id gets
			// the game-menu layout with appli_icon. Both ids are passed on to startWithMenu.
			if ( ServiceProvider.getInstance().getServiceId() == 0 ||  ServiceProvider.getInstance().getServiceId() == 1) {
				iconId = R.drawable.icon;
				resId = R.layout.ggee_outer;
				loader.setContentView(R.layout.ggee_outer);
			}else{
				iconId = R.drawable.appli_icon;
				resId = R.layout.ggee_layout_game_menu;
				loader.setContentView(R.layout.ggee_layout_game_menu);
			}
		}catch(Exception e){
			Logger.logError("********************* setView error:"+e.toString());

			// If setting the layout fails, the activity is restarted with its intent and the
			// process is killed, the same recovery TicketLoader.onCreate uses.
			try{
				Intent intent = loader.getIntent();
				loader.finish();
				loader.startActivity(intent);
			}catch(Exception e1){
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		}
		try{
			// The menu is stored on the loader before startWithMenu, so it stays set even if that
			// call throws. Errors in this block are dropped.
			loader.gameMenu = new TicketGameMenu();
			loader.gameMenu.startWithMenu(loader, loader.appId, TicketLoader.cookieUrl,
					loader.rpkDataManager, loader.loaderCallback, noLogin,
					iconId,resId);

			// GCM関連のを接続
			TicketC2DMManager.register(loader);
		}catch(Exception e){
		}
	}
}
