package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

/**
 * The app's layout resource ids (R.layout), under the names the code uses.
 */
public final class BillingLayoutIds {
	/**
	 * A single alias of R.layout, kept apart from LayoutIds and SysLayoutIds.
	 */
	public static final int finishMenuItem = R.layout.finish_menu_item;
}
