/*
 * Reads the GL vendor and renderer strings when the surface is first created, logs them, stores
 * each encrypted in preferences, then sets the activity result to OK and finishes the activity.
 * Drawing and resizing are no-ops, because the activity closes right after the first surface
 * creation.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// 起動時にfinishを呼ぶためのレンダラクラス
public final class GlRenderer implements GLSurfaceView.Renderer
{
	final RuntimeInitActivity activity;
	
	public GlRenderer(RuntimeInitActivity act) {
		activity = act;
	}

	public final void onDrawFrame(GL10 gl) {
	}

	public final void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Logger.logDebug("onSurfaceCreated");
		Logger.logDebug("vendor:" + gl.glGetString(GL10.GL_VENDOR));
		Logger.logDebug("renderer:" + gl.glGetString(GL10.GL_RENDERER));
		// Any storage failure is swallowed, so the activity still returns RESULT_OK and finishes
		// even if the GL strings were not saved.
		try {
			PrefsStore.putEncrypted(activity, "gl_vendor", gl.glGetString(GL10.GL_VENDOR),
					"djw4tbvadgt42nve");
			PrefsStore.putEncrypted(activity, "gl_renderer", gl.glGetString(GL10.GL_RENDERER),
					"djw4tbvadgt42nve");
		}
		catch (final Exception e) {}
		
		//結果コードとして OK を仕込んでおく
		activity.setResult(Activity.RESULT_OK, null);
		activity.finish();
	}
}
