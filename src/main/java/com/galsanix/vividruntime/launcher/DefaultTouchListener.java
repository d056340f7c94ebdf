/*
 * Touch listener whose onTouch returns false, leaving every event unconsumed, with empty scale,
 * motion and pointer hooks that do nothing unless overridden.
 */
package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * タッチ操作を受けるための既定のリスナ
 */

public class DefaultTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View view, MotionEvent event){
		return false;
	};
	public void onScale(double s){};
	public void onMotion(MotionEvent e){};
	public void onPointer(int x,int y){};
}
