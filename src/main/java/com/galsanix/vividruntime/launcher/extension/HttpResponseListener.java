package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.http.ResponseListener;

/**
 * Passes HTTP response results on to the native runtime, in the order of its callback.
 */
final class HttpResponseListener implements ResponseListener {
	final MyHttp http;
	HttpResponseListener(MyHttp myh){
		http = myh;
	}
	@Override
	public final void onResponse(int result, int readSize, int requestId, int userTag,
			int mode) {
		com.galsanix.vividruntime.launcher.Runtime.HttpResponse(userTag, result, requestId, readSize, mode);
	}
}
