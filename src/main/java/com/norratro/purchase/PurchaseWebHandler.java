/*
 * Handles messages for the social web purchase screen.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

final class PurchaseWebHandler extends Handler
{
	final SocialWebPurchaseActivity activity;

	PurchaseWebHandler(SocialWebPurchaseActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		// Starts the purchase with the activity's payment id and the coin id carried in arg1.
		case 458754:
			Logger.logDebug("mHandler() HANDLER_TYPE_PURCHASE_START coinid:" + message.arg1);
			SocialWebPurchaseActivity.startPurchase(this.activity, this.activity.paymentId, message.arg1);
			return;
		// Finishes with RESULT_OK (-1) and hands the URL from obj back as returnUrl.
		case 458755:
			Logger.logDebug("mHandler() HANDLER_TYPE_PURCHASE_CLOSE url:" + message.obj);
			Intent closeIntent = new Intent();
			closeIntent.putExtra("returnUrl", (String)message.obj);
			this.activity.setResult(-1, closeIntent);
			this.activity.finish();
			return;
		// Finishes without setting a result.
		case 458756:
			Logger.logDebug("mHandler() HANDLER_TYPE_CLOSE");
			this.activity.finish();
			return;
		// Finishes with RESULT_CANCELED (0), still passing the URL along. Unlisted codes are
		// ignored.
		case 458757:
			Logger.logDebug("mHandler() HANDLER_TYPE_RETURN");
			Intent returnIntent = new Intent();
			returnIntent.putExtra("returnUrl", (String)message.obj);
			this.activity.setResult(0, returnIntent);
			this.activity.finish();
			return;
		default:
			break;
		}
	}
}
