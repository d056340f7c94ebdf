package com.norratro.purchase.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;
import com.norratro.utils.http.RequestQuery;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Service's implementation which communicate with the Billing Service.
 * <P>
 * Event information is received from the Billing Service, and its event is
 * stored. Received event information, it sends to the client application.
 * </P>
 * 
 */
public class InAppBillingService extends Service implements ServiceConnection {

	/** Connected clients. */
	ArrayList clients = new ArrayList();

	/** Handler for messages from the clients. */
	private Handler handler;

	/** Messenger for the clients. */
	private Messenger messenger;

	/** Requests pending. */
	private static LinkedList pendingRequests = new LinkedList();

	/** MarketBillingService interface. */
	private static com.android.vending.billing.IMarketBillingService billingService;

	/** Notification ID of final process. */
	private static String lastNotificationId = "";

	/** Payment ID of the current purchase. */
	static String developerPayload = "";

	/** Callback for the purchase results. */
	private PurchaseCallback purchaseCallback;

	/**
	 * Clear ending notification ID.
	 * 
	 */
	@SuppressWarnings("static-access")
	public static void clearLastNotificationId() {
		// After a reset, the next IN_APP_NOTIFY with the same notification ID is processed instead
		// of skipped.
		lastNotificationId = "";
		Logger.logDebug("clearLastNotificationId():sLastNotificationId=" + lastNotificationId);
	}

	/**
	 * This constructor.
	 * 
	 */
	public InAppBillingService() {
		// Both are created here because onCreate wraps handler in the messenger and
		// ServiceCallback needs this service to reach clients.
		purchaseCallback = new ServiceCallback(this);
		handler = new ServiceMessageHandler(this);
	}

	/**
	 * Send a message to the client is connected.
	 * 
	 * @param msg
	 *            Message
	 */
	void sendToClients(Message msg) {
		// Walks backwards so that removing a client whose send failed does not skip the next one.
		// Each client gets its own copy of msg.
		for (int i = clients.size() - 1; i >= 0; i--) {
			Messenger mClient = (Messenger) clients.get(i);
			try {
				mClient.send(Message.obtain(msg));
			} catch (RemoteException e) {
				clients.remove(i);
			}
		}
	}

	/**
	 * Check whether in-app billing is supported.
	 * 
	 * @param startId
	 *            Start ID
	 * @return true if the processing has been successful
	 */
	boolean checkBillingSupported(int startId) {
		Logger.logDebug("checkBillingSupported()");
		// startId is not passed on; the request runs with start ID -1.
		return executeRequest(new CheckBillingRequest(getApplicationContext()));
	}

	/**
	 * Request the purchase of an item.
	 * 
	 * @param startId
	 *            Start ID
	 * @param itemId
	 *            Item ID
	 * @param developerPayload
	 *            Developer payload
	 * @return true if the processing has been successful
	 */
	boolean requestPurchase(int startId, String itemId, String developerPayload) {
		Logger.logDebug("requestPurchase():itemId=" + itemId + " developerPayload=" + developerPayload);
		return executeRequest(new PurchaseRequest(getApplicationContext(), itemId, developerPayload));
	}

	/**
	 * Execute the information request from Google Play MarketBillingService.
	 * 
	 * @param request
	 *            Request to Google Play MarketBillingService
	 * @return true if the processing has been successful
	 */
	boolean executeRequest(BillingRequest request) {
		boolean success;
		// Without a bound billing service the request is queued and binding starts. In that case
		// true means only that binding was started, not that the request ran.
		if (billingService == null) {
			pendingRequests.add(request);
			success = bindMarketService();
		} else {
			try {
				Message msg = request.execute(billingService);
				if (msg != null) {
					sendToClients(msg);
				}
				success = true;
			} catch (RemoteException e) {
				// A RemoteException is reported to clients as message 8224, and the request is not
				// sent.
				sendToClients(Message.obtain(null, 8224));
				success = false;
			}
		}
		return success;
	}

	/**
	 * Connect with Google Play MarketBillingService.
	 * 
	 * @return true if the process has been successful
	 */
	final boolean bindMarketService() {
		// Setting the package makes the intent explicit, which bindService requires on newer
		// Android releases. BIND_AUTO_CREATE starts the service if it is not running.
		return this.bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this,
				InAppBillingService.BIND_AUTO_CREATE);
	}

	/**
	 * Return on the client.
	 * 
	 * @param intent
	 *            Intent input
	 * 
	 * @return Message transmitters on the client
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.logDebug("onBind()");
		return messenger.getBinder();
	}

	/**
	 * Called when service during its starting.
	 * 
	 */
	@Override
	public void onCreate() {
		Logger.logDebug("onCreate()");
		super.onCreate();
		// RequestQuery is set up before any request runs. The messenger wraps the handler created
		// in the constructor.
		RequestQuery.initQuery(this);
		messenger = new Messenger(handler);
	}

	/**
	 * Called when service during its destroying.
	 * 
	 */
	@Override
	public void onDestroy() {
		Logger.logDebug("onDestroy()");
		super.onDestroy();
		try {
			// unbindService throws IllegalArgumentException when nothing is bound, for example
			// when no request ever needed binding.
			this.unbindService(this);
		} catch (IllegalArgumentException e) {
			// The service was not bound.
		}
	}

	/**
	 * Called when established connection with Google Play MarketBillingService.
	 * 
	 * @param name
	 *            Component name
	 * @param service
	 *            Service
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.logDebug("onServiceConnected()");
		// The interface is static, so every instance of this service shares one binding.
		InAppBillingService.billingService = com.android.vending.billing.IMarketBillingService.Stub.asInterface(service);
		// lastStartId holds the highest start ID among the replayed requests. Requests with -1
		// never raise it, so stopSelf runs only when a request from onStart was replayed.
		int lastStartId = -1;
		for (;;) {
			BillingRequest request = (BillingRequest) pendingRequests.peek();
			if (request == null) {
				if (0 <= lastStartId) {
					Logger.logDebug("stopSelf()");
					stopSelf();
				}
				return;
			}
			// A request is removed only after it succeeds. A failed one stays at the head of the
			// queue, and binding is attempted again.
			if (!executeRequest(request)) {
				break;
			}
			pendingRequests.remove();
			if (lastStartId < request.getStartId()) {
				lastStartId = request.getStartId();
			}
		}
		bindMarketService();
	}

	/**
	 * Disconnect with Google Play MarketBillingService.
	 * 
	 * @param name
	 *            Component name
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.logDebug("onServiceDisconnected():from the MarketBillingService");
		InAppBillingService.billingService = null;
		// Clients get message 8320. Later requests are queued and trigger a new bind through
		// executeRequest.
		sendToClients(Message.obtain(null, 8320));
	}

	/**
	 * Called when service starts.
	 * 
	 * @param intent
	 *            Intent input
	 * @param startId
	 *            Start ID
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Logger.logDebug("onStart()");
		String action = intent.getAction();
		Logger.logDebug("action=" + action);
		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			String notificationId = intent.getStringExtra("notification_id");
			Logger.logDebug("getPurchaseInformation():notificationId=" + notificationId + " sLastNotificationId="
					+ lastNotificationId);
			// Avoid double execution of the in-app billing information request.
			if (!notificationId.equals(lastNotificationId)) {
				lastNotificationId = notificationId;
				BillingRequest request = new GetPurchaseInfoRequest(getApplicationContext(), startId,
						new String[] { notificationId });
				// On failure the marker is cleared so the same notification can be retried.
				if (!executeRequest(request)) {
					clearLastNotificationId();
				}
			} else {
				// A repeated ID is skipped once and the marker is reset, so a third delivery of
				// the same ID is processed.
				clearLastNotificationId();
			}
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			Logger.logDebug("mClient.size(): " + clients.size());
			// With no bound clients the payload ID is emptied, so only a purchase whose payment ID
			// is also empty counts as the current billing.
			if (clients.size() <= 0) {
				developerPayload = "";
			}
			PurchaseProcessor processor = new PurchaseProcessor(getApplicationContext(), intent, purchaseCallback,
					developerPayload);
			VerifyResult resultCode = processor.processSignedData();
			Logger.logDebug("chargeCoin.doCharge():resultCode=" + resultCode);
			// Only verification failures go to clients, as message 8208 with the VerifyResult
			// ordinal in arg1. RESULT_OK sends nothing because PurchaseWorker reports each
			// purchase.
			switch (resultCode) {
			case JSON_EMPTY_ERROR:
				sendToClients(Message.obtain(null, 8208, VerifyResult.JSON_EMPTY_ERROR.ordinal(), 0));
				break;
			case SIGNATURE_EMPTY_ERROR:
				sendToClients(Message.obtain(null, 8208, VerifyResult.SIGNATURE_EMPTY_ERROR.ordinal(), 0));
				break;
			case NONCE_VERIFY_ERROR:
				sendToClients(Message.obtain(null, 8208, VerifyResult.NONCE_VERIFY_ERROR.ordinal(), 0));
				break;
			case SIGNATURE_VERIFY_ERROR:
				sendToClients(Message.obtain(null, 8208, VerifyResult.SIGNATURE_VERIFY_ERROR.ordinal(), 0));
				break;
			case JSON_PARSE_ERROR:
				sendToClients(Message.obtain(null, 8208, VerifyResult.JSON_PARSE_ERROR.ordinal(), 0));
				break;
			default:
				break;
			}
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			long requestId = intent.getLongExtra("request_id", -1);
			// A missing response_code falls back to RESULT_ERROR's ordinal, 6.
			int response = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
			Logger.logDebug("checkResponseCode():requestId=" + requestId + " responseCode=" + response);
			// An unknown request ID gives null, so no message is sent.
			Message msg = RequestRegistry.finishRequest(requestId, response);
			if (msg != null) {
				sendToClients(msg);
			}
			Logger.logDebug("stopSelf()");
			// stopSelf without a start ID stops the service even if other starts are still
			// outstanding.
			stopSelf();
		}
	}

}
