/*
 * Handler that passes message.what to PurchaseHelper.startActivity as the activity type 0 to 3. It
 * runs on the looper of the thread that created it.
 */
package com.norratro.purchase;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

final class StartActivityHandler extends Handler
{
	final PurchaseHelper controller;

	StartActivityHandler(PurchaseHelper controller)
	{
		this.controller = controller;
	}

	public final void handleMessage(Message message)
	{
		Logger.logDebug("mStartActivityHandler handleMessage()");
		this.controller.startActivity(message.what);
	}
}
