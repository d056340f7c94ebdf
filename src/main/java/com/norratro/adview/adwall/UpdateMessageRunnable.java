/*
 * Runnable that AdWallActivity posts five seconds after each list update to refresh its status
 * text.
 */
package com.norratro.adview.adwall;

final class UpdateMessageRunnable implements Runnable
{
    final AdWallActivity activity;

    UpdateMessageRunnable(AdWallActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
    activity.updateMessage();
    }
}
