/*
 * Runnable that takes the view GameViewManager returns for index 5, sets it to GONE so it no
 * longer takes layout space, then logs a debug line.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

import com.galsanix.vividruntime.launcher.GameViewManager;
import com.norratro.utils.android.Logger;

final class CoverHideTask implements Runnable {
	final MyGgee ggee;
	CoverHideTask(MyGgee myg){
		ggee = myg;
	}
	@Override
	public final void run() {
		View surfaceCover = GameViewManager.getInstance().getView(5);
		surfaceCover.setVisibility(View.GONE);
		Logger.logDebug("***** Cover END! *****");
	}
}
