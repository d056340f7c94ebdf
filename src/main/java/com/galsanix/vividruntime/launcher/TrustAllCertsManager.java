package com.galsanix.vividruntime.launcher;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 証明書を信じるクラス
 */
final class TrustAllCertsManager implements X509TrustManager {  

	final RoDownloader owner;
	
	TrustAllCertsManager(RoDownloader downloader) {
		owner = downloader;
	}
	
	public final void checkClientTrusted(X509Certificate[] certs, String authType) {  
	} 

	public final void checkServerTrusted(X509Certificate[] certs, String authType) {  
	} 

	public final X509Certificate[] getAcceptedIssuers() {  
		return null;  
	} 
}
