/*
 * Runnable posted by StereoManager that applies its current enabled flag to the stereo object on
 * the handler's thread.
 */
package com.galsanix.vividruntime.launcher.layout;

final class StereoToggleTask implements Runnable {
	// 呼び出し元の StereoManager を保持
	final StereoManager manager;

	StereoToggleTask(StereoManager stereomanager) {
		manager = stereomanager;
	}

	@Override
	public final void run() {
		// Reads enabled at run time, so quick toggles apply the latest value.
		manager.stereo.setStereoEnabled(manager.enabled);
	}
}
