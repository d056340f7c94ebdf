/*
 * Shows a fixed-size solid green panel, centred at the top of this layout, as the AdContainer
 * banner, and reports its place and visibility to the engine. Each instance adds itself to a
 * static list shared by all instances, so that destroyAll can strip the children of every instance
 * at once when the game screen finishes.
 */
package com.norratro.adview.admob;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.norratro.adview.AdContainer;

import java.util.ArrayList;

/**
 * AdMob banner slot: a plain stand-in for the AdMob service (not rebuilt) that shows a solid 320x50 panel
 * at the top of its layout.
 */
public class AdMobView extends RelativeLayout implements AdContainer {

	/**
	 * Holds each AdMobView built since the last destroyAll, which empties it.
	 */
	private static final ArrayList<AdMobView> views = new ArrayList<AdMobView>();

	private final View banner;
	private final int adWidth;
	private final int adHeight;

	public AdMobView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Size is 320x50 dp in pixels: density 2.0 gives 640x100, and the cast drops any fraction.
		adWidth = (int) (320.0F * density);
		adHeight = (int) (50.0F * density);
		banner = new View(context);
		banner.setBackgroundColor(Color.rgb(0x30, 0xA0, 0x50));
		banner.setVisibility(View.INVISIBLE);
		LayoutParams params = new LayoutParams(adWidth, adHeight);
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_TOP);
		addView(banner, params);
		views.add(this);
	}

	/** Releases every AdMob banner. */
	public static void destroyAll() {
		for (AdMobView view : views) {
			view.removeAllViews();
		}
		views.clear();
	}

	@Override
	public int selectAdType(int type) {
		// Only type 1 (large banner) is accepted; 3 and every other value return -2.
		return (type == 1) ? 0 : -2;
	}

	@Override
	public int setAdValues(int fieldName, int value) {
		return -2;
	}

	@Override
	public int getAdLayout(int[] layout) {
		// Centres x in this layout: a width of 1080 with a 640-pixel banner gives (1080-640)/2 =
		// 220. The array needs at least four slots.
		layout[0] = (getWidth() - adWidth) / 2;
		layout[1] = 0;
		layout[2] = adWidth;
		layout[3] = adHeight;
		return 0;
	}

	@Override
	public int getAdVisibility() {
		return (banner.getVisibility() == View.VISIBLE) ? 1 : 0;
	}

	@Override
	public int setAdVisibility(int flag) {
		if (flag != 0 && flag != 1) {
			return -5;
		}
		// The change runs later on this view's UI thread, so 0 is returned before the banner
		// changes, and getAdVisibility can still report the old state until then.
		post(new Runnable() {
			public void run() {
				banner.setVisibility(flag == 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		return 0;
	}
}
