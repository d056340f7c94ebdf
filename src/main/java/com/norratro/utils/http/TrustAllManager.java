package com.norratro.utils.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final HttpRequest request;
	
	TrustAllManager(HttpRequest httprequest) {
		request = httprequest;
	}

	public final void checkClientTrusted(X509Certificate ox509certificate[],
			String s) {
	}

	public final void checkServerTrusted(X509Certificate ox509certificate[],
			String s) {
	}

	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
