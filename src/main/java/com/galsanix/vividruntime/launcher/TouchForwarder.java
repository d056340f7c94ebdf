/*
 * Forwards every touch event to a delegate listener, ignoring any exception it throws, and always
 * consumes the event.
 */
package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder extends DefaultTouchListener
{
	DefaultTouchListener delegate;
	
	TouchForwarder(DefaultTouchListener delegate)
	{
		this.delegate = delegate;
	}
	
    @Override
    public final boolean onTouch(View view, MotionEvent motion) {
        try {
        	delegate.onMotion(motion);
        } catch (Exception e) { /* 無視 */ }
    	
    	// ここでtrueを返さないとイベントが渡らない
        return true;
    }
}
