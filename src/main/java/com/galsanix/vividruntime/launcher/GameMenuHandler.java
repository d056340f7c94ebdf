/*
 * Connects the web game menu's callbacks to the menu activity. Page changes and page commands
 * launch the market or the runtime. Closing the menu runs a progress task that installs and
 * verifies the runtime and then reports the result. Pausing starts the game, and back clears the
 * app id and ends the process. initSdk must run first: it starts the menu for the activity's app
 * id with the app's registered title and version, then loads the first page.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;

import com.norratro.config.ApiUrls;
import com.norratro.sns.GameWebHost;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.ProgressTask;

public final class GameMenuHandler extends GameWebHost {
    final GameMenuActivity activity;

    public GameMenuHandler(GameMenuActivity gamemenuactivity) {
        activity = gamemenuactivity;
    }

    @Override
    public final void onPageChange(String s) {
        GameMenuActivity.launchDirectMarket(activity, s);
    }

    @Override
    public final void onPageCommand(String s) {
        GameMenuActivity.launchDirectRuntime(activity, s);
    }

    @Override
    public final void onMenuClosed() {
        // VerifyTask supplies the integer result, and VerifyResultCallback shows a dialog for it,
        // with 0 meaning success.
        Logger.logDebug("verifyGameDataAbstract start");
        (new ProgressTask(activity.context, new VerifyResultCallback(this),
                new VerifyTask(this))).executeCompat();
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void onPause() {
        activity.startGame();
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onSnsEvent(String s, String s1) {
    }

    @Override
    public final void onTopPage() {
        GameMenuActivity.launchDirectMarketLogin(activity);
    }

    @Override
    public final void onBack() {
        IntentReceiverActivity.clearAppId();
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public final void initSdk(Activity activity1) {
        try {
            Logger.logDebug("GameMenu init");
            AppEntry appinfo = AppRegistry.getAppInfo(activity.context,
                    activity.appId);
            super.startGameWithMenu(activity1, activity.appId,
                    ApiUrls.getApiBaseUrl(), appinfo.title,
                    appinfo.versionName, false, activity.layoutId);
            // An openurl extra wins over opensns; with neither, the menu loads its default page
            // with a null argument.
            if (activity.getIntent().hasExtra("openurl")) {
                Logger.logDebug("c2dm open url");
                activity.menu.loadUrlOrOffline(activity.getIntent()
                        .getStringExtra("openurl"));
            } else if (activity.getIntent().hasExtra("opensns")) {
                Logger.logDebug("c2dm sns url");
                activity.menu.loadUrlWithReferer(activity.getIntent()
                        .getStringExtra("opensns"));
            } else {
                activity.menu.loadUrlWithReferer(null);
            }
            // Example: an icon path of /res/icon.png becomes the root directory from
            // LaunchGameManager followed by /icon.png; only the first "/res" is replaced.
            evaluateScript(appinfo.icon.replaceFirst("/res", LaunchGameManager.getRootDirectory()));
        } catch (Exception exception) {
            String msg = "GameMenu init error e:" + exception;
        }
    }
}
