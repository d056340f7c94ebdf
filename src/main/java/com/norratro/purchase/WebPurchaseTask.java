/*
 * Completes a web purchase in one background chain: fetch a payment ID, publish it as the current
 * key, report purchase completion, then read the coin balance. Each call runs only if the previous
 * one returned RESULT_OK, and the response of the last call made goes to onPostExecute, so
 * RESULT_OK there means all three succeeded. onPostExecute then finishes the activity, either with
 * an intent holding the balance and payment ID or with a result code chosen by the kind of error.
 * onPreExecute swaps the WebView for the loading layout before the chain starts.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.view.View;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.api.CoinBalanceResponse;
import com.norratro.api.ErrorCode;
import com.norratro.api.JsonResponse;
import com.norratro.api.PaymentResponse;
import com.norratro.api.StoreApi;
import com.norratro.utils.android.CompatAsyncTask;

import org.json.JSONException;

/**
 * 支払いID取得、購入完了通知、コイン残高取得を実行するAsyncTask.
 */
final class WebPurchaseTask extends CompatAsyncTask {
    /** 支払いID. */
    String paymentId;
    
    /** コインの残高. */
    String coinBalance;

    /** WebPurchaseActivityのインスタンス. */
    final WebPurchaseActivity activity;
    
    /**
     * コンストラクタ.
     * 
     * @param srcActivity WebPurchaseActivityのインスタンス
     */
    WebPurchaseTask(final WebPurchaseActivity srcActivity) {
        super();
        activity = srcActivity;
    }
    
    @Override
    protected final Object doInBackground(final Object[] args) {
        JsonResponse result = StoreApi.runItemGetPaymentId2(
                activity.getApplicationContext(),
                PurchaseActivityBase.getBaseValue(), activity.itemCode);
        if (ErrorCode.RESULT_OK.equals(result.getResultCode())) {
            // isActivityFinished is checked again before each later step. When it is true the
            // task returns null, and onPostExecute then does nothing.
            if (false == activity.isActivityFinished()) {
                // 支払いIDの取得に成功する.
                PaymentResponse parser = (PaymentResponse) result.getJson();
                // paymentId is kept in a field because onPostExecute passes it to finishWithIntent
                // on success.
                paymentId = parser.getPaymentId();

                // The key is published and the result marked unknown before completion is
                // reported, so both stay set even if the next two calls fail.
                WebPurchaseActivity.setCurrentKeyAndNotify(paymentId);
                PurchaseHelper.setResultUnknown();
                
                // 購入完了通知.
                result = StoreApi.runPurchaseItemPurchaseComplete2(
                        activity.getApplicationContext(),
                        PurchaseActivityBase.getBaseValue(), activity.itemCode, paymentId);
                // A failed completion call skips the balance request, and its response is returned
                // as the final result.
                if (ErrorCode.RESULT_OK.equals(result.getResultCode())) {
                    // 購入完了通知に成功すれば、次はコイン残高の取得に移る.
                    if (false == activity.isActivityFinished()) {
                        // コイン残高取得.
                        result = StoreApi.runUserGetCoinBalance2(
                                activity.getApplicationContext(),
                                PurchaseActivityBase.getBaseValue());
                        // If the balance call fails, its error response is returned even though
                        // the purchase was already reported complete.
                        if (ErrorCode.RESULT_OK.equals(result.getResultCode())) {
                            CoinBalanceResponse coinInfo =
                                    (CoinBalanceResponse) result.getJson();
                            // coinBalance is set only here, which is also the only path on which
                            // onPostExecute sees RESULT_OK.
                            coinBalance = coinInfo.getCoinBalance();
                        }
                    } else {
                        result = null;
                    }
                }// end of if.
            } else {
                result = null;
            }
        }// end of if.
        return result;
    }

    @Override
    protected final void onPostExecute(final Object arg0) {
        JsonResponse result = (JsonResponse) arg0;
        // Nothing is done when the activity is finishing or when the chain was cut short with a null
        // result.
        if (false == activity.isActivityFinished() && null != result) {
            ErrorCode resultSet = result.getResultCode();
            switch (resultSet) {
                case RESULT_OK:
                    Intent intent = new Intent();
                    intent.putExtra("coinBalance", coinBalance);
                    activity.finishWithIntent(intent, paymentId);
                    break;
                case HTTP_CLIENT_ERROR:
                case HTTP_SERVER_ERROR:
                case HTTP_OTHER_RESPONSE_CODE:
                    // Communication errors map the HTTP status through fromRawCodeAlt and finish
                    // with 203.
                    ErrorCodes.setErrorCode(
                            ErrorCodes.fromRawCodeAlt(result.getHttpResponseCode()));
                    activity.finishWithResult(203);
                    break;
                case JSON_RESULT_ERROR:
                    // A readable server message finishes with 204. If getErrorMessage throws, the
                    // generic API error is recorded instead and the result is 205.
                    try {
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromJsonErrorKey(
                                        result.getJson().getErrorMessage()));
                        activity.finishWithResult(204);
                    } catch (JSONException e2) {
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromPurchaseError(PurchaseError.GGEE_WEB_API_OTHER_ERROR));
                        activity.finishWithResult(205);
                    }
                    break;
                // Parameter, token and other JSON errors share result 205 with the default branch,
                // but record GGEE_WEB_API_OTHER_ERROR rather than UNKNOWN_ERROR.
                case PARAMETER_ERROR:
                case ACCESS_TOKEN_ERROR:
                case JSON_ERROR_OTHERS:
                    ErrorCodes.setErrorCode(
                            ErrorCodes.fromPurchaseError(PurchaseError.GGEE_WEB_API_OTHER_ERROR));
                    activity.finishWithResult(205);
                    break;
                // A missing network connection is the only case that finishes with 202.
                case NETWORK_NOT_CONNECTED:
                    ErrorCodes.setErrorCode(
                            ErrorCodes.fromPurchaseError(PurchaseError.NETWORK_CONNECTION));
                    activity.finishWithResult(202);
                    break;
                default:
                   // それ以外の場合.
                    ErrorCodes.setErrorCode(
                            ErrorCodes.fromPurchaseError(PurchaseError.UNKNOWN_ERROR));
                    activity.finishWithResult(205);
                    break;
            }
        }
    }
    
    @Override
    protected final void onPreExecute() {
        // Hides the page while the chain runs, and nothing in onPostExecute makes it visible
        // again.
        activity.findViewById(IdRes.loadingLayout).setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
    }
}
