package com.galsanix.vividruntime.launcher.extension;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.launcher.IntentReceiverActivity;
import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.ResultLatch;

public class MyPopup extends AbstractMyExtension {

	/** Alert message */
	String message;

	/** Alert Title */
	private String title;

	/** Choices */
	String[] choices;

	/** Selected items */
	String selectedItem;

	/** Selected state */
	boolean hasSelection;

	/** AlertDialog */
	AlertDialog dialog = null;

	/** Dialog type: -1 none, 0 message, 1 progress, 2 radio, 3 yes/no, 4 mail, 5 load error */
	private int dialogType;

	/** Show the dialog of the current type */
	final int showDialog() {
		// A dialogType of -1 means no type was set, and nothing is shown.
		if (dialogType != -1) {
			// Dialog management by type
			switch (dialogType) {
			// Message and load-error dialogs share the plain builder; case 0 falls through to case
			// 5.
			case 0:

			case 5:
			{
				// Create a normal dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				DialogUtils.disableMenuKey(builder);

				builder.setTitle(title);
				builder.setMessage(message);
				dialog = builder.create();
			}
			break;
			case 2:
			{
				// Create a radio dialog
				AlertDialog.Builder builder = new RadioDialog(this, getContext());
				DialogUtils.disableMenuKey(builder);

				builder.setTitle(title);
				builder.setMessage(message);
				dialog = builder.create();
			}
			break;
			case 4:
			{
				// Create a mail dialog
				AlertDialog.Builder builder = new MailDialog(this, getContext());
				DialogUtils.disableMenuKey(builder);

				builder.setTitle(title);
				builder.setMessage(message);
				dialog = builder.create();
			}
			break;
			case 3:
			{
				// Create a yes-no dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				DialogUtils.disableMenuKey(builder);

				// For yes/no, the title is shown as the body because the message holds the button
				// labels.
				builder.setMessage(title);
				dialog = builder.create();
			}
			break;
			case 1:
				// Create a progress dialog

				dialog = new PopupProgressDialog(this, getContext());
				dialog.setTitle(title);
				dialog.setMessage(message);;
				break;
			}

			// Dialog is not canceled
			if ( dialogType != 1 ) {
				// Every dialog but the progress one must be answered with a button.
				dialog.setCancelable(false);
			}

			if (dialogType == 3) {
				// Split message at ","
				String msgs[] = message.split(",");
				// The yes/no buttons are only added when the message holds exactly two
				// comma-separated labels; otherwise a single OK button closes the dialog.
				if (msgs.length == 2) {
					dialog.setButton(msgs[0], new PopupYesClickListener(this));
					dialog.setButton2(msgs[1], new PopupNoClickListener(this));
				} else {
					dialog.setButton("OK", new MyPopupFinishListener(this));
				}
			} else if (dialogType == 5 ) {
				// Set the listener
				MyPopupNegativeListener listener = new MyPopupNegativeListener(this);

				// Get the strings resource
				Context context = getContext();

				// Dialog configuration
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(StringIds.error_dialog_positive), listener);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(StringIds.error_dialog_negative), listener);
			}
			else if (dialogType != 1)
			{
				dialog.setButton("OK", new MyPopupFinishListener(this));
			}

			dialog.show();
		}

		return 0;
	}

	/** Lock object */
	Object lock = new Object();
	Intent intent = null;
	ResultLatch waiter = null;

	/** handler */
	private final Handler handler = new PopupHandler(this);

	/**
	 * Constructor which creates an MyPopup.
	 */
	public MyPopup(ExtensionManager mumObj) {
		super(mumObj);
		init();
	}

	final int cancelDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// Cancel wait
		if (waiter != null) {
			// Releases a caller blocked in show() with a false result.
			waiter.setResult(false);
		}

		return 0;
	}

	/**
	 * Initialize parameters.
	 */
	private void init() {
		message = "";
		title = "";
		selectedItem = "";
		dialogType = -1;
		choices = null;
		hasSelection = false;
		intent = null;

		// Any caller still waiting in show() is released with false before the waiter is dropped.
		if (waiter != null)
			waiter.setResult(false);
		waiter = null;
	}

	/**
	 * Destroy the popup.
	 */
	public int destroy() {
		synchronized (lock) {
			init();

			if (dialog != null) {
				// Cancel the shown dialog on the handler
				Message m = handler.obtainMessage(1, 0, 0);
				handler.sendMessage(m);
			}
		}
		return 0;
	}

	/**
	 * Get the selected items and selection status of the list selection dialog.
	 */
	public String getText() {
		return (!hasSelection) ? null : selectedItem;
	}

	/**
	 * pause
	 */
	@Override
	public void pause() {
		cancelDialog();
	}

	/**
	 * Set parameters.
	 * @param id 0: body, 1: title, 2: mode, 3: load error.
	 * @param v value.
	 * @return error code.
	 */
	public int setPropertycv(int id, String v) {


		String d = "setPropertycv:" + id + " value:" + v;
		switch (id) {
		case 0:
			// "&#44;" stands for a comma, so values can carry commas past the comma-separated
			// button and choice lists.
			message = v.replace("&#44;", ",");
			break;
		case 1:
			title = v.replace("&#44;", ",");
			break;
		case 2:
			if (v.equalsIgnoreCase("progress")) {
				dialogType = 1;
			} else if (v.equalsIgnoreCase("message")) {
				dialogType = 0;
			} else if (v.equalsIgnoreCase("radio")) {
				dialogType = 2;
			} else if (v.equalsIgnoreCase("yesno")) {
				dialogType = 3;
			} else if (v.equalsIgnoreCase("mail")) {
				dialogType = 4;
			} else if (v.equalsIgnoreCase("versioncheck")) {
				dialogType = 0;

				if (!ServiceProvider.isNotLauncher(getContext())) {
					// If download type : error message
					message = getContext().getString(StringIds.version_check_download_message).replaceAll("%%application_name%%", getContext().getString(StringIds.app_name));

					// Intent information retrieval
					String aptUrl = getContext().getString(StringIds.apk_download_url);

					String d2 = "apk download url:" + aptUrl;

					// Intent create
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aptUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// Market message
					message = getContext().getString(StringIds.version_check_market_message).replaceAll("%%market_name%%",
							LaunchConfig.getInstance().getMarketName());;

					// Intent create
					intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(ServiceProvider.getInstance().getMarketSearchBase() + getContext().getPackageName()));
				}
			} else if (v.equalsIgnoreCase("uidcheck")) {
				dialogType = 0;
				message = getContext().getString(StringIds.uid_check_message);
			} else if (v.equalsIgnoreCase("expired")) {
				dialogType = 0;
				message = getContext().getString(StringIds.expired_message);
			} else if (v.equalsIgnoreCase("reinstall")) {
				dialogType = 0;

				if (!ServiceProvider.isNotLauncher(getContext())) {
					// If download type : error message
					message = getContext().getString(StringIds.reinstall_download_message).replaceAll("%%application_name%%", getContext().getString(StringIds.app_name));
					// Intent create
					intent = new Intent(Intent.ACTION_MAIN, null,
							getContext(), IntentReceiverActivity.class);
				} else {
					// If not download type : launch TicketLoader
					message = getContext().getString(StringIds.reinstall_message);

					// Intent create
					intent = new Intent(Intent.ACTION_MAIN);
					intent.setClassName(getContext().getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader");
				}
			}
			break;
		case 3:
		{
			// Get version
			String ver = " Version undefined";
			try {
				PackageInfo loader = getContext().getPackageManager()
				.getPackageInfo(getContext().getPackageName(),
						PackageManager.GET_META_DATA);
				ver = loader.versionName;
			} catch (Exception e) {
			}

			dialogType = 5;

			// Get the strings resource
			Context context = getContext();

			// Message contents
			String endl = "\n";

			message = context.getString(StringIds.load_error_message);
			message += endl;

			// Description on the loading error and save
			message += "load error" + endl;
			message += context.getString(StringIds.load_error_detail, v);

			// MailContent
			String mailContent = endl + endl + endl;
			mailContent += context.getString(StringIds.load_error_mail_header) + endl;
			mailContent += "load error" + endl;
			mailContent += context.getString(StringIds.load_error_mail_detail, v) + endl;
			mailContent += "Loader Version: " + ver + endl;
			mailContent += "Model: " + android.os.Build.MODEL + endl;
			mailContent += "Android: " + android.os.Build.VERSION.RELEASE + endl;

			// Intent create
			Uri uri = Uri.parse("mailto:" + RegionConfig.getInstance().getSupportEmailAddress());
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			if (LaunchConfig.getInstance().isNormalMode()) {
				// Normal mode uses the app name as mail subject; otherwise the app id.
				intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(StringIds.app_name));
			} else {
				intent.putExtra(Intent.EXTRA_SUBJECT, getAppID());
			}

			intent.putExtra(Intent.EXTRA_TEXT, mailContent);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		break;
		}

		return 0;
	}

	/**
	 * Display	AlertDialog
	 * returns error code.
	 */
	public int show() {

		// Check if the previous dialog is present,
		// If present, wait a short time
		if (dialog != null) {
			// Gives the handler one short chance to clear a previous dialog before refusing with
			// -8.
			try {
				Thread.yield();
				Thread.sleep(100);
			} catch (Exception e) {
			}

			if(dialog != null) {

				// Returns error code
				return -8;
			}
		}

		// If the same processing is running
		if (waiter != null) {
			return -8;
		}

		// Result
		boolean r = true;

		// Skip the load error dialog when finish is requested
		try {
			// No load-error dialog is shown once finishing has been requested.
			if (LaunchConfig.getInstance().isFinishRequested() &&
					dialogType == 5)
				return -8;
		} catch (Exception e) {
		}

		// Waiter create
		waiter = new ResultLatch();

		// Send message
		Message m = handler.obtainMessage(0, 0, 0);
		// Message 0 makes the handler build and show the dialog on its own thread.
		handler.sendMessage(m);

		// Wait for the alert
		if (dialogType != 1) {
			// Progress dialogs return at once; other types block until a button or cancel ends the
			// waiter.
			r = waiter.awaitResult();
		}

		// Initialization
		waiter = null;

		// If the result
		return (r) ? 0 : 1;
	}
	/** Radio dialog listing the choices of the message */
	public static class RadioDialog extends AlertDialog.Builder {
		final MyPopup popup;

		/**
		 * Constructor
		 * @param popup the parent MyPopup
		 * @param ctx Activity content
		 */
		public RadioDialog(MyPopup popup, Context ctx) {
			super(ctx);
			this.popup = popup;
		}

		// Sets the choices from the message, either "begin-end-selected" or comma separated
		@Override
		public AlertDialog.Builder setMessage(CharSequence message) {
			int m = 0;
			try {
				// Each passed separated by comma
				// If you include -, processing
				String[] array = popup.message.split("-");
				if (array.length == 3) {
					// Acquisition choices
					int b = Integer.parseInt(array[0]);
					int e = Integer.parseInt(array[1]);
					int s = Integer.parseInt(array[2]);
					// If end is below begin, the negative size throws and the outer catch leaves no
					// list.
					popup.choices = new String[e - b + 1];
					for (int i = 0; i < popup.choices.length; i++) {
						popup.choices[i] = Integer.toString(b + i);

						if (b + i == s)
							m = i;
					}
				} else {
					// Acquisition choices
					popup.choices = popup.message.split(",");
				}

				// If the choices are set
				// Set the selection processing
				if (popup.choices != null) {
					popup.selectedItem = popup.choices[m];
					this.setSingleChoiceItems(popup.choices, m, new RadioDialogItemListener(this));
				}
			} catch (Exception e) {
				String d = "error:" + e.toString();
			}

			// Return
			return this;
		}
	}

	/** Mail dialog listing the Google accounts */
	public static class MailDialog extends AlertDialog.Builder {
		final MyPopup popup;

		/**
		 * Constructor
		 * @param popup the parent MyPopup
		 * @param ctx Activity content
		 */
		public MailDialog(MyPopup popup, Context ctx) {
			super(ctx);
			this.popup = popup;
		}

		// Sets the account choices; the account equal to the message is selected
		@Override
		public AlertDialog.Builder setMessage(CharSequence message) {
			try {
				int m = 0;
				// Acquisition choices
				popup.choices = new String[1];
				popup.choices[0] = "error";
				try {
					AccountManager accManager = AccountManager.get(popup.getContext());
					Account[] accounts = accManager.getAccountsByType("com.google");
					popup.choices = new String[accounts.length];
					for (int i = 0; i < accounts.length; i++) {
						popup.choices[i] = accounts[i].name;

						// The account matching the message is preselected; without a match the first
						// is.
						if (message.equals(accounts[i].name)) m = i;
					}
				} catch (Exception e) {
				}

				// If the choices are set
				// Set the selection processing
				if (popup.choices != null) {
					// With no accounts, choices is empty and this index throws, which the outer catch
					// swallows and no list is set.
					popup.selectedItem = popup.choices[m];
					this.setSingleChoiceItems(popup.choices, m, new MailDialogItemListener(this));
				}
			} catch (Exception e) {
				String d = "error:" + e.toString();
			}

			// Return
			return this;
		}
	}
}
