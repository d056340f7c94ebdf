/*
 * Runs on the handler thread and sets the shared download dialog's progress to the value
 * DownloadWatcher captured when posting.
 */
package com.norratro.ticket.rpkdata;

final class ProgressUpdater implements Runnable {

	final DownloadWatcher parent;
	final int dl;

	ProgressUpdater(DownloadWatcher downloadWatcher1, int alldataProgress) {
		this.parent = downloadWatcher1;
		this.dl = alldataProgress;
	}

	@Override
	public void run() {
		parent.gameData.progress.setProgress(dl);
	}

}
