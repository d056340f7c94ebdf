/*
 * Provides the two launch paths every launcher shares: opening a game through a custom-scheme URI,
 * and opening a store page when that fails. launchDirectRuntime builds a "<scheme>://launch/<id>/"
 * view intent; if starting it throws, it calls launchDirectMarket with the same id. Both are
 * final, so subclasses only supply launchGame and showMenu. Every intent gets
 * FLAG_ACTIVITY_NEW_TASK, which lets the stored context start activities even when it is not an
 * Activity.
 */
package com.norratro.ticket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;

public abstract class GameLauncherBase implements GameLauncher
{
    private Context context;

    protected GameLauncherBase(Context context)
    {
        this.context = context;
    }

    @Override
    public final void launchDirectMarket(String applicationId)
    {
        try
        {
            Logger.logDebug("launchDirectMarket:" + applicationId);
            Intent i;
            // This app's own id opens the store search for this package; any other id appends it,
            // with no separator, to the ticket loader package base.
            if (ServiceProvider.getInstance().getAppId().equals(applicationId))
            {
                i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(ServiceProvider.getInstance()
                                .getMarketSearchBase()
                                + context.getPackageName()));
            }
            else
			{
                String pkgName = PackageUtils
                        .getTicketLoaderPackageBase(context);
                i = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(ServiceProvider.getInstance()
                                .getMarketSearchBase()
                                + pkgName
                                + applicationId));
            }
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // On API level 11 and above it also adds 0x00008000, which is FLAG_ACTIVITY_CLEAR_TASK
            // (a flag added in API 11), so the store opens in a fresh task.
            if (Build.VERSION.SDK_INT > 10)
            {
                i.addFlags(0x00008000);
            }
            // Any exception, such as no activity handling the URI, is swallowed, so the call then
            // has no effect.
            context.startActivity(i);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public final void launchDirectRuntime(String applicationId,
            String[] playParameter)
    {
        try
        {
            Logger.logDebug("launchDirectRuntime:" + applicationId);
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(ServiceProvider.getInstance().getScheme()
                    + "://launch/" + applicationId + "/"));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // TicketGameMenu.startWithMenu checks for this "playtype" extra and launches the game
            // at once when it is present.
            it.putExtra("playtype", "direct");
            if (playParameter != null)
            {
                // A null array adds no "arguments" extra at all, rather than a null one.
                it.putExtra("arguments", playParameter);
            }
            context.startActivity(it);
        }
        catch (Exception e)
        {
            // Any failure to start the runtime, including no handler for the scheme, falls back to
            // the store page for the same id.
            launchDirectMarket(applicationId);
        }
    }
}
