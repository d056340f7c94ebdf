package com.norratro.adview;

import com.norratro.adview.admob.AdMobView;

/**
 * An ad banner view driven by the engine through MyGgee. Results: 0 done, -2 not supported,
 * -5 bad value, -32768 failure.
 */
public interface AdContainer {

	/** Selects the banner type (1: large banner, 3: medium rectangle). */
	int selectAdType(int type);

	/** Sets a banner value (layout anchor, refresh time, auto-hide time, test mode). */
	int setAdValues(int fieldName, int value);

	/** Fills x, y, width and height of the banner. */
	int getAdLayout(int[] layout);

	/** 1 when the banner is shown, 0 when not. */
	int getAdVisibility();

	/** Shows (1) or hides (0) the banner. */
	int setAdVisibility(int flag);

	/** Releases every AdMob banner, when the game screen finishes. */
	static void destroyAll() {
		// Releases the AdMob banners only; a banner built after this call registers again and
		// needs another call.
		AdMobView.destroyAll();
	}
}
