/*
 * Runs a purchase flow between a calling thread and Android activities, and maps the outcome to
 * integer codes. Each start method resets the state, stores its arguments and posts a message
 * whose what selects one of four activity types. StartActivityHandler passes that type to
 * startActivity, which builds the Intent and launches it for a result. The caller then waits in
 * waitForActivityResult until onActivityResult turns purchaseResult and errorCode into resultCode
 * and releases the latch. The item code, payment id, result, error code, orientation and
 * background are static, so every instance shares them.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import com.norratro.api.PurchaseXmlParser;
import com.norratro.api.StoreApi;
import com.norratro.api.XmlResponse;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.ResultLatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

public final class PurchaseHelper {

	Activity activity;
	Context context;
	private View argView;
	/**
	 * Latch the calling thread waits on during a start; onActivityResult releases it with true, a
	 * failed launch with false.
	 */
	ResultLatch signal = null;
	/**
	 * Latch for the short extra wait when the view is hidden; SignalTimerTask releases it.
	 */
	ResultLatch argSignal = null;
	private PurchaseInfo purchaseInfo;

	public PurchaseHelper(
		Context context, Activity activity, View argView, String rootDir) {
		this.context = context;
		this.activity = activity;
		this.argView = argView;
		this.rootDir = rootDir;
		Logger.logDebug("view:" + argView + " rootDir:" + rootDir);
	}

	/**
	 * When non-null, icon paths are built under this directory plus the app id; when null, iconDir
	 * is passed on unchanged.
	 */
	String rootDir;
	int requestCode;

	private final String orientationName = "portrait";

	private boolean activityDisplayed = false;

	String settlementType;
	int coinId;

	String accessToken;
	String iconDir;
	String itemListJson;
	private static String paymentId ="";
	private static String itemCode ="";
	/**
	 * Outcome reported by the purchase screens through the static setters; reset returns it to
	 * canceled, so a flow that reports nothing ends as -9.
	 */
	private static PurchaseResult purchaseResult = PurchaseResult.RESULT_CANCELED;

	private static int errorCode = 0;
	private static String orientation;
	private static BitmapDrawable backgroundDrawable = null;

	private String resultUrl = "";

	public final static String getItemCode(){
		return itemCode;
	}

	@SuppressWarnings("unused")
	public final static void setErrorCode(int paramErrorCode){
		errorCode = paramErrorCode;
	}

	@SuppressWarnings("unused")
	public final static void setPaymentIdAndSucceed(String purchasePaymentId){
		purchaseResult = PurchaseResult.RESULT_OK;
		paymentId = purchasePaymentId;
	}


	public final static String getPaymentId(){
		return paymentId;
	}
	/**
	 * A null id keeps the previous value; setPaymentId behaves the same way.
	 */
	public final static void setItemCode(String purchaseUniqueId){
		if(purchaseUniqueId != null){
			itemCode = purchaseUniqueId;
		}
	}

	public final static void setPaymentId(String purchasePaymentId){
		if(purchasePaymentId != null){
			paymentId = purchasePaymentId;
		}
	}

	public final static void setOrientation(String paramOrientation){
		orientation = paramOrientation;
	}

	public final static void setResultUnknown(){
		purchaseResult = PurchaseResult.UNKNOWN;
	}

	public final static void setResultCanceled(){
		purchaseResult = PurchaseResult.RESULT_CANCELED;
	}

	/**
	 * Returns null once the bitmap is recycled, which happens whenever a new background is set and
	 * on every activity result.
	 */
	public final static BitmapDrawable getBackgroundDrawable(){
		if (backgroundDrawable==null || backgroundDrawable.getBitmap().isRecycled()){
			return null;
		}else{
			return backgroundDrawable;
		}
	}

	/**
	 * Clears the inputs and the shared outcome before each start, so an earlier purchase's result
	 * cannot leak into this one; orientation, background, coinId and settlementType are left
	 * alone.
	 */
	private void reset() {
		accessToken = "";
		iconDir = "";
		itemListJson = "";
		itemCode = "";
		paymentId = "";
		purchaseResult = PurchaseResult.RESULT_CANCELED;
		errorCode = 0;
		resultCode = -1;
	}

	private int resultCode = -1;

	/**
	 * If decoding yields no bitmap, the previous drawable stays; callers recycle it first, so the
	 * getter then returns null. Mode 1 tiles the image in both directions.
	 */
	private static void decodeBackground(byte[] buffer, int mode) {
		Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		if (bmp != null) {
			backgroundDrawable = new BitmapDrawable(bmp);
			if (1 == mode) {
				backgroundDrawable.setTileModeXY(
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}

	private static void recycleBackground() {
		if (backgroundDrawable!=null){
			Bitmap bitmap = backgroundDrawable.getBitmap();
			if (!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}

	/**
	 * Runs on the startHandler thread. Types 0 and 1 open the item list (1 also passes the list
	 * JSON), 2 opens the item info screen for itemCode, and 3 opens the in-app billing screen.
	 */
	void startActivity(int type) {
		Logger.logDebug("startPurchaseActivity() type:" + type);
		Intent intent = new Intent();
		intent.putExtra("accessToken", accessToken);
		intent.putExtra("serviceId", ServiceProvider.getInstance().getServiceId());
		// Example: rootDir "/sdcard/x", app id "app" and iconDir "icons" give
		// "/sdcard/x/app/icons/"; iconDir "/icons/" gives the same, because no slash is doubled.
		String dir = iconDir;
		if (rootDir != null) {
			dir = rootDir + "/" + ServiceProvider.getInstance().getAppId();
			if (iconDir.startsWith("/")) {
				dir += iconDir;
			} else {
				dir += "/" + iconDir;
			}
			if (!iconDir.endsWith("/")) {
				dir += "/";
			}
		}
		intent.putExtra("iconDir", dir);
		intent.putExtra("appId", ServiceProvider.getInstance().getAppId());
		if (orientationName.equals(orientation)) {
			intent.putExtra("isOrientationPortrait", true);
		} else {
			intent.putExtra("isOrientationPortrait", false);
		}
		switch (type) {
			case 0:
				Logger.logVerbose("HANDLER_MSG_GGEE_PURCHASE_START");
				intent.setClassName(context, "com.norratro.purchase.ItemListActivity");
				break;
			case 1:
				Logger.logVerbose("HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_LIST");
				intent.setClassName(context, "com.norratro.purchase.ItemListActivity");
				intent.putExtra("itemListJson", itemListJson);
				break;
			case 2:
				Logger.logVerbose("HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_CODE");
				intent.setClassName(
						context, "com.norratro.purchase.ItemInfoActivity");
				intent.putExtra("itemCode", itemCode);
				break;
			case 3:
				Logger.logVerbose("HANDLER_MSG_GGEE_PURCHASE_START_IN_APP_BILLING_DIRECT");
				intent.setClassName(
						context, "com.norratro.purchase.SocialInAppBillingActivity");
				intent.putExtra("paymentId", paymentId);
				intent.putExtra("coinId", coinId);
				intent.putExtra("settlementType", settlementType);
				break;
				default:
					break;
		}
		try {
			activity.startActivityForResult(intent, requestCode);
			Logger.logVerbose("startActivityForResult");
		} catch (Exception e) {
			Logger.logError("startPurchaseActivity e:" + e.toString());
			if (null != signal) {
				signal.setResult(false);
			}
		}
	}

	/**
	 * Blocks until signal is released. If the activity is not marked displayed and argView is not
	 * on screen, it then blocks on argSignal until that latch is released or the 500 ms timer
	 * fires.
	 */
	private void waitForActivityResult() {
		Logger.logDebug("waitActivityResult()");
		// signal is set before awaiting so the callbacks can find it, and nulled afterwards so a
		// late callback releases nothing.
		Logger.logVerbose("ret:" + (signal = new ResultLatch()).awaitResult());
		signal = null;
		try {
			Logger.logVerbose("mView.isShown:" + argView.isShown());
			if (!activityDisplayed && !argView.isShown()) {
				Logger.logVerbose("Activicy is displayed wait");
				// Releases the wait below if the view never comes back on screen
				new Timer(true).schedule(
						new SignalTimerTask(this), 500);
				Logger.logVerbose("mArgView argument");
				(argSignal = new ResultLatch()).awaitResult();
				Logger.logVerbose("mArgView wait end");
				argSignal = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts type 3 without waiting, so it returns resultCode at once, which reset has just set to
	 * -1; the activity's outcome arrives later through onActivityResult.
	 */
	public final int startInAppBillingDirect(String paramPaymentId,
			int paramCoinId, String paramSettlementType) {
		int result;
		Logger.logVerbose("startPurchaseGoogleInAppBillingDirect()");
		reset();
		paymentId = paramPaymentId;
		coinId = paramCoinId;
		settlementType = paramSettlementType;
		startHandler.sendEmptyMessage(3);
		result = resultCode;
		return result;
	}

	/**
	 * Recycles the old bitmap first, then decodes size bytes starting at offset. Returns 0 on
	 * success and also when the file is missing, and -1 when reading or closing throws.
	 */
	public final int setBackgroundImageFile(String filePath,
			long offset, long size, String ext, int mode) {
		int result = 0;
		Logger.logDebug("ggeePurchaseSetBackgroundImageFile: realPath="
				+ filePath + "offset=" + offset + "size=" + size + "ext="
				+ ext + "mode=" + mode);
		recycleBackground();
		File file = new File(filePath);
		if (!file.exists()) {
			Logger.logDebug("file not found");
		} else {
			// Zero offset and size mean the whole file, except for a resource pack
			if (0 == size && 0 == offset) {
				// Example: offset 0 and size 0 on a 4096-byte file read all 4096 bytes; for a path
				// ending in /res.pak, size stays 0 and an empty buffer is decoded.
				if (!filePath.endsWith("/res.pak")) {
					size = file.length();
				}
			}
			byte[] bytes = new byte[(int)size];
			FileInputStream streamIn = null;
			try {
				streamIn = new FileInputStream(new File(filePath));
				streamIn.skip(offset);
				streamIn.read(bytes,0,bytes.length);
				decodeBackground(bytes, mode);
				result = 0;
			} catch (IOException e) {
				result = -1;
			} finally {
				if (streamIn != null) {
					try {
						streamIn.close();
					} catch (IOException e) {
						result = -1;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Asks the store whether itemCode was bought. It maps the response to 0, to -5 for bad input,
	 * to -6 for a network or server failure, to -7 for a rejected token, or to -1. Only success
	 * replaces purchaseInfo, which the getters at the end read.
	 */
	public final int verifyAccessToken(String acsToken, String itemCode) {
		int result = -1;
		if ((acsToken == null) || (acsToken.length() == 0) ||
				(itemCode == null) || (itemCode.length() == 0)) {
			result = -5;
		} else {
			XmlResponse response = StoreApi.runItemIsPurchased2(
					this.context, acsToken, itemCode);
			switch (response.getResultCode()) {
				case RESULT_OK:
					result = 0;
					PurchaseXmlParser parser = (PurchaseXmlParser)response.getXml();
					// transactionId carries the order date and transactionDetail the item code.
					purchaseInfo = new PurchaseInfo(this, (byte) 0);
					purchaseInfo.succeeded = (parser.isPurchased() ? true : false);
					purchaseInfo.transactionId = parser.getOrderDate();
					purchaseInfo.transactionDetail = parser.getItemCode();
					break;
				case ACCESS_TOKEN_ERROR:
					result = -7;
					break;
				case PARAMETER_ERROR:
					result = -5;
					break;
				case HTTP_CLIENT_ERROR:
					// A 401 counts as a token error; other client errors count as network
					// failures.
					if (response.getHttpResponseCode() == 401) {
						result = -7;
					} else {
						result = -6;
					}
					break;
				case NETWORK_NOT_CONNECTED:
				case HTTP_SERVER_ERROR:
				case HTTP_OTHER_RESPONSE_CODE:
					result = -6;
					break;
				default:
					result = -1;
					break;
			}
		}
		return result;
	}

	/**
	 * length is only logged and the whole array is decoded; the method always returns 0.
	 */
	public final int setBackgroundImageBytes(byte[] icon, long length, int mode) {
		Logger.logDebug("ggeePurchaseSetBackgroundImage: length="
				+ length + "mode=" + mode);
		recycleBackground();
		decodeBackground(icon, mode);
		return 0;
	}

	/**
	 * Returns -5 without starting anything if any argument is null or empty. Otherwise it blocks
	 * until the item info activity reports back and returns the resultCode set by
	 * onActivityResult.
	 */
	public final int startPurchaseWithItemCode(String token, String code, String dir){
		int result = -5;
		Logger.logVerbose("purchaseStartSetItemCode()");
		if (null == token || 0 == token.length()) {
			Logger.logDebug("accessToken is empty.");
			result = -5;
		} else if (null == code || 0 == code.length()) {
			Logger.logDebug("itemList is empty.");
			result = -5;
		} else if (null == dir || 0 == dir.length()) {
			Logger.logDebug("iconDir is empty.");
			result = -5;
		} else {
			reset();
			accessToken = token;
			itemCode = code;
			iconDir = dir;
			startHandler.sendEmptyMessage(2);
			waitForActivityResult();
			result = resultCode;
		}
		return result;
	}

	/**
	 * Same flow with type 0, the full item list, needing only a token and an icon directory.
	 */
	public final int startPurchase(String paramAccessToken, String paramIconDir) {
		int result = -5;
		Logger.logVerbose("purchaseStart()");
		if (null == paramAccessToken || 0 == paramAccessToken.length()) {
			Logger.logVerbose("accessToken is empty.");
			result = -5;
		} else if (null == paramIconDir || 0 == paramIconDir.length()) {
			Logger.logVerbose("iconDir is empty.");
			result = -5;
		} else {
			reset();
			accessToken = paramAccessToken;
			iconDir = paramIconDir;
			Logger.logVerbose("mIconDir=" + iconDir);
			startHandler.sendEmptyMessage(0);
			waitForActivityResult();
			result = resultCode;
		}
		return result;
	}

	@SuppressWarnings("unused")
	public final int startPurchaseWithItemList(
			String paramAccessToken, String paramItemList, String paramIconDir){
		int result = -5;
		Logger.logVerbose("purchaseStartSetItemList()");
		if (null == paramAccessToken || 0 == paramAccessToken.length()) {
			Logger.logDebug("accessToken is empty.");
			result = -5;
		}else if (null == paramItemList || 0 == paramItemList.length()) {
			Logger.logDebug("itemList is empty.");
			result = -5;
		}else if (null == paramIconDir || 0 == paramIconDir.length()) {
			Logger.logDebug("iconDir is empty.");
			result = -5;
		} else {
			reset();
			accessToken = paramAccessToken;
			itemListJson = paramItemList;
			iconDir = paramIconDir;
			startHandler.sendEmptyMessage(1);
			waitForActivityResult();
			result = resultCode;
		}
		return result;
	}

	/**
	 * Stores the item's payment history body in resultUrl for getResultUrl. userAgent must be 0 or
	 * 1, and 1 sets the pad flag; any other value gives -5. Error codes map as in
	 * verifyAccessToken.
	 */
	public final int fetchResultUrl(
			String paramAccessToken, String paramItemCode,
			String version, int userAgent){
		int result = 0;
		boolean bPad = true;
		if (null == paramAccessToken || 0 == paramAccessToken.length()) {
			result = -5;
		} else if (null == paramItemCode || 0 == paramItemCode.length()) {
			result = -5;
		} else if (!(userAgent == 0 || 1 == userAgent)) {
			result = -5;
		} else {
			// Cleared first so a failed request leaves an empty URL, not an earlier one.
			resultUrl = "";
			if (1 != userAgent) {
				bPad = false;
			}
			XmlResponse response = StoreApi.runItemGetItemPaymentHistory2(
					context, paramAccessToken, paramItemCode,
					version, bPad);
			switch (response.getResultCode()) {
				case RESULT_OK:
					result = 0;
					resultUrl = response.getResponseBody();
					break;
				case ACCESS_TOKEN_ERROR:
					result = -7;
					break;
				case PARAMETER_ERROR:
					result = -5;
					break;
				case HTTP_CLIENT_ERROR:
				if (response.getHttpResponseCode() == 401) {
					result = -7;
				} else {
					result = -6;
				}
				break;
				case NETWORK_NOT_CONNECTED:
				case HTTP_SERVER_ERROR:
				case HTTP_OTHER_RESPONSE_CODE:
					result = -6;
					break;
				default:
					result = -1;
					break;
			}
		}
		return result;
	}

	public final void setRequestCode(int code)
	{
		this.requestCode = 65542;
	}

	/**
	 * Maps the static outcome to resultCode, then releases the waiter; its two arguments are not
	 * read.
	 */
	public final void onActivityResult(int activityResultCode, Intent data){
		recycleBackground();
		Logger.logDebug("mPurchaseResult=" + purchaseResult);
		Logger.logDebug(String.format("mPurchaseErrorCode=0x%1$x", errorCode));
		// A reported success wins over any error code, but a success with an empty item code still
		// gives -9.
		if (purchaseResult == PurchaseResult.RESULT_OK){
			if(itemCode.length() == 0){
				resultCode = -9;
			}else{
				resultCode = 0;
			}
		} else if ((purchaseResult == PurchaseResult.UNKNOWN) &&
				(errorCode == 0)) {
			resultCode = -32768;
		} else if (errorCode == 0) {
			Logger.logDebug("mError=GGEE_ERROR_CANCEL");
			resultCode = -9;
		// The upper 16 bits of the error code give its category
		} else if ((errorCode & 0xFFFF0000) ==
				2142240768) {
			Logger.logVerbose("mError=GGEE_ERROR_NO_MEMBERSHIP");
			resultCode = -7;
		} else if ((errorCode & 0xFFFF0000) ==
				2146435072) {
			Logger.logVerbose("mError=GGEE_ERROR_NETWORK");
			resultCode = -6;
		} else if (errorCode == 2145386502) {
			resultCode = -9;
		} else {
			Logger.logVerbose("mError=GGEE_ERROR_UNKWON");
			resultCode = -32768;
		}
		// Released last so the waiter reads the resultCode set above.
		if (null != signal) {
			signal.setResult(true);
		}
	}

	/**
	 * StartActivityHandler uses the default Handler constructor, so messages run on the looper of
	 * the thread that builds this helper. The start methods then wait on a latch in their own
	 * thread, so they need to be called from another thread for the message to be handled.
	 */
	Handler startHandler = new StartActivityHandler(this);

	public final String getResultUrl(){
		return resultUrl != null || resultUrl.length() != 0 ? resultUrl : "";
	}

	/**
	 * These return values from the last successful verifyAccessToken; before one succeeds, they
	 * return false and empty strings.
	 */
	public final boolean isPurchaseSucceeded(){
		return purchaseInfo != null ? purchaseInfo.succeeded : false;
	}

	public final String getTransactionId(){
		return purchaseInfo != null ? purchaseInfo.transactionId : "";
	}

	public final String getTransactionDetail(){
		return purchaseInfo != null ? purchaseInfo.transactionDetail : "";
	}


}
