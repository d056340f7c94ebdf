package com.norratro.sns;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A footer or footer menu button: the URL it opens and its skin images (released, pressed,
 * highlight and, for the centre button, pressed while the menu is open).
 */
public class FooterButton extends Button {

	private String url;

	private Drawable imgReleased;

	private Drawable imgPressed;

	private Drawable imgHighlight;

	private Drawable imgOpenedPressed;

	/**
	 * These two flags record which skin is shown, because the background drawable alone does not
	 * tell.
	 */
	private boolean statePressed = false;

	private boolean stateHighlight = false;

	public FooterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setImgReleased(Drawable drawable) {
		this.imgReleased = drawable;
	}

	public final void setImgPressed(Drawable drawable) {
		this.imgPressed = drawable;
	}

	public final void setImgHighlight(Drawable drawable) {
		this.imgHighlight = drawable;
	}

	public final void setImgOpenedPressed(Drawable drawable) {
		this.imgOpenedPressed = drawable;
	}

	public final boolean isStatePressed() {
		return statePressed;
	}

	public final boolean isStateHighlight() {
		return stateHighlight;
	}

	/**
	 * The only call that clears stateHighlight; it resets both flags.
	 */
	public final void changeImgReleased() {
		setBackgroundDrawable(imgReleased);
		statePressed = false;
		stateHighlight = false;
	}

	/** Pressed image; a highlighted button stays marked highlighted while pressed. */
	public final void changeImgPressed() {
		setBackgroundDrawable(imgPressed);
		statePressed = true;
	}

	/**
	 * Clears the pressed flag, but stateHighlight stays set until changeImgReleased().
	 */
	public final void changeImgHighlight() {
		setBackgroundDrawable(imgHighlight);
		statePressed = false;
		stateHighlight = true;
	}

	/**
	 * Like changeImgPressed() but with the open-menu image. stateHighlight is left as it was.
	 */
	public final void changeImgOpendPressed() {
		setBackgroundDrawable(imgOpenedPressed);
		statePressed = true;
	}
}
