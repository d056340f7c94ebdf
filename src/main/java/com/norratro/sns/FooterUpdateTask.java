/*
 * Background job that loads the footer zip for FooterManager, downloading it only when the stored
 * cache info is missing or expired. It sets resultCode to 1 up front and to 4 on any failure
 * before returning, and DefaultFooterCopier reads that code after joining this thread. A new
 * download is written as footer.tmp and replaces footer.zip only once it loads; the response's
 * ETag and expiry are then saved for the next run.
 */
package com.norratro.sns;

import com.norratro.api.ResultCode;
import com.norratro.utils.android.Logger;

import java.io.File;

final class FooterUpdateTask implements Runnable {

	private final FooterManager manager;

    FooterUpdateTask(FooterManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Logger.logDebug("run()"); //$NON-NLS-1$
		manager.resultCode = 1;

		// 現在のキャッシュ情報を取得する
		CacheInfoStore cacheInfo = new CacheInfoStore(manager.context);
		if (!cacheInfo.load() || cacheInfo.isExpired2()) {
			// フットバー用ZIP取得
			CachedHttpRequest request = new CachedHttpRequest(manager.context, manager.getFooterZipUrl(), "footer.tmp"); //$NON-NLS-1$
			request.connect();
			// ETAG
			String eTag = cacheInfo.getEtag();
			if (eTag != null && eTag.length() != 0) {
				// Stored ETags are sent quoted: abc is sent as "abc", while an already quoted
				// value is sent unchanged.
				if (eTag.startsWith("\"") && eTag.endsWith("\"")) {
				} else {
					eTag = "\"" + eTag + "\"";
				}
				request.addHeader("If-None-Match:" + eTag);
			}
			// ZIP 取得
			Logger.logDebug("run()");
			ResultCode resultCode = request.readResponse();
			Logger.logDebug("run() resultCode" + resultCode);
			if (ResultCode.RESULT_OK == resultCode) {
				// ZIP解凍実行
				String destPath = manager.context.getFilesDir().getAbsolutePath();

				// A bad download falls back to the existing footer.zip; the bad temporary file is
				// deleted first.
				if (!manager.loadFooterZip ("footer.tmp")) {
					Logger.logDebug("run() setFooterResource:false");
					// 一時ファイルからの解凍失敗
					File file = new File(destPath + "/footer.tmp");
					// 同じファイルの存在確認＆削除
					if (file != null && file.exists()) {
						file.delete();
					}
					if (!manager.loadFooterZip ("footer.zip")) {
						Logger.logDebug("run() mResult:RESULT_FILE_IO_ERROR");
						manager.resultCode = 4;
						return;
					}
				} else {
					// The new zip has already loaded from footer.tmp, so the old footer.zip is
					// removed and the temporary file is renamed into its place; a failed rename
					// ends with code 4.
					File file = new File(destPath + "/footer.zip");
					// 同じファイルの存在確認＆削除
					if (file != null && file.exists()) {
						file.delete();
					}
					if (!new File(destPath + "/footer.tmp").renameTo(new File(destPath + "/footer.zip"))) {
						Logger.logDebug("run() mResult:RESULT_FILE_IO_ERROR");
						manager.resultCode = 4;
						return;
					}
				}

			} else if (ResultCode.HTTP_304_NOT_MODIFIED == resultCode) {
				// 304 means the copy on disk is current, so the existing footer.zip is reloaded.
				if (!manager.loadFooterZip ("footer.zip")) {
					Logger.logDebug("run() mResult:RESULT_FILE_IO_ERROR");
					manager.resultCode = 4;
					return;
				}
			} else {
				if (ResultCode.FILE_IO_ERROR == resultCode) {
					Logger.logDebug("run() mResult:RESULT_FILE_IO_ERROR");
					manager.resultCode = 4;
					return;
				} else {
					Logger.logDebug("run() mResult:RESULT_ERROR (OTHER)");
					manager.resultCode = 4;
					return;
				}
			}

			// キャッシュ情報書き込み
			boolean ret = new CacheInfoStore(manager.context).save(request.getETag(), request.getExpires());
			if (!ret) {
				Logger.logDebug("run() mResult:RESULT_FILE_IO_ERROR");
				manager.resultCode = 4;
				return;
			}
		} else {
			// キャッシュが有効なので既存の footer.zip を読み込む
			if (!manager.loadFooterZip ("footer.zip")) {
				Logger.logDebug("run() mResult:RESULT_FILE_IO_ERROR");
				manager.resultCode = 4;
				return;
			}
		}
		if (2 == manager.resultCode) {
			if (!manager.loadFooterZip ("footer.zip")) {
				Logger.logDebug("run() mResult:RESULT_FILE_IO_ERROR");
				manager.resultCode = 4;
				return;
			}
		}
		Logger.logDebug("run() mResult:RESULT_SUCCESS");
	}

}
