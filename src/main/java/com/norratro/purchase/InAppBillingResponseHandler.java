/*
 * Receives billing-flow messages for InAppBillingActivity and turns each message code into either
 * the next step or a finished activity. A support check with RESULT_OK leads to requestPurchase. A
 * purchase request with RESULT_OK starts the PendingIntent stored under PURCHASE_INTENT. The
 * success message finishes with an intent carrying the coin balance and the current key. Each
 * error path records an error code through ErrorCodes before calling finishWithResult, while a
 * user cancel instead marks the result canceled and finishes with 0. Messages are handled on the
 * looper of the thread that constructed the handler, and unknown message codes are ignored.
 */
package com.norratro.purchase;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norratro.api.ErrorCode;
import com.norratro.purchase.google.ResponseCode;
import com.norratro.purchase.google.VerifyResult;
import com.norratro.utils.android.Logger;

/**
 * In-App Billing管理クラスのコールバック処理。
 */
final class InAppBillingResponseHandler extends Handler {
    /** 現在処理中のIAB用レスポンス. */
    private ResponseCode responseCode;

    /** InAppBillingActivityのインスタンス. */
    final InAppBillingActivity activity;
    
    /**
     * コンストラクタ.
     *
     * @param srcActivity InAppBillingActivityのインスタンス
     */
    InAppBillingResponseHandler(final InAppBillingActivity srcActivity) {
        super();
        activity = srcActivity;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        Logger.logDebug("InAppBillingResponseHandler: message.what=" + msg.what);
        switch (msg.what) {
            // This is the billing-support check result, read from the message bundle by the
            // activity's getResponseCode. Only RESULT_OK moves the purchase forward.
            case 8193:
                Logger.logDebug("MSG_CHECK_BILLING_SUPPOTED");
                // Only the 8193, 8194 and 8200 cases set the responseCode field, each right before
                // switching on it, so no value carries over between messages.
                responseCode = activity.getResponseCode(msg.getData());
                Logger.logDebug("isSupported=" + (ResponseCode.RESULT_OK == responseCode));
                // A switch on an enum throws NullPointerException for null, so getResponseCode
                // must always return a ResponseCode constant.
                switch (responseCode) {
                    case RESULT_OK:
                        Logger.logDebug("responseCode=RESULT_OK");
                        activity.requestPurchase();
                        break;
                    case RESULT_BILLING_UNAVAILABLE:
                        Logger.logDebug("responseCode=RESULT_BILLING_UNAVAILABLE");
                        // The recorded value is the enum ordinal of the response, so reordering
                        // the ResponseCode constants changes the numbers ErrorCodes receives.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal()));
                        activity.finishWithResult(102);
                        break;
                    case RESULT_ERROR:
                        Logger.logDebug("responseCode=RESULT_ERROR");
                        // Google Play APIの汎用エラー.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_ERROR.ordinal()));
                        activity.finishWithResult(104);
                        break;
                    case RESULT_DEVELOPER_ERROR:
                        Logger.logDebug("responseCode=RESULT_DEVELOPER_ERROR");
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_DEVELOPER_ERROR.ordinal()));
                        activity.finishWithResult(105);
                        break;
                    // Valid ResponseCode values that are not listed here, such as
                    // RESULT_USER_CANCELED, fall into this branch and finish with -1 and result
                    // 115.
                    default:
                        Logger.logDebug("responseCode=default");
                        // 対応していないIAB用レスポンス.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(-1));
                        activity.finishWithResult(115);
                        break;
                }
                break;
            // This is the reply to the purchase request. The same bundle carries the response code
            // and, on success, the PendingIntent to launch.
            case 8194:
                Logger.logDebug("MSG_REQUEST_PURCHASE");
                Bundle bundle = msg.getData();
                responseCode = activity.getResponseCode(bundle);
                // This stage handles the same codes as the support check except
                // RESULT_BILLING_UNAVAILABLE, which falls to the default branch here.
                switch (responseCode) {
                    case RESULT_OK:
                        Logger.logDebug("responseCode=RESULT_OK");
                        // 購入画面呼び出し用インテントの発行.
                        PendingIntent pendingIntent =
                                (PendingIntent) bundle.getParcelable("PURCHASE_INTENT");
                        activity.startPendingIntent(pendingIntent);
                        break;
                    case RESULT_ERROR:
                        Logger.logDebug("responseCode=RESULT_ERROR");
                        // Google Play APIの汎用エラー.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_ERROR.ordinal()));
                        activity.finishWithResult(104);
                        break;
                    case RESULT_DEVELOPER_ERROR:
                        Logger.logDebug("responseCode=RESULT_DEVELOPER_ERROR");
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_DEVELOPER_ERROR.ordinal()));
                        activity.finishWithResult(105);
                        break;
                    default:
                        Logger.logDebug("responseCode=default");
                        // 対応していないIAB用レスポンス.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(-1));
                        activity.finishWithResult(115);
                        break;
                }
                break;
            // On a verification failure, arg1 is an index converted to a VerifyResult, which
            // selects the recorded error; the activity finishes with 107.
            case 8208:
                Logger.logDebug("MSG_BILLING_VERIFY_ERROR");
                // 検証エラーの場合.
                ErrorCodes.setErrorCode(
                        ErrorCodes.fromGoogleVerifyError(
                                VerifyResult.fromIndex(msg.arg1)));
                activity.finishWithResult(107);
                break;
            // 8224 and 8256 both finish with 111, but each records its own message code as the
            // response code, so the two still differ in ErrorCodes.
            case 8224:
                Logger.logDebug("MSG_REMOTE_EXCEPTION");
                ErrorCodes.setErrorCode(
                        ErrorCodes.fromGoogleResponseCode(8224));
                activity.finishWithResult(111);
                break;
            // On success, the balance string from the bundle is copied into a new result intent
            // under the same coinBalance key. The scheduler is shut down before finishing with the
            // current key. A missing key makes getString return null, which is then stored.
            case 8196:
                Logger.logDebug("MSG_BILLING_SUCCEED");
                Bundle data = msg.getData();
                String balance = data.getString("coinBalance");
                Intent intent = new Intent();
                intent.putExtra("coinBalance", balance);
                activity.shutdownScheduler();
                activity.finishWithIntent(intent, InAppBillingActivity.getCurrentKey());
                break;
            case 8256:
                Logger.logDebug("MSG_BILLING_REQUEST_ERROR");
                ErrorCodes.setErrorCode(
                        ErrorCodes.fromGoogleResponseCode(8256));
                activity.finishWithResult(111);
                break;
            case 8320:
                Logger.logDebug("MSG_SERVICE_DISCONNECTED");
                ErrorCodes.setErrorCode(
                        ErrorCodes.fromGoogleResponseCode(8320));
                activity.finishWithResult(113);
                break;
            // Unlike 8193 and 8194, this code comes from arg1 through ResponseCode.fromIndex, not
            // from the bundle.
            case 8200:
                Logger.logDebug("MSG_RESPONSE_CODE_RECEIVED");
                responseCode = ResponseCode.fromIndex(msg.arg1);
                Logger.logDebug("responseCode=" + responseCode);
                switch (responseCode) {
                    // RESULT_OK records nothing and does not finish the activity; only the other
                    // branches of this switch end it.
                    case RESULT_OK:
                        Logger.logDebug("responseCode=RESULT_OK");
                        // 購入時の処理成功.
                        break;
                    case RESULT_USER_CANCELED:
                        Logger.logDebug("responseCode=RESULT_USER_CANCELED");
                        // A user cancel is not treated as an error. No error code is recorded, the
                        // result is marked canceled, and the activity finishes with 0.
                        PurchaseHelper.setResultCanceled();
                        activity.finishWithResult(0);
                        break;
                    case RESULT_SERVICE_UNAVAILABLE:
                        Logger.logDebug("responseCode=RESULT_SERVICE_UNAVAILABLE");
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_SERVICE_UNAVAILABLE.ordinal()));
                        activity.finishWithResult(101);
                        break;
                    case RESULT_BILLING_UNAVAILABLE:
                        Logger.logDebug("responseCode=RESULT_BILLING_UNAVAILABLE");
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal()));
                        activity.finishWithResult(102);
                        break;
                    case RESULT_ITEM_UNAVAILABLE:
                        Logger.logDebug("responseCode=RESULT_ITEM_UNAVAILABLE");
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_ITEM_UNAVAILABLE.ordinal()));
                        activity.finishWithResult(103);
                        break;
                    case RESULT_ERROR:
                        Logger.logDebug("responseCode=RESULT_ERROR");
                        // Google Play APIの汎用エラー.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_ERROR.ordinal()));
                        activity.finishWithResult(104);
                        break;
                    case RESULT_DEVELOPER_ERROR:
                        Logger.logDebug("responseCode=RESULT_DEVELOPER_ERROR");
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(
                                        ResponseCode.RESULT_DEVELOPER_ERROR.ordinal()));
                        activity.finishWithResult(105);
                        break;
                    default:
                        Logger.logDebug("responseCode=default");
                        // APIの想定外エラー.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(-1));
                        activity.finishWithResult(115);
                        break;
                }// end of switch.
                break;
            // Reports a web API failure. arg1 holds an ErrorCode value, arg2 the HTTP status for
            // communication errors, and the bundle key ggeeWebApiJsonError the server's message
            // for JSON errors.
            case 16385:
                Logger.logDebug("MSG_GGEE_WEB_API_ERROR");
                ErrorCode parserResult = ErrorCode.fromCode(msg.arg1);
                Logger.logDebug("WebApiImplResultCode=" + parserResult);
                switch (parserResult) {
                    case HTTP_CLIENT_ERROR:
                    case HTTP_SERVER_ERROR:
                    case HTTP_OTHER_RESPONSE_CODE:
                        // 通信エラー系.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromSystemCode(msg.arg2));
                        // Communication errors finish with 108 after the HTTP status in arg2 is
                        // mapped through fromSystemCode.
                        activity.finishWithResult(108);
                        break;
                    case JSON_RESULT_ERROR:
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromJsonErrorAlt(msg.getData().getString(
                                        "ggeeWebApiJsonError")));
                        // JSON errors pass the server message to fromJsonErrorAlt and finish with
                        // 109; if the key is missing, getString yields null.
                        activity.finishWithResult(109);
                        break;
                    // Other codes finish with 110, the same result GetPaymentIdTask uses for its
                    // unexpected codes.
                    default:
                        // APIの想定外エラー.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(16385));
                        activity.finishWithResult(110);
                        break;
                }// end of switch.
                break;
            default:
                break;
        }
    }
}
