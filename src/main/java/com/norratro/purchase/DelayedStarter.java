/*
 * When run, schedules a ChargeCoinDelayedRunnable on the activity's handler to run 1500
 * milliseconds later.
 */
package com.norratro.purchase;

final class DelayedStarter implements Runnable
{
    final ChargeCoinActivity activity;

    DelayedStarter(ChargeCoinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.handler.postDelayed(new ChargeCoinDelayedRunnable(this), 1500);
    }

}
