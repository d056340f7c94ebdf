package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

/**
 * The app's id resource ids (R.id), under the names the code uses.
 */
public final class BillingViewIds {
	/**
	 * View ids inside a menu item layout, for findViewById on that item.
	 */
	public static final int menuItemIcon = R.id.menuItemIcon;
	public static final int menuItemText = R.id.menuItemText;
}
