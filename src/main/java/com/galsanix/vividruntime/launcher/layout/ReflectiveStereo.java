/*
 * Reaches device-specific stereoscopic display APIs through reflection so the app runs on devices
 * without them. The constructor looks up SurfaceView.setStereoView and a depth-settings Parallax
 * object; the other methods invoke them only when lookup succeeded and otherwise do nothing or
 * return a neutral depth of 1.0.
 */
package com.galsanix.vividruntime.launcher.layout;

import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.Method;

/**
 * スマートフォン用 立体視表示
 */
public final class ReflectiveStereo implements StereoSupport {
	/** setStereoView(boolean) メソッド */
	private Method setStereoViewMethod;

	/** get3dDepthSettingsFl() メソッド */
	private Method getDepthMethod;

	/** Sharp Parallax オブジェクト */
	private Object parallax;

	/** View */
	private View view;

	ReflectiveStereo(View view) {
		this.view = view;

		try {
			// 立体視対応端末のAPIをリフレクションで取得
			setStereoViewMethod = SurfaceView.class.getMethod("setStereoView",
					boolean.class);
		} catch (Exception exception) {
			// Without setStereoView the object reports stereo as unavailable.
			setStereoViewMethod = null;
			String message = "Stereo new error" + exception.toString();
		}

		try {
			Class<?> c = Class.forName("jp.co.sharp.android.stereo3d.Parallax");
			getDepthMethod = c.getMethod("get3dDepthSettingsFl", (Class[]) null);
			parallax = c.newInstance();
		} catch (Exception exception) {
			// If the Parallax class or its method can't be found, every field is cleared, so
			// isStereoAvailable is false even when setStereoView exists.
			setStereoViewMethod = null;
			getDepthMethod = null;
			parallax = null;
			view = null;
			String message = "Stereo getMethod error" + exception.toString();
		}
	}

	/**
	 * setStereoView(boolean) を呼び出す
	 */
	@Override
	public final void setStereoEnabled(boolean enabled) {
		String message = "setStereoView enabled:" + enabled;
		// Invocation errors are swallowed, leaving the view's stereo state unchanged.
		if (view != null && setStereoViewMethod != null) {
			try {
				// スマートフォン用立体視描画呼び出し
				setStereoViewMethod.invoke(view, enabled);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 立体視が利用可能か
	 */
	@Override
	public final boolean isStereoAvailable() {
		return (setStereoViewMethod != null);
	}

	/**
	 * 立体視の深度調整量を取得
	 */
	@Override
	public final float getDepthScale() {
		if (view != null && getDepthMethod != null) {
			try {
				// get3dDepthSettingsFl呼び出し
				return ((Float) (getDepthMethod.invoke(parallax, (Object[]) null)))
						.floatValue();
			} catch (Exception e) {
			}
		}
		// 1.0 is returned when depth can't be read, the same value StereoManager uses when no
		// stereo support exists.
		return 1.0f;
	}
}
