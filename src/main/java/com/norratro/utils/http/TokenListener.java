/*
 * Callback handed to the token request in DeviceTokenHelper. a() sets the owner's deviceToken to
 * "", and a(String) stores the received token there, where fetchDeviceToken reads it.
 */
package com.norratro.utils.http;

import java.io.Serializable;

/**
 * デバイストークンの取得を行うリスナーです。
 */
public final class TokenListener implements com.a.a.a.e, Serializable {

	/**
	 * コンストラクタです。
	 */
	public TokenListener(final DeviceTokenHelper outerClass) {
		owner = outerClass;
	}


	/*
	 * (非 Javadoc)
	 * @see com.a.a.a.e#a()
	 */
	public final void a() {
		owner.deviceToken = "";
	}

	/*
	 * (非 Javadoc)
	 * @see com.a.a.a.e#a(java.lang.String)
	 */
	public final void a(final String token) {
		String msg = "receivedDeviceReferenceToken:" + token;
		owner.deviceToken = token;
	}

	private final DeviceTokenHelper owner;
}
