package com.norratro.ticket.rpkdata;

import java.io.File;

import android.os.Message;

import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

/**
 * Deletes the app folder under the current root on a worker thread, then posts message 53. Errors
 * are only logged.
 */
final class UninstallTask implements Runnable {
	final GameDataRPK gggg;

	UninstallTask(GameDataRPK gdrpk) {
		this.gggg = gdrpk;
	}

	@Override
	public void run() {
		try {
			String uninstallDir = TicketShortcutUtil.getRootDir(gggg.activity) + "/" + gggg.appId;

			File fileDataDir = new File(uninstallDir);

			FileUtils.deleteRecursively(fileDataDir);

			Message msg = gggg.handler.obtainMessage(53, null);

			gggg.handler.sendMessage(msg);

		} catch (Exception e) {
			Logger.logError("uninstall error e:" + e.toString());
		}
	}

}
