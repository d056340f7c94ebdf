/*
 * Fetches a payment ID for the activity's itemCode in the background, then picks the next step on
 * the main thread. On success the ID becomes the current key through setCurrentKeyAndNotify and
 * the billing service is bound. Communication and JSON errors record an error code and show a
 * dialog while the activity stays open. Any other result code finishes the activity with result
 * 110.
 */
package com.norratro.purchase;

import org.json.JSONException;

import com.norratro.api.ErrorCode;
import com.norratro.api.JsonResponse;
import com.norratro.api.PaymentResponse;
import com.norratro.api.StoreApi;
import com.norratro.utils.android.CompatAsyncTask;
import com.norratro.utils.android.Logger;

/**
 * 購入ID取得用Task.
 */
final class GetPaymentIdTask extends CompatAsyncTask {

    /** InAppBillingActivityのインスタンス. */
    final InAppBillingActivity activity;
    
    /**
     * コンストラクタ.
     * 
     * @param srcActivity InAppBillingActivityのインスタンス
     */
    GetPaymentIdTask(final InAppBillingActivity srcActivity) {
        super();
        activity = srcActivity;
    }
    
    @SuppressWarnings("synthetic-access")
    @Override
    protected final Object doInBackground(final Object[] args) {
        // Replaces any key left from an earlier run before the request starts, so a failed request
        // does not leave the previous payment ID as the current key.
        InAppBillingActivity.setCurrentKeyAndNotify("");
        // 支払いIDを取得する.
        JsonResponse parser = StoreApi.runItemGetPaymentId2(
                activity.getApplicationContext(),
                PurchaseActivityBase.getBaseValue(), activity.itemCode);
        // On success the ID is stored and PurchaseHelper.setResultUnknown is called before onPostExecute
        // binds the billing service.
        if (ErrorCode.RESULT_OK.equals(parser.getResultCode())) {
            PaymentResponse paymentId = (PaymentResponse) parser.getJson();
            InAppBillingActivity.setCurrentKeyAndNotify(paymentId.getPaymentId());
            PurchaseHelper.setResultUnknown();
        } else {
            return parser;
        }
        return parser;
    }
    
    @SuppressWarnings("synthetic-access")
    @Override
    protected final void onPostExecute(final Object arg0) {
        JsonResponse result = (JsonResponse) arg0;
        // Skipped when the activity is already finishing or no response came back, so no dialog or
        // binding is attempted on an activity that is going away.
        if (false == activity.isActivityFinished()
                && null != result) {
            Logger.logDebug("GetPaymentIdTask: result.getResultCode()="
                    + result.getResultCode());
            ErrorCode resultSet = result.getResultCode();
            switch (resultSet) {
                case RESULT_OK:
                    activity.bindBillingService();
                    break;
                // The HTTP status from the response is mapped through fromSystemCode, and dialog
                // 1000 is shown instead of finishing.
                case HTTP_CLIENT_ERROR:
                case HTTP_SERVER_ERROR:
                case HTTP_OTHER_RESPONSE_CODE:
                    // 通信エラー系.
                    ErrorCodes.setErrorCode(
                            ErrorCodes.fromSystemCode(
                                result.getHttpResponseCode()));
                    activity.showDialog(1000);
                    break;
                case JSON_RESULT_ERROR:
                    // getErrorMessage can throw JSONException; the fallback records the same
                    // fromGoogleResponseCode(16385) value that the default branch uses.
                    try {
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromJsonErrorAlt(
                                        result.getJson().getErrorMessage()));
                    } catch (JSONException e2) {
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromGoogleResponseCode(16385));
                    }
                    activity.showDialog(1205);
                    break;
                default:
                    // 何らかのエラー.
                    ErrorCodes.setErrorCode(
                            ErrorCodes.fromGoogleResponseCode(16385));
                    // Any other code, for example PARAMETER_ERROR or NETWORK_NOT_CONNECTED, ends
                    // the activity with 110 rather than showing a dialog.
                    activity.finishWithResult(110);
                    break;
            }
        }
    }
}
