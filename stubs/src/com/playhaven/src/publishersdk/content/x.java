/*
 * Stand-in for PlayHaven's content request delegate (an outside ad service, not rebuilt).
 */
package com.playhaven.src.publishersdk.content;

import com.playhaven.src.b.a_2;

import org.json.JSONObject;

public interface x {
	/** The request was sent. */
	void a();

	void requestFailed(a_2 request, Exception exception);

	/** The content was dismissed. */
	void a(s request, v dismissType);

	void requestSucceeded(a_2 request, JSONObject response);

	/** The content is about to be shown. */
	void b(PHContent content);

	/** The content is shown. */
	void a(PHContent content);
}
