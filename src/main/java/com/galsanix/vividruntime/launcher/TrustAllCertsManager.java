/*
 * Judges server certificate chains by delegating to the platform's default trust manager, which is
 * built from the default algorithm and the system key store. Client chains pass without any check.
 */
package com.galsanix.vividruntime.launcher;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 証明書を既定の検証器で審査するクラス
 */
final class TrustAllCertsManager implements X509TrustManager {  

	final RoDownloader owner;
	
	TrustAllCertsManager(RoDownloader downloader) {
		owner = downloader;
	}
	
	public final void checkClientTrusted(X509Certificate[] certs, String authType) {  
	} 

	/**
	 * The first X509TrustManager from the default factory decides, and its CertificateException
	 * passes through unchanged. Factory errors are wrapped as CertificateException, and a factory
	 * with no X509 manager also fails, so a chain is never accepted unchecked.
	 */
	public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {  
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					((X509TrustManager) tm).checkServerTrusted(certs, authType);
					return;
				}
			}
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("no default X509TrustManager");
	} 

	public final X509Certificate[] getAcceptedIssuers() {  
		return null;  
	} 
}
