/*
 * Posted by setAdValues after a layout change; on the handler's thread it reapplies the stored
 * flags to the current type's view and redraws the container.
 */
package com.norratro.adview.mobclix;

final class LayoutUpdater implements Runnable {

	final AdSense owner;

	LayoutUpdater(AdSense o) {
		this.owner = o;
	}

	@Override
	public final void run() {
		try {
			// currentType is read when this runs, not when it was posted.
			if (this.owner.adViews[this.owner.currentType] != null)
				this.owner.setViewLayout(
						this.owner.layoutFlags[this.owner.currentType],
						this.owner.adViews[this.owner.currentType]);
		} catch (Exception e) {
			String message = "layout cange failed: " + e.toString();
		}
		owner.invalidate();
	}
}
