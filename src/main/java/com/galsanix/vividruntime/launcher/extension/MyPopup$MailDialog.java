package com.galsanix.vividruntime.launcher.extension;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;

/** Mail dialog listing the Google accounts */
public class MyPopup$MailDialog extends AlertDialog.Builder {
	final MyPopup popup;

	/**
	 * Constructor
	 * @param popup the parent MyPopup
	 * @param ctx Activity content
	 */
	public MyPopup$MailDialog(MyPopup popup, Context ctx) {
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
