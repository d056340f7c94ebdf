package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

/**
 * The launch manager of a build that is not the launcher itself (ServiceProvider.isNotLauncher):
 * the game runs as LaunchGameManager runs it, but another game or the portal is reached again
 * through the build's start screen, TicketLoader, as the foreground notification does.
 */
public class ForegroundLaunchManager extends LaunchGameManager {

    public ForegroundLaunchManager(Activity activity, Context context, LauncherListener listener) {
        super(activity, context, listener);
    }

    private void restart(Intent start) {
        // The listener hears of the launch before the process is killed, since nothing runs after
        // killProcess.
        runtimeListener.onLaunchReady();
        start.setClassName(context.getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader");
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
        // This process ends right after the start request, and the start screen comes up in a new
        // one. Code placed after restart never runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Starts the game again from the start screen as a direct play, with the pending arguments. */
    @Override
    public void launchGame(String appid, Intent intent, Intent intentObject) {
        try {
            Intent start = new Intent(Intent.ACTION_MAIN);
            start.putExtra("appid", appid);
            start.putExtra("playtype", "direct");
            // An empty array by default, so the start screen always finds "arguments" even when
            // the incoming intent has none.
            start.putExtra("arguments", new String[] {});
            if (intent != null && intent.hasExtra("arguments")) {
                start.putExtra("arguments", intent.getStringArrayExtra("arguments"));
            }
            restart(start);
        } catch (Exception e) {
            Logger.logError("launchGame error:" + e.toString());
        }
    }

    /** Opens the start screen, on the store page of url when one is given. */
    @Override
    public void launchMarket(String url) {
        try {
            Intent start = new Intent(Intent.ACTION_MAIN);
            // With no url the start screen gets no arguments and opens on its default page.
            if (url != null) {
                start.putExtra("arguments", new String[] {url, "gototop"});
            }
            restart(start);
        } catch (Exception e) {
            Logger.logError("launchMarket error:" + e.toString());
        }
    }
}
