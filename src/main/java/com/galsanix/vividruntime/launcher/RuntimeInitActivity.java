/*
 * Shows a GameSurfaceView as its whole content and checks whether the GL vendor and renderer
 * strings have already been stored in preferences.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.norratro.utils.android.PrefsStore;

public class RuntimeInitActivity extends Activity {
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GameSurfaceView surface = new GameSurfaceView(this, this);
		setContentView(surface);
	}

	/**
	 * GLのベンダー名とレンダラー名が保存済みかを返す
	 */
	public static boolean hasGlInfo (Context context) {
		String gl_vendor = "";
		String gl_renderer = "";
		// The result starts true and becomes false if either stored value is empty, so both must
		// be present.
		boolean result = true;

		gl_vendor = PrefsStore.getDecrypted(context, "gl_vendor", "djw4tbvadgt42nve");
        if (0 == gl_vendor.length()) {
        	result = false;
        }
		gl_renderer = PrefsStore.getDecrypted(context, "gl_renderer", "djw4tbvadgt42nve");
        if (0 == gl_renderer.length()) {
        	result = false;
        }
        return result;
	}
}
