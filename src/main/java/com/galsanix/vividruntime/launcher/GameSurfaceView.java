/*
 * A GLSurfaceView tied to a RuntimeInitActivity; its GlRenderer receives that activity so it can
 * close it once GL starts.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.opengl.GLSurfaceView;

public final class GameSurfaceView extends GLSurfaceView  {
	final RuntimeInitActivity activity;
	
	public GameSurfaceView(RuntimeInitActivity activity, Context context) {
		super(context);

		this.activity = activity;
		setRenderer(new GlRenderer(activity));
	}
}
