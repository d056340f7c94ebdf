/*
 * Fetches a device reference token while a spinner dialog is shown. fetchDeviceToken builds a
 * NoSearchProgressDialog and posts ShowDialogTask to the handler. It then makes the com.a.a.a.b
 * calls with a TokenListener that writes deviceToken back into this object. Finally it posts
 * DismissDialogTask, which clears progressDialog. While progressDialog is non-null, any further
 * call returns "" at once.
 */
package com.norratro.utils.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * デバイストークン取得時の補助クラスです。
 */
public final class DeviceTokenHelper {

	/** 取得したデバイスリファレンストークンです。 */
	public String deviceToken;

	/** 通信関連の取得で表示するプログレスダイアログです。 */
	ProgressDialog progressDialog = null;

	/**
	 * デバイスリファレンストークンの取得を行います。
	 *
	 * @param handler ハンドラ
	 * @param context コンテキスト
	 * @param message 表示するメッセージ
	 * @return デバイストークン（取得処理中の場合は空文字）
	 */
	public final String fetchDeviceToken(final Handler handler,
	                                     final Context context,
	                                     final String message) {
		String ret = "";

		// リファレンストークン取得
		if (progressDialog != null) {}
		else {
			progressDialog = new NoSearchProgressDialog(this, context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);

			handler.post(new ShowDialogTask(this));
			try {
				// The third argument is 1 when RequestQuery.checkKeyMatch() holds and 0 otherwise.
				// Any exception here is swallowed, and the dismiss task is still posted.
				com.a.a.a.b.a(context, "APP-XXXXXXXXXXXXXXXXX", (RequestQuery.checkKeyMatch()) ? 1 : 0, new TokenListener(this));
				com.a.a.a.b.a().b(context.getResources().getConfiguration().locale.toString());
				com.a.a.a.b.a().f();
			} catch (Exception e) {
				String msg = "fetchDeviceReferenceTokenWithAppID error:" + e.toString();
			}
			handler.post(new DismissDialogTask(this));

			String msg = "mDeviceReferenceToken:" + deviceToken;
			// Returns whatever deviceToken holds at this moment, which is null if no listener
			// callback has run yet.
			ret = deviceToken;
		}

		return ret;
	}
}
