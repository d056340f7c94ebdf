/*
 * Supplies the host names used after selectRegion("japan"), paired with DefaultService in
 * ServiceProvider. Unlike the other sets, the market, search and store hosts sit on the publisher
 * domain, without a region prefix.
 */
package com.norratro.config.service;

import com.norratro.config.GameViewContainer;

/**
 * 日本用
 */
public final class PlainEndpoints implements GameViewContainer {

	@Override
	public final String getApHost() {
		return "ap.publisher.example";
	}

	@Override
	public final String getMarketSearchHost() {
		return "ap.publisher.example";
	}

	@Override
	public final String getMarketHost() {
		return "ap.publisher.example";
	}

	@Override
	public final String getStoreHost() {
		return "store.publisher.example";
	}

	@Override
	public final String getJacketHost() {
		return "jacket.platform.example";
	}

	@Override
	public final String getGameWebHost() {
		return "g.platform.example";
	}

	@Override
	public final String getApiHost() {
		return "api.platform.example";
	}

	@Override
	public final String getSupportEmail() {
		return "support@publisher.example";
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
