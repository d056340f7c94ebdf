/*
 * Supplies the host names used after selectRegion("korea"), which also switches ServiceProvider to
 * GameBoxService. Values are bare hosts for RegionConfig.buildUrl, apart from the support address
 * and the full payment error URL.
 */
package com.norratro.config.service;

import com.norratro.config.GameViewContainer;

/**
 * 韓国用
 */
public final class KPrefixEndpoints implements GameViewContainer {

	@Override
	public final String getApHost() {
		// The ap and pf hosts are identical in all three endpoint sets, so URLs built from them do
		// not change with the region.
		return "ap.publisher.example";
	}

	@Override
	public final String getMarketSearchHost() {
		return "k-ap.platform.example";
	}

	@Override
	public final String getMarketHost() {
		return "k-ap.platform.example";
	}

	@Override
	public final String getStoreHost() {
		return "k-store.platform.example";
	}

	@Override
	public final String getJacketHost() {
		return "k-jacket.platform.example";
	}

	@Override
	public final String getGameWebHost() {
		return "k-g.platform.example";
	}

	@Override
	public final String getApiHost() {
		return "k-api.platform.example";
	}

	@Override
	public final String getSupportEmail() {
		return "contact-gb@platform.example";
	}

	@Override
	public final String getPaymentErrorUrl() {
		return "http://platform.example/google-iab/1/paymenterror.html";
	}

	@Override
	public final String getPfHost() {
		return "pf.platform.example";
	}
}
