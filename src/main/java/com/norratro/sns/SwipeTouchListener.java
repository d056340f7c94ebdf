/*
 * Touch listener that feeds every event on a swipe area into a GestureDetector backed by
 * SwipeGestureListener. It returns true so the view keeps receiving the rest of each gesture.
 */
package com.norratro.sns;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
	final GestureDetector gestureDetector;
	final GameMenu menu;

	SwipeTouchListener(final GameMenu menu) {
		this.menu = menu;
		// The detector is built with the menu's context, and its gesture listener reaches the menu
		// through this object.
		gestureDetector = new GestureDetector(menu.getContext(), new SwipeGestureListener(this));
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean onTouch(final View paramView, final MotionEvent paramMotionEvent) {
		gestureDetector.onTouchEvent(paramMotionEvent);
		return true;
	}
}
