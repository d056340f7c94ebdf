/*
 * Loads the purchase options and, for each option's settlement type, its coin list, writing both
 * into ChargeCoinActivity before the views are built. The background step fills activity.choices
 * and activity.coinGroups so that coinGroups.get(i) holds the coins for choices.get(i). The click
 * listeners rely on this when they index both lists by selectedIndex. onPostExecute calls
 * setupViews only when both lists are non-empty. Otherwise it records an error code and shows a
 * dialog, or hands the code to handleApiError.
 */
package com.norratro.purchase;

import java.util.ArrayList;

import org.json.JSONException;

import com.norratro.api.CoinListParser;
import com.norratro.api.ErrorCode;
import com.norratro.api.ItemOptionsResponse;
import com.norratro.api.JsonResponse;
import com.norratro.api.PurchaseItem;
import com.norratro.api.PurchaseSubItem;
import com.norratro.api.StoreApi;
import com.norratro.utils.android.CompatAsyncTask;
import com.norratro.utils.android.Logger;

/**
 * 購入コインリスト更新用Task.
 */
final class GetPurchaseOptionsTask extends CompatAsyncTask {
    /** ChargeCoinActivityのインスタンス. */
    final ChargeCoinActivity activity;
    
    /**
     * コンストラクタ.
     *
     * @param srcActivity ChargeCoinActivityのインスタンス
     */
    GetPurchaseOptionsTask(final ChargeCoinActivity srcActivity) {
        super();
        activity = srcActivity;
    }
    
    @SuppressWarnings("synthetic-access")
    @Override
    protected final Object doInBackground(final Object[] args) {
        // If this first call fails, choices and coinGroups are left unchanged and this response is
        // returned as is.
        JsonResponse parser = StoreApi.runPurchaseGetOptions2(
                activity.getApplicationContext(), PurchaseActivityBase.getBaseValue());
        if (ErrorCode.RESULT_OK.equals(parser.getResultCode())) {
            // JSONのパースに成功すれば、値をActivityに設定する.
            ItemOptionsResponse itemOptions = (ItemOptionsResponse) parser.getJson();
            activity.choices = itemOptions.getOptions();
            // A new list is built on each run, so groups from an earlier run are never mixed with
            // the new choices.
            activity.coinGroups = new ArrayList<ArrayList<PurchaseSubItem>>();
            // One coin-list request is made per option, in list order. For example, three options
            // mean three calls, adding groups at indexes 0, 1 and 2.
            for (PurchaseItem item : activity.choices) {
                // 決済種別ごとにコインリストを取得する.
                parser = StoreApi.runCoinGetList2(
                        activity.getApplicationContext(),
                        PurchaseActivityBase.getBaseValue(), activity.itemCode,
                        item.getSettlementType());
                if (ErrorCode.RESULT_OK.equals(parser.getResultCode())) {
                    CoinListParser coinList = (CoinListParser) parser.getJson();
                    activity.coinGroups.add(coinList.getCoinGroups());
                } else {
                    // Stops at the first failing coin-list call and returns its response, so
                    // coinGroups then holds only the groups fetched before it.
                    return parser;
                }
            }
        }
        // Reached with the options response when that call failed or when choices is empty;
        // otherwise it carries the last coin-list response.
        return parser;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected final void onPostExecute(final Object arg0) {
        JsonResponse result = (JsonResponse) arg0;
        if (false == activity.isActivityFinished() && null != result) {
            Logger.logDebug("GetPurchaseOptionsTask: result=" + result);
            ErrorCode resultSet = result.getResultCode();
            switch (resultSet) {
                case RESULT_OK:
                    // An empty choices list still yields RESULT_OK with no groups. This check
                    // turns that case into a JSON_ERROR_OTHERS error and dialog 1205 instead of
                    // building empty views.
                    if (null == activity.choices || activity.choices.isEmpty()
                            || null == activity.coinGroups || activity.coinGroups.isEmpty()) {
                        Logger.logDebug("GetPurchaseOptionsTask:Some element of JSON are empty.");
                        ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.JSON_ERROR_OTHERS));
                        activity.showDialog(1205);
                    } else {
                        activity.setupViews();
                    }
                    break;
                // Here the HTTP status is mapped through fromRawCode, not fromSystemCode as in
                // GetPaymentIdTask.
                case HTTP_CLIENT_ERROR:
                case HTTP_SERVER_ERROR:
                case HTTP_OTHER_RESPONSE_CODE:
                    // 通信エラー系.
                    ErrorCodes.setErrorCode(
                            ErrorCodes.fromRawCode(result.getHttpResponseCode()));
                    activity.showDialog(1000);
                    break;
                case JSON_RESULT_ERROR:
                    try {
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromJsonError(result.getJson().getErrorMessage()));
                    } catch (JSONException e2) {
                        // エラーメッセージが取得できない場合.
                        ErrorCodes.setErrorCode(
                                ErrorCodes.fromApiError(ErrorCode.JSON_ERROR_OTHERS));
                    }
                    activity.showDialog(1205);
                    break;
                // All other codes, including network ones, are passed to the activity's own
                // handleApiError.
                default:
                    activity.handleApiError(resultSet);
                    break;
            }
        }
    }
}
