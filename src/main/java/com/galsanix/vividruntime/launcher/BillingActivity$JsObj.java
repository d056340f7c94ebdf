package com.galsanix.vividruntime.launcher;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.http.DeviceTokenHelper;
import com.norratro.utils.noProguardInterface;

/**
 * The Class JsObj.
 */
class BillingActivity$JsObj implements noProguardInterface {

    final BillingActivity activity;
    public BillingActivity$JsObj(
        final BillingActivity activity) {
    this.activity = activity;
    }

    /**
     * 決済結果を取得する
     *
     * @param status 決済ステータス
     * @param paymentId 決済ID
     */
    public void result(final String status, final String paymentId) {
        try{
            final String msg =
                "result status:" + status + " paymentId:" + paymentId;
            activity.resultStatus = Integer.parseInt(status);
            activity.paymentId = paymentId;
        }catch(Exception e){
            ;
        }
    }

    /**
     * 決済アクティビティ終了
     * 決済成功・失敗の際に呼ばれる
     *
     */
    public void close(){
        activity.finishWithResult();
    }

    /**
     * deviceTokenをPayPal認証用に取得
     *
     */
    public String getDeviceTokenForPayPal() {
        String deviceToken = "";
        try {
            if (ServiceProvider.getInstance().isPaypal()) {
                deviceToken =
                    new DeviceTokenHelper().
                        fetchDeviceToken(
                            activity.handler,
                            activity.getApplicationContext(),
                            activity.getString(StringIds.paypal_token_param));
            }
        } catch(Exception e){
            final String msg =
                "getDeviceTokenForPayPal error:"+e.toString();
        }
        return deviceToken;
    }
}
