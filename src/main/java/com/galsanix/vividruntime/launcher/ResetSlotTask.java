/*
 * Hides the container's shared progress bar and the web view in the given slot, then clears that
 * slot's ready and loaded flags.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

/** Hides the web view of a slot and clears its state. */
final class ResetSlotTask implements Runnable {
	final WebViewContainer webViewContainer;
	final int slot;

	ResetSlotTask(final WebViewContainer webViewContainer, final int slot) {
		this.webViewContainer = webViewContainer;
		this.slot = slot;
	}

	@Override
	public final void run() {
		webViewContainer.progressBar.setVisibility(View.GONE);
		// slot has to be a valid index into webViews; otherwise this throws
		// ArrayIndexOutOfBoundsException.
		webViewContainer.webViews[slot].getWebView().setVisibility(View.GONE);
		webViewContainer.webViews[slot].ready = false;
		webViewContainer.webViews[slot].loaded = false;
	}
}
