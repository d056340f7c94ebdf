package com.norratro.purchase.google;

import com.norratro.utils.android.Logger;

import java.util.Iterator;

/**
 * Worker thread for purchase chapter.
 * <P>
 * Runs the purchase processing for each purchased item.
 * </P>
 * 
 */
final class PurchaseWorker extends Thread {

	/** Signed data. */
	final String signedData;

	/** Signature. */
	final String signature;

	/** Calling class. */
	final PurchaseProcessor owner;

	/**
	 * This constructor.
	 * 
	 * @param owner
	 *            Calling purchase chapter processing
	 * @param signedData
	 *            Signed data
	 * @param signature
	 *            Signature
	 */
	PurchaseWorker(PurchaseProcessor owner, String signedData, String signature) {
		super();
		this.owner = owner;
		this.signedData = signedData;
		this.signature = signature;
	}

	/**
	 * Run the worker thread.
	 * 
	 */
	@Override
	public final void run() {
		Logger.logDebug("threadId:" + getId());
		// Purchases are processed newest first. Items that are not PURCHASED skip the Web API and
		// are only confirmed. Each item finishes before the next starts, and callbacks run on this
		// worker thread.
		for (Iterator it = owner.purchases.iterator(); it.hasNext();) {
			FooterItem purchase = (FooterItem) it.next();
			if (purchase.getPurchaseState() != PurchaseState.PURCHASED) {
				owner.callback.onDidNotRun(purchase.getNotificationId());
			} else {
				owner.runWebApi(signedData, signature, purchase);
			}
		}
	}

}
