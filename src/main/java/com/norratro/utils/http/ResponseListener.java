/*
 * Receives an HttpRequest result: a status or error code, the chunk size and the caller's
 * identifiers.
 */
package com.norratro.utils.http;

public interface ResponseListener {
	public void onResponse(int result, int readSize, int requestId, int userTag, int mode);
}
