/*
 * Builds fixed service URLs by appending path suffixes to the region-dependent host URLs from
 * RegionConfig, so each result follows the last region selected there.
 */
package com.norratro.config;

public final class ApiUrls {

	/**
	 * アプリ単位のURL取得
	 *
	 * @return アプリ単位のURL
	 */
	public static String getAppUrl() {
		String url = ServiceProvider.getInstance().getAppId();
		return RegionConfig.getInstance().getSocialGame(1) + url;
	}

	/**
	 * APIのベースURL
	 *
	 * @return APIのベースURL
	 */
	public static String getApiBaseUrl() {
		return RegionConfig.getInstance().getMarket(2) + "app/1.0.0/api/";
	}

	/**
	 * getユーザNO
	 *
	 * getUserNo のURLを返す
	 *
	 * @return getユーザNO用のURL
	 */
	public static String getUserNoUrl() {
		return RegionConfig.getInstance().getMarket(2) + "app/1.0.0/api/user.getUserNo";
	}

	/**
	 * ソーシャルへリダイレクトするURL
	 *
	 * @return ソーシャルへリダイレクトするURL
	 */
	public static String getSocialRedirectUrl() {
		return RegionConfig.getInstance().getJacket(2) + "jacket/1.0.0/view/jacket/redirectToSocial.html";
	}
}
