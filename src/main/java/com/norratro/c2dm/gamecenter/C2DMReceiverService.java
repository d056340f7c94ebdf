package com.norratro.c2dm.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.norratro.c2dm.C2DMBaseReceiver;
import com.norratro.c2dm.C2dmStatus;
import com.norratro.c2dm.MessageHandler;
import com.norratro.c2dm.MessageVersion0Handler;
import com.norratro.c2dm.MessageVersion1Handler;
import com.norratro.utils.http.RequestQuery;

public class C2DMReceiverService extends C2DMBaseReceiver {

	public C2DMReceiverService() {
		super("");
	}

	/**
	 * Called from the broadcast receiver. Acquires the wake lock and hands
	 * the received intent over to this service.
	 * 
	 * @param context
	 * @param intent
	 */
	static void acquireWakeLockAndStart(Context context, Intent intent) {
		// The lock is created lazily because this runs from the broadcast receiver, possibly
		// before any service instance exists. Later calls only acquire it again.
		if (wakeLock == null) {
			// This is called from BroadcastReceiver, there is no init.
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
		}
		wakeLock.acquire();
		// Retargets the received intent at this service, keeping its action and extras.
		intent.setClassName(context, C2DMReceiverService.class.getName());
		context.startService(intent);
	}

	/**
	 * Called on unregister
	 */
	@Override
	public final void onUnregistered(Context context) {
		C2dmStatus.disable(context);
	}

	/**
	 * Called when a cloud message has been received.
	 */
	@Override
	public final void onMessage(Context context, Intent intent) {
		MessageHandler responsibleChainHead;

		// Chain of responsibility: the version 0 handler comes first,
		// followed by the version 1 handler.
		responsibleChainHead = new MessageVersion0Handler(context, handler);
		// The version 0 handler heads the chain, so it sees each message before the version 1
		// handler does.
		responsibleChainHead.setNext(new MessageVersion1Handler(context, handler));

		// Send the message down the chain to be handled
		responsibleChainHead.dispatch(intent);
		
		killOnDestroy = false;
	}

	/**
	 * Called on registration error.
	 */
	@Override
	public final void onError(String errorId) {
		String debugStr = "********** C2DMReceiverService onError errorId:" + errorId;
	}

	/**
	 * Called when a registration token has been received.
	 */
	@Override
	public final void onRegistered(Context context, String registration) {
		String debugStr = "********** C2DMReceiverService onRegistered registration:" + registration;

		C2dmStatus.enable(context);
	}

	/**
	 * Created when the service is constructed, so work posted through it runs on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(final Intent intent, int startId) {
        
		// Query setup must happen before super.onStart hands the intent on for handling.
		RequestQuery.initQuery(this);
		
		super.onStart(intent, startId);
    }
}
