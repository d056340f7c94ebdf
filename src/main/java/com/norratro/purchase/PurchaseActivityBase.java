/*
 * Abstract base for the purchase screens that keeps shared purchase state in static fields, so
 * every instance of every subclass reads and writes the same item name, base value, image path
 * base, pending code, enabled flag and current payment key. Changes to the payment key are passed
 * on to PurchaseHelper. Error dialogs are built in onCreateDialog from two inputs: the code stored
 * in ErrorCodes, which callers set before showDialog, and the dialog id. The id's hundreds group
 * picks the close-button listener, and unless the stored code is in one of two fixed sets, its
 * last digit picks the message. Camera and search keys are swallowed, and the screen is kept on.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.AnimIds;
import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.api.ErrorCode;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.http.Resources;

import java.io.File;

/**
 * CoinPurchaseのActivity抽象クラス<br />
 * Activityをサブクラスの具象クラスで実装する場合スーパークラスとして利用可能
 */
public abstract class PurchaseActivityBase extends Activity {

	/**
	 * 表示中のダイアログコード
	 */
	int dialogCode;

	/**
	 * ベース値
	 */
	private static String baseValue = "";

	/**
	 * 画像ファイルのベースパス
	 */
	private static String filePathBase = "";

	/**
	 * 利用規約URLのserviceIdに使われるコード
	 */
	private static int pendingCode = -1;

	/**
	 * 有効状態
	 */
	private static boolean enabled = false;

	/**
	 * アイテム名
	 */
	private static String itemName = "";

	/**
	 * 決済キー
	 */
	static String currentKey = "";

	/**
	 * サポートメールに記載する端末情報
	 */
	static final String supportMailInfo = android.os.Build.MODEL + " / Android "
			+ android.os.Build.VERSION.RELEASE;

	/**
	 * サポートメールの件名(アプリID)を取得する
	 */
	static String getSupportMailSubject() {
		// Returns whatever setItemName last stored, which is the empty string until it is first
		// called.
		return getItemName();
	}

	/**
	 * Each instance gets its own listener bound to this activity, and onCreateDialog attaches it
	 * to every dialog it builds.
	 */
	protected DialogInterface.OnKeyListener keyListener = new DialogKeyListener(this);

	/**
	 * 有効状態を設定する
	 *
	 * @param isEnable
	 * 有効状態
	 */
	protected static void setEnabled(boolean isEnable) {
		// Static, so it changes the flag for every subclass instance at once.
		enabled = isEnable;
	}

	/**
	 * 有効状態を取得する
	 *
	 * @return
	 * 有効状態
	 */
	protected static boolean isActivityEnabled() {
		boolean isActivityEnabled = enabled;
		return isActivityEnabled;
	}

	/**
	 * アイテム名を取得する
	 *
	 * @return
	 * アイテム名
	 */
	protected static String getItemName() {
		String name = itemName;
		return name;
	}

	/**
	 * アイテム名を設定する
	 *
	 * @param name
	 *            アイテム名
	 */
	protected static void setItemName(final String name) {
		itemName = name;
	}

	/**
	 * ベース値を設定
	 *
	 * @param value
	 *            ベース値
	 */
	protected static void setBaseValue(final String value) {
		baseValue = value;
	}

	/**
	 * ベース値を取得
	 *
	 * @return value
	 *         ベース値
	 */
	protected static String getBaseValue() {
		String value = baseValue;
		return value;
	}

	/**
	 * 画像ファイルのベースパスを設定
	 *
	 * @param url
	 *            ベースパス
	 */
	protected static void setFilePathBase(final String url) {
		filePathBase = url;
	}

	/**
	 * 画像ファイルのベースパスを取得
	 *
	 * @return url
	 *         ベースパス
	 */
	protected static String getFilePathBase() {
		String url = filePathBase;
		return url;
	}

	/**
	 * 変数currentKeyに設定し、PurchaseHelperに通知する
	 */
	protected static void setCurrentKeyAndNotify(final String currentKey) {
		PurchaseActivityBase.currentKey = currentKey;
		// Only records the id with PurchaseHelper, whereas setCurrentKey calls
		// setPaymentIdAndSucceed instead.
		PurchaseHelper.setPaymentId(currentKey);
	}

	/**
	 * 変数currentKeyを取得
	 *
	 * @return currentKey
	 * 変数currentKey
	 */
	protected static String getCurrentKey() {
		String currentKey = PurchaseActivityBase.currentKey;
		return currentKey;
	}

	/**
	 * 変数currentKeyを設定
	 *
	 * @param currentKey
	 * 変数currentKey
	 */
	protected static void setCurrentKey(final String currentKey) {
		PurchaseActivityBase.currentKey = currentKey;
		PurchaseHelper.setPaymentIdAndSucceed(currentKey);
	}

	/**
	 * pendingCodeを設定
	 *
	 * @param pendingCode
	 * int値のpendingCode
	 */
	protected static void setPendingCode(final int pendingCode) {
		// Starts at -1, and TermsActivity sends it as the serviceId query value.
		PurchaseActivityBase.pendingCode = pendingCode;
	}

	/**
	 * pendingCodeを取得
	 *
	 * @return pendingCode
	 * int値のpendingCode
	 */
	protected static int getPendingCode() {
		int pendingCode = PurchaseActivityBase.pendingCode;
		return pendingCode;
	}

	/**
	 * PurchaseHelperを開始する
	 */
	protected static void startHelper() {
		PurchaseHelper.setResultUnknown();
	}

	/**
	 * PurchaseHelperを停止する
	 */
	protected static void stopHelper() {
		PurchaseHelper.setResultCanceled();
	}

	/**
	 * イメージのパスを取得
	 *
	 * @param filename
	 * イメージのファイル名
	 * @return path
	 * イメージのパス
	 */
	protected final String resolveImagePath(final String filename) {
		// Tries three sources in turn, each with the extensions png, PNG, jpg, JPG, jpeg and JPEG
		// in that order: assets, then the file system, then Resources.exists. Returns the empty
		// string when none match. Example: base "img/" and filename "coin" give "img/coin"; if no
		// asset or ".png"/".PNG" file exists but "img/coin.jpg" does, the result is
		// "img/coin.jpg".
		String path = "";
		final String fname = filePathBase + filename;
		Logger.logDebug("filePathBase:" + fname);
		// Assets are checked only when getAssetPath gives a non-null path, and that path is used
		// only for the existence test; the returned value is built from fname.
		if (PackageUtils.getAssetPath(fname) != null) {
			final String img = PackageUtils.getAssetPath(fname);
			final AssetManager am = getResources().getAssets();
			if (assetExists(am, img + ".png")) {
				return fname + ".png";
			}
			if (assetExists(am, img + ".PNG")) {
				return fname + ".PNG";
			}
			if (assetExists(am, img + ".jpg")) {
				return fname + ".jpg";
			}
			if (assetExists(am, img + ".JPG")) {
				return fname + ".JPG";
			}
			if (assetExists(am, img + ".jpeg")) {
				return fname + ".jpeg";
			}
			if (assetExists(am, img + ".JPEG")) {
				return fname + ".JPEG";
			}
		}
		if (new File(fname + ".png").exists()) {
			path = fname + ".png";
		} else if (new File(fname + ".PNG").exists()) {
			path = fname + ".PNG";
		} else if (new File(fname + ".jpg").exists()) {
			path = fname + ".jpg";
		} else if (new File(fname + ".JPG").exists()) {
			path = fname + ".JPG";
		} else if (new File(fname + ".jpeg").exists()) {
			path = fname + ".jpeg";
		} else if (new File(fname + ".JPEG").exists()) {
			path = fname + ".JPEG";
		}
		// Resources are consulted only when no file-system match was found.
		if (0 == path.length()) {
			if (Resources.exists(new File(fname + ".png").getPath())) {
				path = fname + ".png";
			} else if (Resources.exists(new File(fname + ".PNG").getPath())) {
				path = fname + ".PNG";
			} else if (Resources.exists(new File(fname + ".jpg").getPath())) {
				path = fname + ".jpg";
			} else if (Resources.exists(new File(fname + ".JPG").getPath())) {
				path = fname + ".JPG";
			} else if (Resources.exists(new File(fname + ".jpeg").getPath())) {
				path = fname + ".jpeg";
			} else if (Resources.exists(new File(fname + ".JPEG").getPath())) {
				path = fname + ".JPEG";
			}
		}
		return path;
	}

	/**
	 * アセットの存在を確認
	 *
	 * @param am
	 * アセットマネージャ
	 * @param file
	 * アセット内のファイルパス
	 * @return
	 * アセットがある時はtrue、無い時はfalse
	 */
	private static boolean assetExists(final AssetManager am,
			final String file) {
		// Treats any exception from opening the asset, such as a missing file, as "not present".
		boolean en = false;
		try {
			if (null != am.open(file)) {
				en = true;
			}
		} catch (Exception e) {
		}
		return en;
	}

	/**
	 * finishのラッパー
	 */
	protected void finishWithResult(int resultCode) {
		// setResult must come before finish so the caller's onActivityResult receives this code.
		setResult(resultCode);
		finish();
	}

	/**
	 * finishのラッパー
	 */
	protected void finishWithResult(int resultCode, Intent intent) {
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * finishのラッパー
	 *
	 * @param newCurrentKey
	 * 新しいcurrentKey
	 */
	protected final void finishWithIntent(final Intent intent,
			final String newCurrentKey) {
		currentKey = newCurrentKey;
		// setCurrentKey stores the key and also calls PurchaseHelper.setPaymentIdAndSucceed before
		// the activity finishes with RESULT_OK.
		setCurrentKey(newCurrentKey);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * View表示アニメーション
	 *
	 * @param view
	 * Viewオブジェクト
	 */
	protected final void animateIn(final View view) {
		// A null view is ignored; otherwise the view is made visible first so the entry animation
		// can be seen.
		if (null != view) {
			final Animation animation = AnimationUtils.loadAnimation(
					this.getApplicationContext(), AnimIds.enterAnimation);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(animation);
		}
	}

	/**
	 * APIエラーに応じてエラーコードを設定し、ダイアログを表示する
	 *
	 * @param error
	 * APIエラー
	 */
	protected final void handleApiError(final ErrorCode error) {
		// Each handled error is first stored in ErrorCodes, because onCreateDialog reads the
		// message and the hex code from there. Network errors go to 1001, access-token errors to
		// 1202, and the rest to 1205. Unlisted values store nothing and show no dialog.
		// Activity.showDialog calls onCreateDialog only the first time an id is shown and reuses
		// that dialog afterwards, so its text comes from the code stored at first creation.
		switch (error) {
		case PARAMETER_ERROR:
			ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.PARAMETER_ERROR));
			showDialog(1205);
			break;
		case ACCESS_TOKEN_ERROR:
			ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.ACCESS_TOKEN_ERROR));
			showDialog(1202);
			break;
		case JSON_ERROR_OTHERS:
			ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.JSON_ERROR_OTHERS));
			showDialog(1205);
			break;
		case NETWORK_NOT_CONNECTED:
			ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.NETWORK_NOT_CONNECTED));
			showDialog(1001);
			break;
		case OTHER_ERROR:
			ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.OTHER_ERROR));
			showDialog(1205);
			break;
		default:
			break;
		}
	}

	/**
	 * View非表示アニメーション
	 *
	 * @param view
	 * Viewオブジェクト
	 */
	protected final void animateOut(final View view) {
		if (null != view) {
			final Animation animation = AnimationUtils.loadAnimation(
					this.getApplicationContext(), AnimIds.exitAnimation);
			// The view is set to GONE before the exit animation starts.
			view.setVisibility(View.GONE);
			view.startAnimation(animation);
		}
	}

	/**
	 * 利用規約ActivityにIntentを発行
	 */
	protected final void openTerms() {
		final Intent termsIntent = new Intent(this.getApplicationContext(),
				TermsActivity.class);
		// Request code 0; when TermsActivity finishes, the subclass's onActivityResult receives
		// the outcome.
		startActivityForResult(termsIntent, 0);
	}

	/**
	 * Activity終了中かをチェックするメソッド
	 */
	protected final boolean isActivityFinished() {
		boolean isFinishedFlg = isFinishing();
		Logger.logDebug(this.getClass().getSimpleName()
				+ " isActivityFinished() isFinished:" + isFinishedFlg);
		return isFinishedFlg;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while a purchase screen is in front; the window background comes
		// from PurchaseHelper.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setBackgroundDrawable(PurchaseHelper.getBackgroundDrawable());
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		// No dialog is created for an activity that is finishing, and dialogCode keeps its
		// previous value.
		if (isFinishing()) {
			return dialog;
		}
		dialogCode = id;

		// エラーダイアログ画面作成
		// ダイアログに表示するエラーメッセージ
		CharSequence message = "";
		// This is the code a caller stored before showDialog, for example handleApiError or
		// TermsActivity.
		final int errorCode = ErrorCodes.getErrorCode();

		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(LayoutIds.errorDialog,
				(ViewGroup) findViewById(IdRes.dialogRoot));

		TextView messageView = (TextView) layout
				.findViewById(IdRes.errorMessage);

		// These two fixed code sets take precedence over the dialog id. They show an HTML message
		// linking to the region's payment error URL, and LinkMovementMethod makes that link
		// clickable.
		if (2143289345 == errorCode
				|| 2143289346 == errorCode
				|| 2143289347 == errorCode
				|| 2143289349 == errorCode
				|| 2143289351 == errorCode
				|| 2143289352 == errorCode
				|| 2143289353 == errorCode
				|| 2143289360 == errorCode) {
			messageView.setTextColor(getResources().getColor(
					android.R.color.secondary_text_dark));
			messageView.setMovementMethod(LinkMovementMethod.getInstance());
			RegionConfig config = RegionConfig.getInstance();
			String PaymentErrorUrl = config.getPaymentErrorUrl();
			Logger.logDebug("createErrorDialog() PaymentErrorUrl:"
					+ PaymentErrorUrl);
			message = Html.fromHtml(
					getString(StringIds.paymentErrorLink, PaymentErrorUrl));
		} else if (2141192193 == errorCode
				|| 2141192194 == errorCode
				|| 2141192195 == errorCode
				|| 2141192197 == errorCode
				|| 2141192199 == errorCode
				|| 2141192200 == errorCode
				|| 2141192201 == errorCode) {
			messageView.setTextColor(getResources().getColor(
					android.R.color.secondary_text_dark));
			messageView.setMovementMethod(LinkMovementMethod.getInstance());
			RegionConfig config = RegionConfig.getInstance();
			String PaymentErrorUrl = config.getPaymentErrorUrl();
			Logger.logDebug("createErrorDialog() PaymentErrorUrl:"
					+ PaymentErrorUrl);
			message = Html.fromHtml(
					getString(StringIds.billingErrorLink, PaymentErrorUrl));
		} else {
			// Here the last digit of the id chooses the text: 0 payment failed, 1 no network, 2
			// access token, 3 client error, 4 verify error, 5 other error; the 2 and 5 texts
			// include the service name. For example, 1202 gives accessTokenError. Any other id
			// leaves the message empty.
			switch (id) {
			case 1000:
			case 1100:
			case 1200:
				message = getString(StringIds.paymentFailed);
			break;

			case 1001:
			case 1101:
			case 1201:
				message = getString(StringIds.networkNotConnected);
			break;

			case 1002:
			case 1102:
			case 1202:
				message = getString(StringIds.accessTokenError,
						getString(StringIds.serviceName));
			break;

			case 1003:
			case 1103:
			case 1203:
				message = getString(StringIds.clientError);
			break;

			case 1004:
			case 1104:
			case 1204:
				message = getString(StringIds.verifyError);
			break;

			case 1005:
			case 1105:
			case 1205:
				message = getString(StringIds.otherError,
						getString(StringIds.serviceName));
			break;

			default:
				break;
			}
		}
		TextView messageText = (TextView) layout
				.findViewById(IdRes.errorMessage);
		messageText.setText(message);

		messageView.setText(message);

		// エラーコードを16進数で表示
		String description = String.format(getString(StringIds.errorCodeFormat),
				Integer.toHexString(ErrorCodes.getErrorCode()));
		TextView discriptionText = (TextView) layout
				.findViewById(IdRes.errorCodeText);
		discriptionText.setText(description);

		// ダイアログコードの系統ごとに閉じるボタンのリスナーを切り替える
		final Button closeButton = (Button) layout
				.findViewById(IdRes.closeButton);
		// The hundreds group of the id chooses the close action: 10xx uses
		// DialogButtonClickListener, 11xx DismissDialogListener, and 12xx ReturnClickListener.
		// Other ids get no close listener here.
		switch (id) {
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
			closeButton.setOnClickListener(new DialogButtonClickListener(this));
		break;
		case 1100:
		case 1101:
		case 1102:
		case 1103:
		case 1104:
		case 1105:
			closeButton.setOnClickListener(new DismissDialogListener(this));
		break;
		case 1200:
		case 1201:
		case 1202:
		case 1203:
		case 1204:
		case 1205:
			closeButton.setOnClickListener(new ReturnClickListener(this));
		break;

		default:

		break;
		}

		final Button supportButton = (Button) layout
				.findViewById(IdRes.supportButton);
		supportButton.setOnClickListener(new SupportMailListener(this));

		// [START ダイアログ作成]
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// Because the dialog is not cancelable, back or an outside touch does not dismiss it; key
		// events go to keyListener.
		builder.setCancelable(false);
		builder.setOnKeyListener(keyListener);
		dialog = builder.create();

		// [END ダイアログ作成]
		return dialog;
	}

	/*
	 * カメラキー・検索キーの長押しを無効にする
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Camera and search long presses are consumed by returning true; all other keys go to the
		// default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_SEARCH:
			flag = true;
			break;
		default:
			flag = super.onKeyLongPress(keyCode, event);
			break;
		}
		return flag;
	}

	/*
	 * カメラキー・検索キーの入力を無効にする
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only down and up events of the camera and search keys are consumed; every other action
		// or key is dispatched normally.
		if (KeyEvent.ACTION_UP == event.getAction()
				|| KeyEvent.ACTION_DOWN == event.getAction()) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_SEARCH:
				flag = true;
				break;
			default:
				flag = super.dispatchKeyEvent(event);
				break;
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
