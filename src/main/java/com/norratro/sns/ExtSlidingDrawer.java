package com.norratro.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The game menu's drawer, inflated from the menu layout.
 */
public class ExtSlidingDrawer extends SlidingDrawer {

	/**
	 * The (Context, AttributeSet) constructor is the one layout inflation calls.
	 */
	public ExtSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
