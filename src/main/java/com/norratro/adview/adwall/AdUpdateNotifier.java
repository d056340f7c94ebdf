/*
 * Runnable that AppCircleAdSource posts to its Handler so that its update listener is called on
 * that handler's thread.
 */
package com.norratro.adview.adwall;

final class AdUpdateNotifier implements Runnable
{
    final AppCircleAdSource source;

    AdUpdateNotifier(AppCircleAdSource source)
    {
        this.source = source;
    }

    public final void run()
    {
        // Listener errors are caught here, including the exception from a listener that was never
        // set.
        try
        {
            source.listener.onAdUpdated();
        }
        catch (Exception exception)
        {
            String message = "Failed to call listener of OnAdUpdate: " + exception;
        }
    }
}
