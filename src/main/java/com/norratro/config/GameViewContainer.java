/*
 * Supplies the host names for one country, plus a support email and a payment error URL, as
 * strings.
 */
package com.norratro.config;

/**
 * 国別のホスト設定
 */
public interface GameViewContainer {
	String getApHost();
	String getMarketSearchHost();
	String getMarketHost();
	String getStoreHost();
	String getJacketHost();
	String getGameWebHost();
	String getApiHost();
	String getSupportEmail();
	String getPaymentErrorUrl();
	String getPfHost();
}
