/*
 * Timer task that ends PurchaseHelper's short extra wait by releasing argSignal with false. It
 * does nothing if no wait is in progress.
 */
package com.norratro.purchase;

import com.norratro.utils.android.Logger;

import java.util.TimerTask;

final class SignalTimerTask extends TimerTask
{
	final PurchaseHelper controller;

	SignalTimerTask(PurchaseHelper controller)
	{
		this.controller = controller;
	}

	public final void run()
	{
		Logger.logVerbose("Timer start");
		if (null != this.controller.argSignal)
		{
			Logger.logVerbose("timer mArgView.signal");
			this.controller.argSignal.setResult(false);
		}
	}
}
