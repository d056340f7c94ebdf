/*
 * Shows a text input dialog and makes the caller of doModal wait for the answer. doModal creates a
 * ResultLatch, sends message 0 to a TextInputHandler built around this object, and waits. It
 * returns 0 if the latch is set to true and 1 if it is set to false. Values set through
 * setPropertycv shape the next dialog, and getText returns resultText once hasResult is set.
 * cancelDialog and init release any waiter with false.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.ResultLatch;

/**
 * テキスト入力クラス
 * Text input dialog.
 */
public class MyTextInput extends AbstractMyExtension {

	/**
	 * These are the inputType values; init sets TEXT_INPUT as the default.
	 */
	private static final int TEXT_INPUT			= 0;
	private static final int PASSWORD			= 2000;
	private static final int MULTI_TEXT_INPUT	= 2001;
	private static final int MAIL_ADDRESS		= 2002;
	private static final int NUMBER				= 2003;
	private static final int IMAGE				= 2004;

	private String	message;
	private String	title;
	private String	imagePath;
	private int		maxLength;
	private int		inputType;

	/**
	 * text is the field's initial content; resultText and hasResult hold the answer that getText
	 * reads.
	 */
	String	text;
	String	resultText;
	boolean	hasResult;
	boolean	cancelable;
	boolean	modal;

	AlertDialog dialog = null;
	EditText	editText;

	/**
	 * Set while doModal waits. A non-null latch also makes a second doModal return -8.
	 */
	ResultLatch pendingResult = null;

	private final Handler handler;

	/**
	 * コンストラクタ
	 */
	public MyTextInput(ExtensionManager extensionMgr) {
		super(extensionMgr);
		handler = new TextInputHandler(this);
		init();
	}
	
	final int cancelDialog(){
		// Dismisses and drops the dialog, then releases any waiter with false, so doModal returns
		// 1. It always returns 0.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if(pendingResult != null){
			pendingResult.setResult(false);
		}
		return 0;
	}

	private void init() {
		message = "";
		title = "";
		text = "";
		resultText = "";
		hasResult = false;
		cancelable = true;
		modal = false;
		// A waiter left from an earlier call is released with false before the latch is dropped,
		// so no thread stays blocked on it.
		if (pendingResult != null){
			pendingResult.setResult(false);
		}
		pendingResult = null;
		maxLength = 0;
		inputType = TEXT_INPUT;
	}

	final int showDialog() {
		Rect rect = new Rect();
		getView().getDrawingRect(rect);
		// The field width is the view's drawing width minus 10 pixels; for example, a width of 720
		// gives 710.
		int maxWidth = rect.width() - 10;
		editText = new EditText(getContext());
		editText.setWidth(maxWidth);
		editText.setSingleLine();
		editText.setText(text, TextView.BufferType.NORMAL);
		// Only a positive maxLength adds a LengthFilter; 0 leaves the length unlimited.
		if (maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		// TEXT_INPUT matches no case and keeps EditText's default input type. IMAGE uses the same
		// input type as MAIL_ADDRESS.
		switch (inputType) {
			case PASSWORD:
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			case MULTI_TEXT_INPUT:
				editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
				break;
			case MAIL_ADDRESS:
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case NUMBER:
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case IMAGE:
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
		}
		editText.setOnKeyListener(new TextInputKeyListener(this));

		dialog = new TextInputDialog(this, getContext());
		dialog.setCanceledOnTouchOutside(false);
		// An empty title or message is simply left off the dialog.
		if (title.length() != 0) {
			dialog.setTitle(title);
		}
		if (message.length() != 0) {
			dialog.setMessage(message);
		}

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		if (inputType == IMAGE) {
			ImageView image = new ImageView(getContext());
			// If decoding fails, the image view is still added, 100 pixels high, with no picture.
			try {
				image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			} catch (Exception e) {
				// do nothing
			}
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			layout.addView(image, ViewGroup.LayoutParams.FILL_PARENT, 100);
		}
		// The text field goes below the image when there is one.
		layout.addView(editText);
		dialog.setView(layout);


		dialog.setButton(getContext().getString(StringIds.textInputOk),
				new TextInputOkListener(this));
		dialog.setButton2(getContext().getString(StringIds.textInputCancel),
				new TextInputCancelListener(this));

		// Returns 0 as soon as the dialog is shown; the answer arrives later.
		dialog.show();
		return 0;
	}

	/**
	 * Reset the input state.
	 */
	public int destroy() {
		init();
		return 0;
	}

	/**
	 * テキスト入力ダイアログを表示する。
	 */
	public int doModal() {
		int ret = -8;
		// If a dialog or a waiter already exists, -8 is returned and nothing is shown.
		if (dialog == null && pendingResult == null) {
			pendingResult = new ResultLatch();
			Message msg = handler.obtainMessage(0, 0, 0);
			handler.sendMessage(msg);
			// Waits on the latch until something sets the result.
			boolean is = pendingResult.awaitResult();
			// The latch is cleared after the wait so the next doModal can proceed.
			pendingResult = null;
			if (is) {
				ret = 0;
			} else {
				ret = 1;
			}
		}
		return ret;
	}

	/**
	 * テキストを返す。
	 */
	public String getText() {
		// Returns null until a result has been stored; init clears hasResult.
		if (hasResult) {
			return resultText;
		}
		return null;
	}

	/**
	 * テキスト入力ダイアログをpauseする。
	 */
	@Override
	public void pause() {
		try {
			// The dialog is cancelled only when the screen is off. Any exception is ignored and
			// leaves the dialog open.
			if (dialog != null) {
				PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
				if (!powerManager.isScreenOn()) {
					cancelDialog();
				}
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * resumeは何もしない。
	 */
	@Override
	public void resume() {
		if (dialog != null) {
			// do nothing
		}
	}

	/**
	 * プロパティを文字列で設定する。
	 */
	public int setPropertycv(int key, String value) {
		// Values encode commas as "&#44;". A null value or a bad number is ignored and the call
		// still returns 0.
		try {
			switch (key) {
				// Keys 0, 1 and 2 set the message, the title and the initial text. Key 1002 stores
				// the image path without replacing the comma code.
				case 0:
					this.message = value.replace("&#44;", ",");
					break;
				case 1:
					this.title = value.replace("&#44;", ",");
					break;
				case 2:
					this.text = value.replace("&#44;", ",");
					break;
				case 1002:
					this.imagePath = value;
					break;
				case 1001:
					// Type names are matched ignoring case; an unknown name leaves inputType
					// unchanged.
					if (value.equalsIgnoreCase("password")) {
						this.inputType = PASSWORD;
					} else if (value.equalsIgnoreCase("multi")) {
						this.inputType = MULTI_TEXT_INPUT;
					} else if (value.equalsIgnoreCase("email")) {
						this.inputType = MAIL_ADDRESS;
					} else if (value.equalsIgnoreCase("number")) {
						this.inputType = NUMBER;
					} else if (value.equalsIgnoreCase("image")) {
						this.inputType = IMAGE;
					}
					break;
				case 1000:
					this.maxLength = Integer.parseInt(value);
					break;
				case 1003:
					// Only the exact string "false" turns cancelable off; any other value turns it
					// on.
					if (value.equals("false")) {
						this.cancelable = false;
					} else {
						this.cancelable = true;
					}
					break;
			}
		} catch (Exception e) {
			// do nothing
		}
		return 0;
	}

	/**
	 * テキスト入力ダイアログを停止する。
	 */
	@Override
	public void stop() {
		// Stopping cancels any open dialog and releases a waiting doModal with false.
		cancelDialog();
	}
}
