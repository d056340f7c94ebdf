/*
 * Gesture callbacks for SwipeTouchListener that turn a fling into a drawer message on
 * GameMenu.handler; GameMenu.handleMessage then opens or closes the drawer. All other gestures are
 * ignored, and every callback returns false.
 */
package com.norratro.sns;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener implements GestureDetector.OnGestureListener {
	final SwipeTouchListener touchListener;

	SwipeGestureListener(final SwipeTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean onDown(final MotionEvent paramMotionEvent) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean onFling(final MotionEvent paramMotionEvent1, final MotionEvent paramMotionEvent2, final float paramFloat1, final float paramFloat2) {
		// downward fling opens the drawer, any other closes it
		if (paramFloat2 > 0.0F) {
			final Message localMessage3 = touchListener.menu.handler.obtainMessage(327682);
			touchListener.menu.handler.sendMessage(localMessage3);
		} else {
			final Message localMessage4 = touchListener.menu.handler.obtainMessage(327683);
			touchListener.menu.handler.sendMessage(localMessage4);
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onLongPress(final MotionEvent paramMotionEvent) {
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean onScroll(final MotionEvent paramMotionEvent1, final MotionEvent paramMotionEvent2, final float paramFloat1, final float paramFloat2) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onShowPress(final MotionEvent paramMotionEvent) {
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean onSingleTapUp(final MotionEvent paramMotionEvent) {
		return false;
	}
}
