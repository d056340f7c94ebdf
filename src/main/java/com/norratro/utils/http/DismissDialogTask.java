/*
 * Posted to the handler to close the token dialog and null the field, which lets the next
 * fetchDeviceToken call build a new dialog.
 */
package com.norratro.utils.http;

final class DismissDialogTask implements Runnable {
	DismissDialogTask(final DeviceTokenHelper outerClass) {
		owner = outerClass;
	}

	public void run() {
		try {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		} catch (Exception e) {
		}
	}

	private final DeviceTokenHelper owner;
}
