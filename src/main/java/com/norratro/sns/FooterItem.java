/*
 * A footer page button: order and label are read through the wrapped FooterElement, and a
 * highlight image is kept beside the released and pressed images held by FooterItemBase.
 */
package com.norratro.sns;

import android.graphics.drawable.Drawable;

/**
 * ggeeフットバーのボタン要素情報を保持しているクラスです。
 */
public final class FooterItem extends FooterItemBase {

	private Drawable highlightDrawable;

	private final FooterElement footerData;

	public FooterItem (FooterElement footerElement) {
		this.footerData = footerElement;
	}

	public final int getOrder() {
		return footerData.getOrder();
	}

	public final void setHighlightDrawable(Drawable iDrawable) {
		this.highlightDrawable = iDrawable;
	}

	public final String getLabel() {
		return footerData.getLabel();
	}

	public final Drawable getHighlightDrawable() {
		return highlightDrawable;
	}
}
