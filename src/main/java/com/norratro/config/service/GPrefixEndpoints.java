/*
 * Supplies the global host names that RegionConfig turns into URLs; the constructor default and
 * selectRegion("global") both pick this set. Hosts are bare, with no scheme or trailing slash,
 * since buildUrl adds those.
 */
package com.norratro.config.service;

import com.norratro.config.GameViewContainer;

/**
 * グローバル用
 */
public final class GPrefixEndpoints implements GameViewContainer {

	@Override
	public final String getApHost() {
		return "ap.publisher.example";
	}

	@Override
	public final String getMarketSearchHost() {
		// Search and market share one host, so getOriginalMarket and getMarket differ only in
		// scheme handling.
		return "g-ap.platform.example";
	}

	@Override
	public final String getMarketHost() {
		return "g-ap.platform.example";
	}

	@Override
	public final String getStoreHost() {
		return "g-store.platform.example";
	}

	@Override
	public final String getJacketHost() {
		return "g-jacket.platform.example";
	}

	@Override
	public final String getGameWebHost() {
		return "g-g.platform.example";
	}

	@Override
	public final String getApiHost() {
		return "g-api.platform.example";
	}

	@Override
	public final String getSupportEmail() {
		return "support-am@platform.example";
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
