/*
 * Waits for the footer download thread to end and, if it did not leave a success code of 1, copies
 * the bundled assets footer.zip into app storage and loads that instead. It then calls the
 * manager's listener when the code is 1, so the listener fires whether the downloaded or the
 * bundled footer was loaded.
 */
package com.norratro.sns;

import android.content.Context;
import android.content.res.AssetManager;

import com.norratro.utils.android.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class DefaultFooterCopier implements Runnable {


	private final FooterManager manager;

	DefaultFooterCopier(FooterManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// フットバーZIP取得スレッドの終了を待つ
		try {
			// Blocks until the load thread started in loadAsync ends; an interrupt is only logged,
			// so the check below may then read resultCode while that thread is still running.
			manager.thread.join();
		} catch (InterruptedException e) {
			Logger.logDebug("setExecutedListenerAndRun() InterruptedException"); //$NON-NLS-1$
		}

		// フットバーを取得できなかった場合、assets のデフォルト zip を使う
		if (manager.resultCode != 1) {
			Logger.logDebug("setExecutedListenerAndRun() SET DEFAULT footer.zip "); //$NON-NLS-1$

			String destPath = manager.context.getFilesDir().getAbsolutePath();
			File file = new File(destPath + "/footer.zip");
			// 同じファイルの存在確認＆削除
			if (file != null && file.exists()) {
				file.delete();
			}

			FileOutputStream fileOutputStream = null;

			AssetManager am = manager.context.getResources().getAssets();
			byte [] buf = new byte[1024];
			try {
				InputStream isa = am.open("ggee/footer/footer.zip");

				fileOutputStream = manager.context.openFileOutput("footer.zip",
						Context.MODE_PRIVATE);

				int len;
				// read returns -1 at the end of the asset; each pass writes only the len bytes
				// actually read.
				while (-1 != (len = isa.read(buf))) {
					fileOutputStream.write(buf, 0, len);
				}

				if (manager.loadFooterZip("footer.zip")) {
					manager.resultCode = 1;
				}
			} catch (Exception e) {
				Logger.logError("setExecutedListenerAndRun() Exception"); //$NON-NLS-1$
			} finally {
				if (null != fileOutputStream) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						Logger.logError("setExecutedListenerAndRun() IOException"); //$NON-NLS-1$
					}
				}
			}
		}
		Logger.logDebug("mResult:" + manager.resultCode); //$NON-NLS-1$
		if (manager.resultCode == 1) {
			manager.listener.onFooterReady();
		}
	}
}
