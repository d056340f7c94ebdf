/*
 * In-app purchase extension: start() records the request, sends a message to its handler, and
 * waits on a latch until the billing activity result, a launch failure or stop() releases it. It
 * may then wait again for the window to regain focus before mapping the activity's status to a
 * return code. getUserId separately returns a cached encrypted user number, or fetches it over
 * HTTP and caches it.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.BillingActivity;
import com.norratro.config.ApiUrls;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.ResultLatch;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.SessionCookie;

import java.util.Timer;

import org.json.JSONObject;

public class MyBilling extends AbstractMyExtension{
	private boolean mStopped = false;
	/**
	 * Non-null only while start() is waiting; a second start() in that window is refused with -8.
	 */
	private ResultLatch mResultLatch = null;
	/**
	 * Created only when the view is hidden after billing; focusChanged(true) or stop() releases
	 * it.
	 */
	ResultLatch mFocusLatch = null;
	private int mStatus = -1;
	private String mPaymentId = "";
	private int mType = 0;
	private String mAccessToken = "";

	/**
	 * Key and secret for the encrypted user number stored through PrefsStore.
	 */
	private final String preferenceKey = "userid";
	private final String preferenceSecret = "nvgv0jku8wii8eps";

	private final Handler handler = new BillingHandler(this);

	/** コンストラクタ */
	public MyBilling(ExtensionManager manager) {
		super(manager);
	}

	/** Handlerからの呼び出し */
	final void startWebView() {
		try {

			Intent it = new Intent(getContext(), BillingActivity.class);
			String url = "";
			// Type 0 opens the market coin purchase page and first copies session cookies to it;
			// type 1 opens the store item confirmation page.
			switch (mType) {
				case 0: {
					url = RegionConfig.getInstance().getMarket(2)
							+ "app/1.0.0/view/coin/purchaseTop.html";
					SessionCookie.copyKey(RegionConfig.getInstance().getMarket(2)
							+ "app/1.0.0/view/", getCookieURL());
					break;
				}
				case 1: {
					url = RegionConfig.getInstance().getStore(2)
						+ "game/1.0.0/view/item/purchaseConfirm.html";
					break;
				}
			}
			it.putExtra("billing_url", url);
			it.putExtra("access_token", mAccessToken);
			it.putExtra("payment_id", mPaymentId);

			// The request code here must match the one extActivityResult filters on, or result()
			// is never reached.
			getActivity().startActivityForResult(it, 65538);
		} catch (Exception e) {
			String message = "startWebView e:" + e.toString();
			// A launch failure releases the waiting start() with false, which it reports as -29.
			if (mResultLatch != null) {
				mResultLatch.setResult(false);
			}
		}
	}

	/** 起動結果チェック */
	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 65538) {
			result(resultCode, data);
		}
	}

	/** フォーカスイベント処理 */
	@Override
	public void focusChanged(boolean hasFocus) {
		if (hasFocus && mFocusLatch != null) {
			mFocusLatch.setResult(false);
		}
	}

	/** ユーザーNo.取得 */
	public String getUserId() {
		String userId = "";
		try {
			userId = PrefsStore.getDecrypted(getContext(), preferenceKey,
				preferenceSecret);
			// An empty cached value triggers a network fetch; a non-empty one is returned without
			// any request.
			if (userId.length() == 0) {
				String urlStr = ApiUrls.getUserNoUrl();
				SessionCookie.copyKey(ApiUrls.getApiBaseUrl(), getCookieURL());
				MyHttp http = new MyHttp(0);
				http.setUserPtr(-1);
				http.setContext(getContext());
				http.init(urlStr, 0, 2, 0);
				http.connectRun();
				// Any non-2xx response (e.g. 404 / 100 = 4) gives an empty ID and nothing is
				// cached.
				if (http.getResponseCode() / 100 != 2) {
					return "";
				}
				String jsonstr = new String(http.getBody(), "UTF-8");
				String jsonMessage = "jsondata:" + jsonstr;
				JSONObject jObject = new JSONObject(jsonstr);

				String status = jObject.getString("stat");
				userId = jObject.getString("userNo");
				String statusMessage = "stat:" + status;
				String userIdMessage = "userNo:" + userId;
				// Only stat "ok" with a non-empty userNo is cached; a missing key throws
				// JSONException and ends in the catch with "".
				if (status.equals("ok") == false) {
					userId = "";
				}
				if (userId.length() == 0) {
					userId = "";
				} else {
					// 保存
					PrefsStore.putEncrypted(getContext(), preferenceKey, userId,
							preferenceSecret);
				}
			}
		} catch (Exception e) {
			String message = "getUserId e:" + e.toString();
			userId = "";
		}
		return userId;
	}

	public void result(int resultCode, Intent it) {
		try {
			String message = "result resultCode:" + resultCode + " it:" + it;
			// A cancelled or failed activity releases start() with false, so start returns -29.
			if (resultCode != Activity.RESULT_OK) {
				if (mResultLatch != null) {
					mResultLatch.setResult(false);
				}
				return;
			}
			mStatus = it.getIntExtra("status", -1);
			mPaymentId = it.getStringExtra("paymentid");

			if (mResultLatch != null) {
				mResultLatch.setResult(true);
			}
		} catch (Exception e) {
		}
	}

	public int start(int type, String at, String paymentid) {
		mStatus = -1;
		mPaymentId = "";
		String message = "type:" + type + " accessToken:" + at
				+ " paymentId:" + paymentid;
		// SDK level 4 or lower gets -27 before any state is touched.
		if (Build.VERSION.SDK_INT <= 4) {
			return -27;
		}
		// パラメータチェック
		if (type != 0 && type != 1) {
			return -17;
		}
		if (mResultLatch != null) {
			// nullでない場合は多重起動エラーとする
			return -8;
		}
		mResultLatch = new ResultLatch();

		mType = type;
		mAccessToken = at;
		mPaymentId = paymentid;

		// Message 0 starts the billing flow on the handler; this thread then waits for the latch
		// outcome.
		handler.sendMessage(handler.obtainMessage(0, null));
		boolean b = mResultLatch.awaitResult();
		// Cleared right after the wait so a later start() is not treated as a duplicate.
		mResultLatch = null;
		String statusMessage = "start mStatus:" + mStatus;
		String paymentMessage = "start mPaymentId:" + mPaymentId;

		try {
			boolean isShow = getView().isShown();
			String shownMessage = "mView.isShown:" + isShow;
			// If the base view is not yet shown, a BillingTimeoutTask is scheduled on a daemon
			// Timer after 500 ms and this thread waits for focus or stop.
			if(mStopped == false && isShow == false){
				new Timer(true).schedule(new BillingTimeoutTask(this), 500);
				mFocusLatch = new ResultLatch();
				mFocusLatch.awaitResult();
				mFocusLatch = null;
			}
		} catch (Exception e) {
		}
		if (b == false) {
			mStatus = 2;
		}
		String resultMessage = "mStatus:" + mStatus;
		// Maps activity status: 0 stays 0, 1 becomes -1, 2 (also forced when the latch gave false)
		// becomes -29, 99 and anything else become -18.
		switch (mStatus) {
		case 0:
			break;
		case 1:
			mStatus = -1;
			break;
		case 2:
			mStatus = -29;
			break;
		case 99:
			mStatus = -18;
			break;
		default:
			mStatus = -18;
			break;
		}
		return mStatus;
	}

	@Override
	public void stop() {
		// Releases both latches with false so a waiting start() returns; a result still in flight
		// then yields -29.
		mStopped = true;
		if (mResultLatch != null) {
			mResultLatch.setResult(false);
		}
		if (mFocusLatch != null) {
			mFocusLatch.setResult(false);
		}
	}
}
