/*
 * Stand-in for a PlayHaven content request (an outside ad service, not rebuilt). Preloading answers at
 * once; showing records the placement in "shown" and tells the delegate, and closing dismisses the shown
 * content. Nothing is fetched or drawn.
 */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;

import com.playhaven.src.b.a_2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class s extends a_2 {
	/** Placements whose content was shown, oldest first. */
	public static final List<String> shown = new ArrayList<String>();
	/** The request on screen, or null. */
	public static s current;

	private final x delegate;
	/** The placement tag. */
	public String f;
	private boolean overlayImmediately;

	public s(x delegate, Activity activity) {
		this.delegate = delegate;
	}

	/** Whether the overlay shows before the content is loaded. */
	public void a(boolean immediately) {
		overlayImmediately = immediately;
	}

	/** Preloads the content. */
	public void g() {
		delegate.a();
		delegate.requestSucceeded(this, new JSONObject());
	}

	/** Shows the content. */
	public void b() {
		PHContent content = new PHContent(f);
		delegate.b(content);
		shown.add(f);
		current = this;
		delegate.a(content);
	}

	/** Releases the request. */
	public void c() {
		if (current == this) {
			current = null;
		}
	}

	/** The user closes the content on screen. */
	public static void close() {
		s request = current;
		if (request != null) {
			current = null;
			request.delegate.a(request, v.CloseButtonTriggered);
		}
	}
}
