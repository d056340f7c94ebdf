/*
 * Checks an HTTPS host name by passing it to the platform's default hostname verifier, so it
 * accepts exactly what that verifier accepts.
 */
package com.galsanix.vividruntime.launcher;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * ホスト名を既定の検証器で審査するクラス
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {
	
	final RoDownloader owner;
	
	AcceptAllHostnameVerifier(RoDownloader downloader) {
		owner = downloader;
	}
	
	public final boolean verify(String urlHostName, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
	}
}
