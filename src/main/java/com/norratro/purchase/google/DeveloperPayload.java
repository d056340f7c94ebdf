package com.norratro.purchase.google;

/**
 * The developer payload of a purchase: the raw comma-separated text and its fields, filled in by
 * PurchaseProcessor.
 */
final class DeveloperPayload {

	/**
	 * The unsplit text. The other fields stay null until PurchaseProcessor fills them.
	 */
	final String raw;

	String accessToken;

	String itemCode;

	String settlementType;

	String paymentId;

	String appId;

	String isChargeCoinOnly;

	DeveloperPayload(String raw) {
		this.raw = raw;
	}
}
