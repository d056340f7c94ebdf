package com.norratro.config.service;

import com.norratro.config.ServiceApi;

public abstract class ServiceBase implements ServiceApi {

	@Override
	public String getMarketSearchBase() {
		// The package id is appended to this; AmazonService replaces it with a web URL.
		return "market://details?id=";
	}

	/**
	 * Empty by default; GooglePlayService adds its ticket type.
	 */
	@Override
	public String getAddDefaultQuery() {
		return "";
	}

	@Override
	public boolean getEnableForegroundService() {
		return true;
	}

	/** Overridden by the game center configurations; nothing else asks for it. */
	public String getSharePromotionUrl(String serviceNames, String option) {
		return "";
	}

	/** Overridden by the game center configurations; nothing else asks for it. */
	public String getMarketUrlPrefix() {
		return getMarketSearchBase();
	}
}
