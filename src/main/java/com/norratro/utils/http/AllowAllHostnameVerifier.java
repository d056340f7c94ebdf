/*
 * Checks an HTTPS host name against its session by handing both to the platform's default hostname
 * verifier; the request given to the constructor is only stored.
 */
package com.norratro.utils.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	final HttpRequest request;

	AllowAllHostnameVerifier(HttpRequest httprequest) {
		request = httprequest;
	}

	public final boolean verify(String s, SSLSession sslsession) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslsession);
	}
}
