/*
 * Validates server certificate chains by passing the chain and auth type to the platform's default
 * X509 trust manager, built from the system trust store. Setup failures are rethrown as
 * CertificateException.
 */
package com.norratro.utils.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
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
			String s) throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the default system trust store.
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					((X509TrustManager) tm).checkServerTrusted(ox509certificate, s);
					// Only the first X509 manager found is consulted, and any exception it throws
					// propagates unchanged.
					return;
				}
			}
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new CertificateException(e);
		}
		// Reached only when the factory yields no X509 trust manager.
		throw new CertificateException("no default X509TrustManager");
	}

	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
