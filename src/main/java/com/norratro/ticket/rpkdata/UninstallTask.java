/*
 * On a background thread, recursively deletes this app's folder under the current root dir, then
 * sends handler message 53. An exception is only logged, and in that case no message is sent, so
 * the uninstall flow receives no completion signal.
 */
package com.norratro.ticket.rpkdata;

import java.io.File;

import android.os.Message;

import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

final class UninstallTask implements Runnable {
	final GameDataRPK gameData;

	UninstallTask(GameDataRPK gdrpk) {
		this.gameData = gdrpk;
	}

	@Override
	public void run() {
		try {
			String uninstallDir = TicketShortcutUtil.getRootDir(gameData.activity) + "/" + gameData.appId;

			File fileDataDir = new File(uninstallDir);

			FileUtils.deleteRecursively(fileDataDir);

			Message msg = gameData.handler.obtainMessage(53, null);

			gameData.handler.sendMessage(msg);

		} catch (Exception e) {
			Logger.logError("uninstall error e:" + e.toString());
		}
	}

}
