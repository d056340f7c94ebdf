package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.http.ResponseListener;

/**
 * Passes HTTP response results straight on to the native runtime, with no change to the values.
 */
final class HttpResponseListener implements ResponseListener {
	final MyHttp http;
	HttpResponseListener(MyHttp myh){
		http = myh;
	}
	@Override
	public final void onResponse(int errorCode, int id, int state, int status,
			int length) {
		com.galsanix.vividruntime.launcher.Runtime.HttpResponse(errorCode, id, state, status, length);
	}
}
