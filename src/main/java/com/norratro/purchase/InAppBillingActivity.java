/*
 * Runs one purchase of a coin item through a bound InAppBillingService, talking to it with
 * Messenger messages. onCreate checks coinId, itemCode and settlementType, then starts
 * GetPaymentIdTask. requestPurchase sends message 8194 with item id gcoin_<coinId>, a developer
 * payload and the payment id from getCurrentKey(). Replies arrive at InAppBillingResponseHandler
 * through replyMessenger, which bindBillingService creates and onServiceConnected registers with
 * message 4097 before sending 8193. Both finishWithResult overrides stop the 60-second timer
 * started in onRestart; a failed send finishes with 111 and a disconnect with 114.
 */
package com.norratro.purchase;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.purchase.google.InAppBillingService;
import com.norratro.purchase.google.ResponseCode;
import com.norratro.utils.android.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Buys coins through {@link InAppBillingService}.
 */

public class InAppBillingActivity extends PurchaseActivityBase
implements ServiceConnection {

	/**
	 * True from onServiceConnected until unbindBillingService, which checks it so the unbind
	 * happens at most once.
	 */
	private boolean connected;

	/**
	 * Set from the binder on connect and cleared on disconnect; requestPurchase uses it without a
	 * null check, so it must run after onServiceConnected.
	 */
	Messenger serviceMessenger;
	private Messenger replyMessenger;
	/**
	 * Created only in onRestart and null until then, which shutdownScheduler allows for.
	 */
	private ScheduledExecutorService requestScheduler;

	int coinId;
	String itemCode;
	private String settlementType;

	/**
	 * Receives the service's replies once bindBillingService wraps it in replyMessenger.
	 */
	private Handler handler = new InAppBillingResponseHandler(this);

	ResponseCode getResponseCode(Bundle bundle) {
		// A missing RESPONSE_CODE becomes -1 before the lookup.
		return ResponseCode.fromIndex(bundle.getInt("RESPONSE_CODE", -1));
	}

	void requestPurchase() {
		Logger.logDebug("requestPurchase()");

		// For example, coinId 25 gives the item id gcoin_25.
		String itemId = "gcoin_" + Integer.toString(coinId);
		Bundle bundle = new Bundle();
		bundle.putString("itemId", itemId);
		bundle.putString("developerPayload", buildDeveloperPayload());
		bundle.putString("paymentId", getCurrentKey());

		Message reqmsg = Message.obtain(null, 8194);
		reqmsg.setData(bundle);
		try {
			// A failed send records SERVICE_ERROR and finishes with 111, as every send in this
			// class does.
			serviceMessenger.send(reqmsg);
		} catch (RemoteException e) {
			ErrorCodes.setErrorCode(
					ErrorCodes.fromExtraError(ExtraError.SERVICE_ERROR));

			finishWithResult(111);
		}
	}

	boolean startPendingIntent(PendingIntent pendingIntent) {
		try {
			// An empty fill-in Intent and zero flags launch the pending intent as it is; false
			// means the activity is already finishing.
			startIntentSender(pendingIntent.getIntentSender(), new Intent(), 0,
					0, 0);
			return true;
		} catch (IntentSender.SendIntentException e) {

			ErrorCodes.setErrorCode(
					ErrorCodes.fromExtraError(ExtraError.SERVICE_ERROR));

			finishWithResult(111);
			return false;
		}
	}

	protected String buildDeveloperPayload() {
		// The four values are joined with commas, for example token,ITEM1,8,pay123.
		return new StringBuilder().append(getBaseValue())
				.append(",").append(itemCode)
				.append(",").append(settlementType)
				.append(",").append(getCurrentKey())
				.toString();
	}

	public final void setCoinId(int coinId) {
		this.coinId = coinId;
	}

//////////////////////////////////////////////////////////////////////////////
// Interaction between an activity, a service and incoming PendingIntents.

	// Stops the request timer.
	final void shutdownScheduler() {
		// This does nothing when no timer was created or it is already shut down, so any finish
		// path can call it.
		if (requestScheduler != null && !requestScheduler.isShutdown()) {
			requestScheduler.shutdownNow();
			Logger.logDebug("mScheduler.shutdownNow()");
		}
	}

	protected void runPurchase() {
		Logger.logDebug("runPurchase()");

		// The purchase continues asynchronously while the loading layout stays on screen.
		new GetPaymentIdTask(this).execute(new Void[0]);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key, back included, is consumed while the purchase runs.
        return true;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logDebug("onCreate()");

		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.loading);

		if (!parseIntentExtras( getIntent()) ) {
			ErrorCodes.setErrorCode(ErrorCodes.fromExtraError(ExtraError.EXTRA_INVALD));
			finishWithResult(111);
			return;
		}

		runPurchase();
	}

	protected boolean parseIntentExtras(Intent intent) {
		// -1 marks a missing coinId, so a real coin id of -1 is rejected as well.
		int id = intent.getIntExtra("coinId", -1);
		if (-1 != id) {
			coinId = id;
		} else {
			return false;
		}

		String code = intent.getStringExtra("itemCode");
		if (code != null && code.length() != 0) {
			itemCode = code;
		} else {
			return false;
		}

		String type = intent.getStringExtra("settlementType");
		if (type != null && type.length() != 0) {
			settlementType = type;
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void onResume() {
		Logger.logDebug("onResume()");
		super.onResume();
	}

	@Override
	public void onRestart() {
		Logger.logDebug("onRestart()");

		super.onRestart();

		Logger.logDebug("Start request timer.");
		// A new timer is created on each restart; after 60 seconds ActivityFinishTask runs unless
		// a finishWithResult call has shut the timer down first.
		requestScheduler = Executors.newSingleThreadScheduledExecutor();
		requestScheduler.schedule(new ActivityFinishTask(this), 60, TimeUnit.SECONDS);
	}

	protected final boolean bindBillingService() {
		// replyMessenger must exist before binding, because onServiceConnected hands it to the
		// service.
		replyMessenger = new Messenger(handler);
		return bindService(new Intent(getApplicationContext(), InAppBillingService.class)
				, this
				, BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		Logger.logDebug("onDestroy()");

		super.onDestroy();

		// The service is unbound after the base teardown; unbindBillingService first sends 33282
		// with the reply messenger.
		unbindBillingService();
	}

	final void unbindBillingService() {
		if (connected) {
			if (serviceMessenger != null) {
				android.os.Message reqmsg = android.os.Message.obtain(null
						, 33282);
				reqmsg.replyTo = replyMessenger;
				try {
					serviceMessenger.send(reqmsg);
				} catch (RemoteException e) {
					ErrorCodes.setErrorCode(
							ErrorCodes.fromExtraError(ExtraError.SERVICE_ERROR));

					finishWithResult(111);
				}
			}
			unbindService(this);
			// Clearing the flag makes a second call do nothing.
			connected = false;
		}
	}

//////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
// ServiceConnection

	@Override public void onServiceConnected(ComponentName classname, IBinder service) {
		Logger.logDebug("onServiceConnected()");

		connected = true;
		serviceMessenger = new Messenger(service);

		// 4097 carries replyMessenger so the service has a reply target; the 8193 send follows.
		Message msg = Message.obtain(null, 4097);
		msg.replyTo = replyMessenger;
		try {
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			ErrorCodes.setErrorCode(
					ErrorCodes.fromExtraError(ExtraError.SERVICE_ERROR));

			finishWithResult(111);
		}

		Logger.logDebug("checkBillingSupported()");
		try {
			serviceMessenger.send(Message.obtain(null, 8193));
		} catch (RemoteException e) {
			ErrorCodes.setErrorCode(
					ErrorCodes.fromExtraError(ExtraError.SERVICE_ERROR));

			finishWithResult(111);
		}
	}

	@Override public void onServiceDisconnected(ComponentName classname) {
		Logger.logDebug("onServiceDisconnected():from the InAppBillingService");

		// The messenger is dropped and the timer stopped before finishing with 114 and the error
		// code mapped from 8448.
		serviceMessenger = null;
		shutdownScheduler();

		ErrorCodes.setErrorCode(ErrorCodes.fromGoogleResponseCode(8448));
		finishWithResult(114);
	}

//////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////

	// Stop the request timer before finishing.
	@Override
	public final void finishWithResult(int result) {
		// The timer is stopped first so ActivityFinishTask cannot fire after the result is set.
		shutdownScheduler();
		super.finishWithResult(result);
	}

	@Override
	public final void finishWithResult(int result, Intent data) {
		shutdownScheduler();
		super.finishWithResult(result, data);
	}

}
