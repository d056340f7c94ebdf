package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.view.View;

/**
 * What ExtensionManager forwards to each engine extension; the engine finds them through getExtensonByName.
 */
public interface MyExtensionInterface {
	void stop();
	void pause();
	void resume();
	void runtime_stop();
	void configurationChanged();
	void setOrientation(String nextOrientationStr);
	void extActivityResult(int requestCode, int resultCode, Intent data);
	void focusChange(boolean pageVisible);
	void focusChanged(boolean hasFocus);
	/**
	 * The name the engine's lookup by name compares against.
	 */
	String getExtensionName();
	void SetLocalView(View view);
	/**
	 * type selects which extra is meant. What each type means is up to the extension.
	 */
	void setExtraString(int type, String value);
	void setExtraBoolean(int type, boolean value);
}
