package com.galsanix.vividruntime.launcher;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * すべてのホスト名を審査せずに受け入れるクラス
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {
	
	final RoDownloader owner;
	
	AcceptAllHostnameVerifier(RoDownloader downloader) {
		owner = downloader;
	}
	
	public final boolean verify(String urlHostName, SSLSession session) {
		return true;
	}
}
