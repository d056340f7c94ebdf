/*
 * Posted by DeviceTokenHelper to show its progress dialog on the handler's thread. A null dialog
 * or a failed show is ignored.
 */
package com.norratro.utils.http;

final class ShowDialogTask implements Runnable {
	ShowDialogTask(final DeviceTokenHelper outerClass) {
		owner = outerClass;
	}

	public void run() {
		try {
			owner.progressDialog.show();
		} catch (Exception e) {
		}
	}

	private final DeviceTokenHelper owner;
}
