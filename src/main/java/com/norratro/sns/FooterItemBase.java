/*
 * Holds the released and pressed images of a footer button; FooterItem extends it, and
 * loadFooterZip fills both from PNGs in the footer zip.
 */
package com.norratro.sns;

import android.graphics.drawable.Drawable;

public abstract class FooterItemBase {
	
	private Drawable releasedDrawable;
	
	private Drawable pressedDrawable;

	public final void setReleasedDrawable(Drawable iReleasedDrawable) {
		this.releasedDrawable = iReleasedDrawable;
	}

	public final Drawable getReleasedDrawable() {
		return releasedDrawable;
	}

	public final void setPressedDrawable(Drawable iPressedDrawable) {
		this.pressedDrawable = iPressedDrawable;
	}

	public final Drawable getPressedDrawable() {
		return pressedDrawable;
	}
	
}
