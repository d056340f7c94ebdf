package com.galsanix.vividruntime.launcher.extension;

import android.util.DisplayMetrics;
import android.view.Display;

import com.norratro.utils.android.Logger;

/**
 * Screen information taken from the display metrics of the default display.
 */
public class MyScreen extends AbstractMyExtension {

	DisplayMetrics displayMetrics = null;

	/**
	 * Constructor to generate the MyScreen.
	 */
	public MyScreen(ExtensionManager mumObj) {
		super(mumObj);
		// Display
		Logger.logVerbose("MyScreen create");

		try {
			// Display metrics acquisition
			Display d = this.getActivity().getWindowManager().getDefaultDisplay();
			displayMetrics = new DisplayMetrics();
			d.getMetrics(displayMetrics);
		} catch (Exception e) {
			displayMetrics = null;
		}
	}

	/**
	 * Get the logical density of the screen.
	 */
	public float getDensity() {
		return (displayMetrics != null) ? displayMetrics.density : 0;
	}

	/**
	 * Gets the screen density expressed in DPI.
	 */
	public int getDensityDpi() {
		return (displayMetrics != null) ? displayMetrics.densityDpi : 0;
	}

	/**
	 * Get the absolute height of the display in pixels.
	 */
	public int getHeightPixels() {
		return (displayMetrics != null) ? displayMetrics.heightPixels : 0;
	}

	/**
	 * Get the absolute width of the display in pixels.
	 */
	public int getWidthPixels() {
		return (displayMetrics != null) ? displayMetrics.widthPixels : 0;
	}

	/**
	 * Get the physical pixels per inch of the display in the X dimension.
	 */
	public float getXDensityDpi() {
		return (displayMetrics != null) ? displayMetrics.xdpi : 0;
	}

	/**
	 * Get the physical pixels per inch of the display in the Y dimension.
	 */
	public float getYDensityDpi() {
		return (displayMetrics != null) ? displayMetrics.ydpi : 0;
	}

	/**
	 * Terminating processing of the class.
	 */
	@Override
	public void stop()
	{
		// Display
		Logger.logVerbose("MyScreen stop");
	}

}
