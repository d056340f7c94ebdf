/*
 * Posted by setAdVisibility, it toggles the current type's view on the handler's thread, based on
 * the view's visibility when it runs. A visible view is hidden through hideAd. Otherwise a new ad
 * is requested, the view is made visible and laid out, and the show animation starts at once only
 * when an ad has already loaded.
 */
package com.norratro.adview.mobclix;

import android.view.View;

final class VisibilityUpdater implements Runnable {
	final AdSense owner;

	VisibilityUpdater(AdSense o) {
		this.owner = o;
	}

	@Override
	public final void run() {
		if (this.owner.adViews != null) {
			try {
				String message = "[TYPE=" + this.owner.currentType
						+ "] visibleChangeView";
				if (this.owner.adViews[this.owner.currentType].getVisibility() == View.VISIBLE) {
					String hideMessage = "[TYPE=" + this.owner.currentType
							+ "] start invisibleAnimation()";
					this.owner.hideAd(this.owner.currentType);
				} else {
					this.owner.adViews[this.owner.currentType].getAd();
					this.owner.adViews[this.owner.currentType]
							.setVisibility(View.VISIBLE);
					// setViewLayout sets pendingShow; together with the visibility set just above,
					// this lets onSuccessfulLoad start the show when the ad arrives later.
					this.owner.setViewLayout(
							this.owner.layoutFlags[this.owner.currentType],
							this.owner.adViews[this.owner.currentType]);
					if (this.owner.adLoaded[this.owner.currentType]) {
						String showMessage = "[TYPE=" + this.owner.currentType + "] start visibleAnimation()";
						this.owner.showAd(this.owner.currentType);
					}
				}
			} catch (Exception e) {
				String message = "visibility cange failed: " + e.toString();
			}
			owner.invalidate();
		}
	}
}
