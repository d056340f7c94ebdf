/*
 * Handler that turns the launcher's start message into an activity launch, building an intent from
 * the launcher's app id and cookie URL and the configured app name.
 */
package com.norratro.adview.adwall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.norratro.utils.android.Logger;

final class StartHandler extends Handler
{
    final AdWallLauncher owner;

    StartHandler(AdWallLauncher launcher)
    {
        owner = launcher;
    }

    public final void handleMessage(Message message)
    {
        Logger.logDebug("handlerMessage");
        Intent intent = new Intent();
        intent.putExtra("appid", owner.appId);
        intent.putExtra("title", LaunchConfig.getInstance().getAppName());
        intent.putExtra("cookie_url", owner.cookieUrl);
        try
        {
            // Only message 0 sets a target class; for any other value the intent is started
            // without one. The extra keys above must match the ones AdWallActivity.onCreate reads.
            switch (message.what)
            {
            case 0:
                Logger.logVerbose("HANDLER_MSG_ADWALL_START");
                intent.setClassName(owner.context, "com.norratro.adview.adwall.AdWallActivity");
                break;
            }
            Logger.logDebug("startActivity");
            owner.activity.startActivity(intent);
        }
        catch (Exception exception)
        {
            Logger.logError("startActivity failed " + exception);
        }
    }

}
