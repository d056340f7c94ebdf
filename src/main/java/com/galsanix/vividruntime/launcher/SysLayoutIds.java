package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

/**
 * The app's layout resource ids (R.layout), under the names the code uses.
 */
public final class SysLayoutIds {
	/**
	 * Two more R.layout aliases, kept apart from LayoutIds.
	 */
	public static final int movie = R.layout.movie;
	public static final int shortcutListItem = R.layout.shortcut_list_item;
}
