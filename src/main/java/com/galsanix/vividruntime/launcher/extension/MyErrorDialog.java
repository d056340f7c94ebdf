/*
 * Turns a non-zero error code into a message and a set of buttons, then has an AlertDialog shown
 * on the handler's thread while the calling thread waits on a ResultLatch. setCode picks a builder
 * that fills message, the showPositive and inquiry flags and the action and mail intents. show
 * posts ErrorDialogShowRunnable and blocks, while showDialog builds the dialog from those fields
 * and hands clicks to ErrorDialogClickListener. stop dismisses the dialog and releases the latch
 * with false, so a waiting setCode returns.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.IntentReceiverActivity;
import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.ResultLatch;

public class MyErrorDialog extends AbstractMyExtension {

	private AlertDialog dialog = null;

	private String message;

	private boolean inquiry = false;
	private boolean showPositive = false;

	Intent actionIntent;
	Intent mailIntent;

	ResultLatch waitDialog = null;

	/**
	 * Created in the constructor, so posted work runs on the looper of the thread that built this
	 * object.
	 */
	private final Handler handler;

	public MyErrorDialog(ExtensionManager aExtensionManager) {
		super(aExtensionManager);

		handler = new Handler();
	}

	private String addErrorCode(int code) {
		// Eight lowercase hex digits, zero-padded, e.g. 255 gives "000000ff" and -1 gives
		// "ffffffff".
		return String.format("%08x", code);
	}

	private void setApkUpdateMessage(int aCode) {
		showPositive = true;

		Logger.logDebug("setApkUpdateMessage");

		// Outside a launcher the message points to a direct APK download; through the launcher it
		// opens the market search for this package's name.
		if (!ServiceProvider.isNotLauncher(getContext())) {
			// 通常配信の場合APKのアップデート
			message = getContext().getString(StringIds.apk_update_message);
			message = message.replaceAll("%%application_name%%", getContext().getString(StringIds.app_name));

			String url = getContext().getString(StringIds.apk_download_url);
			String msg = "apk download url:" + url;

			actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK allows the intent to be started from a context that is not an activity.
			actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		} else {
			// ランチャー経由のアプリの場合、マーケットのURLを開く

			message = getContext().getString(StringIds.market_update_message);
			message = message.replaceAll("%%market_name%%", LaunchConfig.getInstance().getMarketName());

			actionIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(ServiceProvider.getInstance().getMarketSearchBase() + getContext().getPackageName()));
		}
	}

	private void setInquiryMessage(int aCode) {
		showPositive = true;

		Logger.logDebug("setInquiryMessage");

		if (!ServiceProvider.isNotLauncher(getContext())) {
			message = getContext().getString(StringIds.inquiry_message);
			message = message.replaceAll("%%application_name%%", getContext().getString(StringIds.app_name));

			// アプリトップへ遷移
			actionIntent = new Intent(Intent.ACTION_MAIN, null, getContext(), IntentReceiverActivity.class);
		} else {
			message = getContext().getString(StringIds.launcher_inquiry_message);

			actionIntent = new Intent(Intent.ACTION_MAIN);
			actionIntent.setClassName(getContext().getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader");
		}

		// For code 255 the message ends with two newlines and "error code : 0x000000ff".
		message += "\n\n";
		message += "error code : 0x" + addErrorCode(aCode);

		// メール転送も行う
		setMailIntent(aCode);
	}

	/**
	 * メール転送をする.
	 * 
	 * @param aCode
	 *            エラーコード
	 */
	private void setMailIntent(int aCode) {

		// Marks the dialog as an inquiry so showDialog adds the neutral and negative buttons.
		inquiry = true;

		String version;

		try {
			version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
					PackageManager.GET_META_DATA).versionName;
		} catch (Exception e) {
			// A failure reading the package version puts this placeholder into the mail body.
			version = " Version undefined";
		}

		//転送用メールの入力文字列を組み立てる
		String text = "\n\n\n";
		text += getContext().getString(StringIds.mail_header) + "\n";
		text += "load error\n";
		text += getContext().getString(StringIds.mail_error_code, addErrorCode(aCode)) + "\n";
		text += "Loader Version: " + version + "\n";
		text += "Model: " + android.os.Build.MODEL + "\n";
		text += "Android: " + android.os.Build.VERSION.RELEASE + "\n";

		final String mail = "mailto:" + RegionConfig.getInstance().getSupportEmailAddress();
		final Uri uri = Uri.parse(mail);
		mailIntent = new Intent(Intent.ACTION_SENDTO, uri);

		// Normal mode uses the application name as the subject; any other mode uses getAppID().
		if (LaunchConfig.getInstance().isNormalMode()) {
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(StringIds.app_name));
		} else {
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, getAppID());
		}
		mailIntent.putExtra(Intent.EXTRA_TEXT, text);
		mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private void setUnexpectedMessage(int aCode) {
		Logger.logDebug("setUnexpectedMessage");

		// showPositive is not set here, so unless an earlier call set it the dialog shows only the
		// inquiry buttons.
		message = getContext().getString(StringIds.unexpected_error_message);
		message += "\n";
		message += "load error\n";
		message += getContext().getString(StringIds.error_code_format, addErrorCode(aCode));

		// メール転送も行う
		setMailIntent(aCode);
	}

	private void show() {

		// 終了アクションをポストされている場合はなにもしない
		if (LaunchConfig.getInstance().isFinishRequested()) {
			Logger.logDebug("Activity RuntimeQuit MODE_INQUIRY");
			return;
		}

		// The latch is set before the dialog is posted, so the handler can always release it; the
		// field is set to null right after show returns.
		waitDialog = new ResultLatch();
		handler.post(new ErrorDialogShowRunnable(this));
		waitDialog.awaitResult();
		waitDialog = null;
	}

	final void showDialog() {
		try {
			Logger.logDebug("showDialog start mInquiry:" + inquiry);

			final AlertDialog.Builder _builder = new AlertDialog.Builder(getContext());
			DialogUtils.disableMenuKey(_builder);
			_builder.setMessage(message);

			dialog = _builder.create();
			// Not cancelable, so Back cannot close it and the outcome has to come from a button.
			dialog.setCancelable(false);

			final ErrorDialogClickListener listener = new ErrorDialogClickListener(this);

			if (showPositive) {
				// BUTTON1, BUTTON3 and BUTTON2 are the positive, neutral and negative positions,
				// all sharing one listener.
				dialog.setButton(DialogInterface.BUTTON1,
						getContext().getString(StringIds.button_positive),
						listener);
			}
			if (inquiry) {
				dialog.setButton(DialogInterface.BUTTON3,
						getContext().getString(StringIds.button_neutral),
						listener);

				dialog.setButton(DialogInterface.BUTTON2,
						getContext().getString(StringIds.button_negative),
						listener);
			}

			dialog.show();
		} catch (final Exception e) {
			Logger.logError("showDialog error:" + e.toString());

			// Releasing with true on failure keeps show from waiting for a dialog that never
			// appeared.
			if (waitDialog != null) {
				waitDialog.setResult(true);
			}
		}
	}

	@Override
	public void focusChanged(boolean focus) {

	}

	/**
	 * エラーメッセージを設定する.
	 * 
	 * @param aCode
	 *            エラーコード
	 */
	public void setCode(int aCode) {

		Logger.logDebug("setMessage:" + Integer.toHexString(aCode));

		// A code of 0 shows nothing and returns at once.
		if (aCode != 0) {
			try {

				// Codes are grouped by the message they receive; any code not listed falls through
				// to the unexpected-error message.
				switch (aCode) {
					case 235077888:
						setApkUpdateMessage(aCode);
						break;
					case 235078912:
					case 235079424:
					case 235079680:
					case 235079936:
					case 235080192:
					case 235080448:
					case 235142656:
					case 235142912:
						setInquiryMessage(aCode);
						break;
					case 235080704:
						message = getContext().getString(StringIds.recover_message);
						showPositive = true;
						break;
					case 235080960:
					case 235081216:
						message = getContext().getString(StringIds.migrate_message);
						showPositive = true;
						break;
					default:
						setUnexpectedMessage(aCode);
						break;
				}
			} catch (Exception e) {
				// A failure while building a specific message, such as a missing string resource,
				// falls back to the unexpected-error text with a mail intent.
				setUnexpectedMessage(aCode);
			}
			// Blocks until the dialog's latch is released.
			show();
		}
	}

	/**
	 * エラーメッセージ用の文字列をログに出力する.
	 * 
	 * @param aMessage
	 *            String エラーメッセージ用の文字列
	 */
	public void setMessage(String aMessage) {
		Logger.logDebug("setMessage:" + aMessage);
	}

	/** アプリケーションの停止 */
	@Override
	public void stop() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (waitDialog != null) {
			// Releasing with false wakes a thread blocked in show after its dialog has been
			// dismissed.
			waitDialog.setResult(false);
		}
	}
}
