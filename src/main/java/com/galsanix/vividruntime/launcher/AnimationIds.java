package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

/**
 * The app's anim resource ids (R.anim), under the names the code uses.
 */
public final class AnimationIds {
	/**
	 * The open and close anims pair up for the footer and the footer menu, and slide in and out
	 * pair up for views.
	 */
	public static final int footer_close = R.anim.footer_close;
	public static final int footer_menu_close = R.anim.footer_menu_close;
	public static final int footer_menu_open = R.anim.footer_menu_open;
	public static final int footer_open = R.anim.footer_open;
	public static final int view_slide_in = R.anim.view_slide_in;
	public static final int view_slide_out = R.anim.view_slide_out;
}
