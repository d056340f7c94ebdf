package com.galsanix.vividruntime.launcher.layout;

/**
 * A device's stereoscopic (3D) display, as StereoManager switches it.
 */
interface StereoSupport {
	void setStereoEnabled(boolean enabled);

	boolean isStereoAvailable();

	float getDepthScale();
}
