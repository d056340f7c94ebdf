package com.norratro.purchase;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.DeviceTokenHelper;
import com.norratro.utils.noProguardInterface;

class WebPurchaseActivity$JsObj implements noProguardInterface
{
    final WebPurchaseActivity activity;

    WebPurchaseActivity$JsObj(WebPurchaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * WebViewのCloseボタンを押した時に呼ばれる
     */
    @SuppressWarnings("unused")
    public void close()
    {
        Logger.logDebug("JsObj:close()");

        // 購入が成功している場合はここではfinish()しない
        if (!activity.mIsPurchaseSucceeded)
        {
            activity.finish();
        }
    }

    /**
     * PayPalに渡すデバイストークン発行
     * 
     * @return デバイストークン
     */
    @SuppressWarnings("unused")
    public String getDeviceTokenForPayPal()
    {
        Logger.logDebug("JsObj:getDeviceTokenForPayPal()");
        try
        {
            // PayPalユーザの場合、決済処理時に必要なデバイストークンを発行
            if (ServiceProvider.getInstance().isPaypal())
            {
                DeviceTokenHelper helper = new DeviceTokenHelper();
                return helper.fetchDeviceToken(activity.handler,
                        activity.getApplicationContext(), activity.getString(StringIds.device_token_param));
            }
        }
        catch (Exception e)
        {
            Logger.logDebug("getDeviceTokenForPayPal error:" + e.toString());
            return "";
        }
        return "";
    }

    /**
     * WebViewの決済結果を受け取る
     * 
     * @param result 決済結果
     */
    @SuppressWarnings("unused")
    public void result(String result)
    {
        Logger.logDebug("JsObj:result()=" + result);

        if ("1".equals(result))
        {
            // 購入成功
            activity.mIsPurchaseSucceeded = true;
            Logger.logDebug("mIsPurchaseSucceeded=" + activity.mIsPurchaseSucceeded);
            new Thread(new PurchaseSuccessRunnable(this)).start();
        }
        else if ("2".equals(result))
        {
            activity.mIsPurchaseSucceeded = false;
            Logger.logDebug("mIsPurchaseSucceeded=" + activity.mIsPurchaseSucceeded);

            activity.finish();
        }
        else
        {
            activity.mIsPurchaseSucceeded = false;
            Logger.logDebug("mIsPurchaseSucceeded=" + activity.mIsPurchaseSucceeded);

            // 失敗
            ErrorCodes.setErrorCode(ErrorCodes.fromPurchaseError(PurchaseError.FAILED));
            activity.returnResult(201);
        }
    }
}
