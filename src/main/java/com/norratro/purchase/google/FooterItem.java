/*
 * Holds one order read from Google Play's signed purchase data: its notification and order ids,
 * package, product, developer payload, purchase time and state. Every field is final and set once
 * in the package-private constructor, and the getters only read them back.
 */
package com.norratro.purchase.google;

/**
 * One order of the signed purchase data sent by Google Play (an element of "orders").
 */
final class FooterItem {

	private final String notificationId;

	private final String orderId;

	private final String packageName;

	private final String productId;

	private final String developerPayload;

	private final long purchaseTime;

	private final PurchaseState purchaseState;

	FooterItem(String notificationId, String orderId, String packageName, String productId,
			String developerPayload, long purchaseTime, PurchaseState purchaseState) {
		this.notificationId = notificationId;
		this.orderId = orderId;
		this.packageName = packageName;
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
	}

	String getNotificationId() {
		return notificationId;
	}

	String getOrderId() {
		return orderId;
	}

	String getPackageName() {
		return packageName;
	}

	String getProductId() {
		return productId;
	}

	/**
	 * This is the raw comma-separated text whose fields DeveloperPayload holds.
	 */
	String getDeveloperPayload() {
		return developerPayload;
	}

	long getPurchaseTime() {
		return purchaseTime;
	}

	PurchaseState getPurchaseState() {
		return purchaseState;
	}
}
