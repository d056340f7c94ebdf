/*
 * Starts the ad wall from a host activity. startAdWall stores the app id and cookie URL and, when
 * both are non-null, sends message 0 to a StartHandler. The handler reads the values back from
 * this object to build the intent.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.norratro.utils.android.Logger;

public final class AdWallLauncher
{
    /**
     * The handler is created with the object, so it binds to the looper of the thread that
     * constructs the launcher, and that thread must have one.
     */
    private Handler handler = new StartHandler(this);
    Context context = null;
    Activity activity = null;
    String appId = null;
    String cookieUrl = null;
    
    public static void preloadSponsorPay(Context context){
        SponsorPayAdSource.preload2(context);
    }

    public AdWallLauncher(Context context, Activity activity)
    {
        this.activity = activity;
        this.context = context;
    }

    public final void startAdWall(String appId, String cookieUrl)
    {
        Logger.logVerbose("mStartActivityHandler.sendEmptyMessage(HANDLER_MSG_ADWALL_START)");

        this.appId = appId;

        this.cookieUrl = cookieUrl;

        if (cookieUrl == null) {
            Logger.logError("AdWall Bad State: Cookie URL is empty.");
        } else if (appId == null) {
            Logger.logError("AdWall Bad State: App ID is empty.");
        } else {  
            handler.sendEmptyMessage(0);
        }
    }
}
