package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;

/** Radio dialog listing the choices of the message */
public class MyPopup$RadioDialog extends AlertDialog.Builder {
	final MyPopup popup;

	/**
	 * Constructor
	 * @param popup the parent MyPopup
	 * @param ctx Activity content
	 */
	public MyPopup$RadioDialog(MyPopup popup, Context ctx) {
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
