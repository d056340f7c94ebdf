/*
 * Hosts two ad views in a RelativeLayout that fills the display. Index 0 holds the 320x50 banner
 * and index 1 the 300x250 rectangle, both scaled by display density, and each view has its own
 * slot in every per-type array. Setters act on the view that currentType selects, so selectAdType
 * must be called before setAdValues or setAdVisibility for that type. Layout and visibility
 * changes are posted to the handler as LayoutUpdater and VisibilityUpdater, which call
 * setViewLayout, showAd and hideAd. When a fadeout delay is set, a Timer runs FadeoutTimerTask,
 * which posts back to the handler to hide the ad.
 */
package com.norratro.adview.mobclix;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.norratro.adview.AdContainer;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

import java.util.Timer;

public class AdSense extends RelativeLayout implements MobclixAdViewListener,
		AdContainer {

	/*
	 * Layout anchor flags
	 */
	private static final int ANCHOR_TOP = 0x01;
	private static final int ANCHOR_LEFT = 0x02;
	private static final int ANCHOR_RIGHT = 0x04;
	private static final int ANCHOR_BOTTOM = 0x08;
	/**
	 * Each flag is one bit, so a layout value ORs one vertical flag (TOP, VCENTER, BOTTOM) with
	 * one horizontal flag (LEFT, HCENTER, RIGHT); for example BOTTOM|HCENTER is 0x08|0x20 = 0x28.
	 */
	private static final int ANCHOR_VCENTER = 0x10;
	private static final int ANCHOR_HCENTER = 0x20;

	/*
	 * Ad views, one per ad type
	 */
	MobclixAdView[] adViews;

	/**
	 * Set to true by onSuccessfulLoad and never cleared; VisibilityUpdater starts the show
	 * animation at once only when this is true.
	 */
	boolean[] adLoaded;

	/*
	 * for update main view(invocation by another thread)
	 */
	Handler handler;

	/**
	 * Read once in the constructor: density scales the sizes in setAdType, and the pixel width and
	 * height become the container size used by computeLayout.
	 */
	private DisplayMetrics metrics;
	private int containerWidth;
	private int containerHeight;

	/*
	 * Current ad type (0: Large Banner, 1: Medium Rectangle) and size
	 */
	int currentType;
	/**
	 * One width and height pair is shared by both types, and setAdType recomputes it in pixels on
	 * every type change.
	 */
	private int adWidth;
	private int adHeight;

	/*
	 * for hide ad & fadeout
	 */
	private Animation[] outAnimations;
	private Animation[] inAnimations;
	/**
	 * Delay in milliseconds before an ad shown by showAd is hidden automatically; 0 means no timer
	 * is scheduled.
	 */
	private long[] fadeoutTimes;

	/*
	 * Schedule timer
	 */
	private Timer[] fadeoutTimers;

	/**
	 * Each task is paired with the Timer at the same index, and cancelFadeout cancels and clears
	 * both.
	 */
	private FadeoutTimerTask[] fadeoutTasks;

	/*
	 * Status variables
	 */
	int[] layoutFlags;

	/**
	 * True from the moment showAd starts the in-animation until hideAd starts the out-animation;
	 * showAd returns early while it is true.
	 */
	private boolean[] visibleFlags;

	/**
	 * Set by setViewLayout and cleared by showAd or hideAd, so an ad that loads after its view was
	 * made visible can still be shown from onSuccessfulLoad.
	 */
	private boolean[] pendingShow;

	/*
	 * Set ad type(Large Banner or Medium Rectangle)
	 */
	@Override
	public final int selectAdType(int value) {
		// Only 1 and 3 reach setAdType; any other value returns -2 and leaves the current type
		// unchanged.
		int ret = -2;
		switch (value) {
		case 1:
		case 3: {
			ret = setAdType(value);
			break;
		}
		default: {
			break;
		}
		}
		return ret;
	}

	/*
	 * Set ad refresh rate
	 */
	private int applyRefreshTime(long value) {
		// A negative value returns -5, and an exception from the view leaves the result at -2.
		int ret = -2;
		if (value >= 0) {
			try {
				adViews[currentType].setRefreshTime(value);
				ret = 0;
			} catch (Exception e) {
			}
		} else {
			ret = -5;
		}
		return ret;
	}

	/*
	 * Set fadeout(auto hide) time
	 */
	private int applyFadeoutTime(long value) {
		int ret = -2;
		if (value >= 0) {
			try {
				// Stored only; the new delay applies at the next showAd and does not reschedule a
				// timer that is already running.
				fadeoutTimes[currentType] = value;
				ret = 0;
			} catch (Exception e) {
				String message = "AdSense set fadeout time failed."
						+ e.toString();
			}
		} else {
			ret = -5;
		}
		return ret;
	}

	/*
	 * Set ad fields(layout, refresh etc)
	 */
	@Override
	public final int setAdValues(int fieldName, int value) {
		// Any exception raised inside the switch, such as one from the ad view, becomes this
		// return value.
		final int RET = -32768;
		try {
			switch (fieldName) {
			// layout
			case 12544: {
				// Any combination not listed stays at -5, for example a single flag or TOP|BOTTOM.
				int ret = -5;
				switch (value) {
				case ANCHOR_TOP | ANCHOR_LEFT:
				case ANCHOR_TOP | ANCHOR_RIGHT:
				case ANCHOR_BOTTOM | ANCHOR_LEFT:
				case ANCHOR_BOTTOM | ANCHOR_RIGHT:
				case ANCHOR_TOP | ANCHOR_HCENTER:
				case ANCHOR_BOTTOM | ANCHOR_HCENTER:
					ret = 0;
					break;
				// Vertical centering is accepted only while the rectangle (type 1) is current;
				// with the banner current these values return -2.
				case ANCHOR_VCENTER | ANCHOR_LEFT:
				case ANCHOR_VCENTER | ANCHOR_RIGHT:
				case ANCHOR_VCENTER | ANCHOR_HCENTER:
					// Medium Rectangle only
					if (currentType == 1) {
						ret = 0;
					} else {
						ret = -2;
					}
					break;
				default:
					break;
				}
				// Only accepted values are stored, and the relayout is posted so that the view is
				// changed on the handler's thread rather than on the caller's.
				if (ret == 0) {
					layoutFlags[currentType] = value;
					handler.post(new LayoutUpdater(this));
				}
				return ret;
			}
			// refresh time
			case 13056: {
				return applyRefreshTime((long) value);
			}
			// fadeout time
			case 13057: {
				return applyFadeoutTime((long) value);
			}
			// test mode
			case 12800: {
				// Only 0 and 1 are accepted; any other value returns -5 without changing the view.
				if (value == 0) {
					adViews[currentType].setTestMode(false);
					return 0;
				} else if (value == 1) {
					adViews[currentType].setTestMode(true);
					return 0;
				} else {
					return -5;
				}
			}
			default: {
				return -2;
			}
			}
		} catch (Exception e) {
			String message = "AdSense setAdValues: " + e.toString();
			return RET;
		}
	}

	/*
	 * Set view layout arguments
	 */
	public final int setViewLayout(final int layout, View view) {
		int h;
		int v;
		// edge the banner slides from: bottom (also for vertical center) or top
		int edge;
		// Bottom is tested before vertical center and top, so the first matching pair wins.
		// Vertical-center layouts slide from the bottom edge, like bottom-anchored ones.
		if ((layout & ANCHOR_BOTTOM) != 0 && (layout & ANCHOR_LEFT) != 0) {
			h = RelativeLayout.ALIGN_PARENT_LEFT;
			v = RelativeLayout.ALIGN_PARENT_BOTTOM;
			edge = ANCHOR_BOTTOM;
		} else if ((layout & ANCHOR_BOTTOM) != 0
				&& (layout & ANCHOR_HCENTER) != 0) {
			h = RelativeLayout.CENTER_HORIZONTAL;
			v = RelativeLayout.ALIGN_PARENT_BOTTOM;
			edge = ANCHOR_BOTTOM;
		} else if ((layout & ANCHOR_BOTTOM) != 0
				&& (layout & ANCHOR_RIGHT) != 0) {
			h = RelativeLayout.ALIGN_PARENT_RIGHT;
			v = RelativeLayout.ALIGN_PARENT_BOTTOM;
			edge = ANCHOR_BOTTOM;
		} else if ((layout & ANCHOR_VCENTER) != 0
				&& (layout & ANCHOR_LEFT) != 0) {
			h = RelativeLayout.ALIGN_PARENT_LEFT;
			v = RelativeLayout.CENTER_VERTICAL;
			edge = ANCHOR_BOTTOM;
		} else if ((layout & ANCHOR_VCENTER) != 0
				&& (layout & ANCHOR_HCENTER) != 0) {
			h = RelativeLayout.CENTER_HORIZONTAL;
			v = RelativeLayout.CENTER_VERTICAL;
			edge = ANCHOR_BOTTOM;
		} else if ((layout & ANCHOR_VCENTER) != 0
				&& (layout & ANCHOR_RIGHT) != 0) {
			h = RelativeLayout.ALIGN_PARENT_RIGHT;
			v = RelativeLayout.CENTER_VERTICAL;
			edge = ANCHOR_BOTTOM;
		} else if ((layout & ANCHOR_TOP) != 0
				&& (layout & ANCHOR_LEFT) != 0) {
			h = RelativeLayout.ALIGN_PARENT_LEFT;
			v = RelativeLayout.ALIGN_PARENT_TOP;
			edge = ANCHOR_TOP;
		} else if ((layout & ANCHOR_TOP) != 0
				&& (layout & ANCHOR_HCENTER) != 0) {
			h = RelativeLayout.CENTER_HORIZONTAL;
			v = RelativeLayout.ALIGN_PARENT_TOP;
			edge = ANCHOR_TOP;
		} else if ((layout & ANCHOR_TOP) != 0
				&& (layout & ANCHOR_RIGHT) != 0) {
			h = RelativeLayout.ALIGN_PARENT_RIGHT;
			v = RelativeLayout.ALIGN_PARENT_TOP;
			edge = ANCHOR_TOP;
		} else {
			// Reached when no pair matches, including the default 0 for a type whose layout was
			// never set; the view, animations and pendingShow stay untouched.
			return -1;
		}
		String message = "Set view size(" + adWidth + "," + adHeight + ")";
		// The size comes from setAdType; for example the banner at density 2.0 becomes 640x100
		// pixels.
		LayoutParams params = new RelativeLayout.LayoutParams(adWidth,
				adHeight);

		params.addRule(h);
		params.addRule(v);

		// Replaces the 0x0 parameters that the constructor gave the view.
		updateViewLayout(view, params);

		try {
			Animation inAnim = null;
			Animation outAnim = null;
			// The animation slot and the size both come from currentType, so the view passed in
			// must be adViews[currentType], which both callers pass.
			switch (currentType) {
			// Large Banner: slide
			case 0:
				if (edge == ANCHOR_BOTTOM) {
					// The banner slides by its own height; with adHeight 100 the in-animation
					// starts 100 px below its final place and ends at offset 0.
					inAnim = new TranslateAnimation(0, 0, adHeight, 0);
					outAnim = new TranslateAnimation(0, 0, 0, adHeight);
				} else {
					inAnim = new TranslateAnimation(0, 0, -adHeight, 0);
					outAnim = new TranslateAnimation(0, 0, 0, -adHeight);
				}
				inAnim.setDuration(200L);
				outAnim.setDuration(200L);
				break;
			// Medium Rectangle: fade
			case 1:
				inAnim = new AlphaAnimation(0, 1);
				outAnim = new AlphaAnimation(1, 0);
				inAnim.setDuration(300L);
				outAnim.setDuration(300L);
				break;
			}
			inAnimations[currentType] = inAnim;
			outAnimations[currentType] = outAnim;

		} catch (Exception e) {
			String message1 = "set animation failed." + e.toString();
		}
		// Marks that a show is wanted even when no ad has loaded yet.
		pendingShow[currentType] = true;
		return 0;
	}

	/*
	 * Calculate view layout
	 */
	@Override
	public final int getAdLayout(int[] layout) {
		// The array must hold at least four ints; a shorter one throws inside computeLayout, which
		// then returns -32768.
		return computeLayout(layout);
	}

	/*
	 * Calculate view position and size: x, y, width, height
	 */
	private int computeLayout(int[] layout) {
		try {
			int h = 0;
			int v = 0;
			if ((layoutFlags[currentType] & ANCHOR_BOTTOM) != 0
					&& (layoutFlags[currentType] & ANCHOR_LEFT) != 0) {
				h = ANCHOR_LEFT;
				v = ANCHOR_BOTTOM;
			} else if ((layoutFlags[currentType] & ANCHOR_BOTTOM) != 0
					&& (layoutFlags[currentType] & ANCHOR_HCENTER) != 0) {
				h = ANCHOR_HCENTER;
				v = ANCHOR_BOTTOM;
			} else if ((layoutFlags[currentType] & ANCHOR_BOTTOM) != 0
					&& (layoutFlags[currentType] & ANCHOR_RIGHT) != 0) {
				h = ANCHOR_RIGHT;
				v = ANCHOR_BOTTOM;
			} else if ((layoutFlags[currentType] & ANCHOR_VCENTER) != 0
					&& (layoutFlags[currentType] & ANCHOR_LEFT) != 0) {
				h = ANCHOR_LEFT;
				v = ANCHOR_VCENTER;
			} else if ((layoutFlags[currentType] & ANCHOR_VCENTER) != 0
					&& (layoutFlags[currentType] & ANCHOR_HCENTER) != 0) {
				h = ANCHOR_HCENTER;
				v = ANCHOR_VCENTER;
			} else if ((layoutFlags[currentType] & ANCHOR_VCENTER) != 0
					&& (layoutFlags[currentType] & ANCHOR_RIGHT) != 0) {
				h = ANCHOR_RIGHT;
				v = ANCHOR_VCENTER;
			} else if ((layoutFlags[currentType] & ANCHOR_TOP) != 0
					&& (layoutFlags[currentType] & ANCHOR_LEFT) != 0) {
				h = ANCHOR_LEFT;
				v = ANCHOR_TOP;
			} else if ((layoutFlags[currentType] & ANCHOR_TOP) != 0
					&& (layoutFlags[currentType] & ANCHOR_HCENTER) != 0) {
				h = ANCHOR_HCENTER;
				v = ANCHOR_TOP;
			} else if ((layoutFlags[currentType] & ANCHOR_TOP) != 0
					&& (layoutFlags[currentType] & ANCHOR_RIGHT) != 0) {
				h = ANCHOR_RIGHT;
				v = ANCHOR_TOP;
			} else {
				return -1;
			}

			// Uses the container size taken at construction. For example, a 1080-wide container
			// with a 600-wide rectangle and HCENTER gives x = 540 - 300 = 240, and BOTTOM on a
			// 1920-high container with a 500-high ad gives y = 1420.
			int x = 0;
			int y = 0;
			if (h == ANCHOR_LEFT) {
				x = 0;
			} else if (h == ANCHOR_HCENTER) {
				x = containerWidth / 2 - adWidth / 2;
			} else if (h == ANCHOR_RIGHT) {
				x = containerWidth - adWidth;
			}

			if (v == ANCHOR_TOP) {
				y = 0;
			} else if (v == ANCHOR_VCENTER) {
				y = containerHeight / 2 - adHeight / 2;
			} else if (v == ANCHOR_BOTTOM) {
				y = containerHeight - adHeight;
			}

			layout[0] = x;
			layout[1] = y;
			layout[2] = adWidth;
			layout[3] = adHeight;
			return 0;
		} catch (Exception e) {
			String message = "get layout failed." + e.toString();
			return -32768;
		}
	}

	/*
	 * Toggle ad view visibility on the handler's thread
	 */
	private void postViewUpdate() {
		// Always posts; VisibilityUpdater decides whether to show or hide from the view's
		// visibility at the time it runs.
		handler.post(new VisibilityUpdater(this));
	}

	/*
	 * Set ad type and size
	 */
	private int setAdType(int type) {
		// Sizes are dp values multiplied by density and truncated by the int cast; for example the
		// banner at density 1.5 becomes 480x75.
		try {
			switch (type) {
			// Large Banner
			case 1:
				currentType = 0;
				this.adWidth = (int) (320.0F * this.metrics.density);
				this.adHeight = (int) (50.0F * this.metrics.density);
				break;
			// Medium Rectangle
			case 3:
				currentType = 1;
				this.adWidth = (int) (300.0F * this.metrics.density);
				this.adHeight = (int) (250.0F * this.metrics.density);
				break;
			default:
				return -2;
			}
		} catch (Exception e) {
			String message = "AdSense setAdActivTyep: " + e.toString();
			return -32768;
		}
		return 0;
	}

	/**
	 * Passes a null Context and sets no fields.
	 */
	protected AdSense() {
		super(null);
	}

	/*
	 * Both ad views start hidden; the container covers the game view.
	 */
	public AdSense(Context context) {
		super(context);
		// A Handler made with no arguments posts to the looper of the thread that runs this
		// constructor.
		handler = new Handler();
		metrics = context.getResources().getDisplayMetrics();
		containerWidth = metrics.widthPixels;
		containerHeight = metrics.heightPixels;
		adViews = new MobclixAdView[2];
		adLoaded = new boolean[2];
		outAnimations = new Animation[2];
		inAnimations = new Animation[2];
		fadeoutTimes = new long[2];
		fadeoutTimers = new Timer[2];
		fadeoutTasks = new FadeoutTimerTask[2];
		layoutFlags = new int[2];
		visibleFlags = new boolean[2];
		pendingShow = new boolean[2];
		for (int i = 0; i < 2; i++) {
			adViews[i] = new MobclixAdView(context);
			adViews[i].addMobclixAdViewListener(this);
			adViews[i].setVisibility(View.INVISIBLE);
			// Each view starts at 0x0 until setViewLayout gives it the ad size.
			addView(adViews[i], new RelativeLayout.LayoutParams(0, 0));
		}
		// Type 0 (Large Banner) is current until the engine selects another.
		setAdType(1);
	}

	/*
	 * Get visibility of ad view (1: visible, 0: hidden)
	 */
	@Override
	public final int getAdVisibility() {
		try {
			if (adViews[currentType].getVisibility() == View.VISIBLE) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			String message = "AdSense getAdVisibility: " + e.toString();
			return -32768;
		}
	}

	/*
	 * Stop all ad views
	 */
	public final void stopAll() {
		// An exception on one index ends the loop, so views after it are left as they were.
		for (int i = 0; i < 2; i++) {
			try {
				cancelFadeout(i);
				adViews[i].pause();
				adViews[i].clearAnimation();
				adViews[i].setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				String message = "AdSense stoping failed." + e.toString();
				break;
			}
		}
	}

	/*
	 * Stop ad view
	 */
	public final void stopType(int adType) {
		try {
			// Cancels any pending auto-hide, pauses the view, drops any running animation and
			// hides the view.
			cancelFadeout(adType);
			adViews[adType].pause();
			adViews[adType].clearAnimation();
			adViews[adType].setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			String message = "AdSense stoping failed." + e.toString();
		}
	}

	/*
	 * Set ad view visibility (0: hide, 1: show)
	 */
	@Override
	public final int setAdVisibility(int flag) {
		int ret = 0;
		try {
			String message = "[TYPE=" + currentType + "] setAdVisibility("
					+ flag + ") view=" + adViews[currentType];

			// A request posts only when the view is not already in the target state; the view must
			// be exactly INVISIBLE, the state this class uses for hidden, for a show to be posted.
			if (flag == 0) {
				if (adViews[currentType].getVisibility() == View.VISIBLE) {
					postViewUpdate();
				}
			} else if (flag == 1) {
				if (adViews[currentType].getVisibility() == View.INVISIBLE) {
					postViewUpdate();
				}
			} else {
				ret = -5;
			}
		} catch (Exception e) {
			String message = "AdSense setAdVisibility: " + e.toString();
			ret = -32768;
		}
		return ret;
	}

	private void cancelFadeout(int type) {
		try {
			// A type with no scheduled task or timer is left as it is.
			if (fadeoutTasks[type] != null) {
				fadeoutTasks[type].cancel();
				fadeoutTasks[type] = null;
			}
			if (fadeoutTimers[type] != null) {
				fadeoutTimers[type].cancel();
				fadeoutTimers[type] = null;
			}
		} catch (Exception e) {
			String message = "FadeoutTimer cancel failed." + e.toString();
		}
	}

	@Override
	public void onSuccessfulLoad(final MobclixAdView view) {
		int type = 0;
		// Views are matched by identity, and callbacks from any other view are ignored.
		if (view == adViews[0]) {
			type = 0;
		} else if (view == adViews[1]) {
			type = 1;
		} else {
			return;
		}
		String message = "onSuccessfulLoad viewType=" + type;
		adLoaded[type] = true;
		// Shows the ad only if a show is still pending and VisibilityUpdater has already made the
		// view visible.
		if (pendingShow[type] == true
				&& adViews[type].getVisibility() == View.VISIBLE) {
			showAd(type);
		}
	}

	public final void showAd(int adType) {
		try {
			// Returning here also skips scheduling, so a second call cannot start a second fadeout
			// timer.
			if (visibleFlags[adType] == true) {
				return;
			}
			String message = "[TYPE=" + adType
					+ "] start visibleAnimation(mAdSenseView[type]:"
					+ adViews[adType] + ", mInAnimation[type]:"
					+ inAnimations[adType] + ")";
			adViews[adType].startAnimation(inAnimations[adType]);
			visibleFlags[adType] = true;
			pendingShow[adType] = false;

		} catch (Exception e) {
			String message = "visibleAnimation:" + e.toString();
		}
		try {
			if (fadeoutTimes[adType] != 0) {
				// Each show creates a new Timer that runs the task once, after fadeoutTimes
				// milliseconds.
				fadeoutTimers[adType] = new Timer();
				fadeoutTasks[adType] = new FadeoutTimerTask(this);
				fadeoutTasks[adType].setType(adType);
				fadeoutTimers[adType].schedule(fadeoutTasks[adType],
						fadeoutTimes[adType]);
			}
		} catch (Exception e) {
			String message = "FadeoutTimer start failed." + e.toString();
		}
	}

	public final void hideAd(int adType) {
		// An ad that was never shown is stopped at once; otherwise the out-animation plays and
		// HideAnimationListener calls stopType when it ends.
		if (visibleFlags[adType] == false) {
			stopType(adType);
		} else {
			try {
				HideAnimationListener listener = new HideAnimationListener(this);
				listener.setType(adType);
				outAnimations[adType].setAnimationListener(listener);
				String message = "[TYPE=" + adType
						+ "] start invisibleAnimation";
				adViews[adType].startAnimation(outAnimations[adType]);
				visibleFlags[adType] = false;
				pendingShow[adType] = false;
			} catch (Exception e) {
				String message = "invisibleAnimation:" + e.toString();
			}
			cancelFadeout(adType);
		}
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView view, String string) {
		String message = "The custom ad responded with '" + string
				+ "' when touched!";
	}

	@Override
	public void onFailedLoad(MobclixAdView view, int errCode) {

		int type = 0;
		String message = "The ad request failed with error code: " + errCode;
		if (view == adViews[0]) {
			type = 0;
		} else if (view == adViews[1]) {
			type = 1;
		} else {
			return;
		}

		// While the view is visible and no show is pending, this marks one as pending and requests
		// a new ad; if the request succeeds, onSuccessfulLoad shows it.
		if (pendingShow[type] == false
				&& adViews[type].getVisibility() == View.VISIBLE) {
			pendingShow[type] = true;
			try {
				adViews[type].resume();
				adViews[type].getAd();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView view, int openType) {
		String message = "The ad request returned open allocation code: "
				+ openType;
		return false;
	}

	@Override
	public String keywords() {
		// Returns a fixed keyword string for every request.
		return "VIVIDRuntime";
	}

	@Override
	public String query() {
		return "query";
	}

	@Override
	public void onAdClick(MobclixAdView view) {
	}
}
