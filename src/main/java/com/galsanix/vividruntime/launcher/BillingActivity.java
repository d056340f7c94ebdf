/*
 * Shows a payment page in a WebView and returns its outcome to the calling activity. onCreate
 * posts billing_url with a body built from access_token, payment_id, optionally the phone's line
 * number, and RequestQuery's common query. The page reports back through the JavaScript object
 * "vividruntime": result stores the status and payment id in the activity fields, and close calls
 * finishWithResult. The back key finishes with the stored result when resultReady is set, and
 * otherwise asks the user to confirm cancelling.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.http.DeviceTokenHelper;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.noProguardInterface;

import org.apache.http.util.EncodingUtils;

public class BillingActivity extends Activity {

    /**
     * Status sent back as "status"; stays -1 until the page reports a parseable value.
     */
    int resultStatus;
    /**
     * Starts as the payment_id extra and may be replaced by the page's result call.
     */
    String paymentId;
    boolean resultReady;

    /**
     * Set only on a non-repeated back key-down, so a key-up without a matching first press shows
     * no dialog.
     */
    private boolean backPressed = false;

    private WebView webView;

    /**
     * Created when the activity is constructed and handed to DeviceTokenHelper for the PayPal
     * token fetch.
     */
    final Handler handler = new Handler();

    /**
     * 結果を返して終了する
     */
    final void finishWithResult(){

        // Always returned with RESULT_OK; callers read success or failure from "status", not from
        // the result code.
        Intent intent = new Intent();
        intent.putExtra("status", resultStatus);
        intent.putExtra("paymentid", paymentId);

        // 結果セット
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature は setContentView より前でなけばならない。
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // Both progress features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // ステータスの初期化
        resultReady = false;
        resultStatus = -1;
        paymentId = "";

        // xmlで実装
        setContentView(LayoutIds.billing_activity);

        webView = (WebView) findViewById(IdRes.billing_webview);
        // Clearing the cache forces the payment page to be fetched fresh.
        webView.clearCache(true);

        webView.setWebChromeClient(new BillingChromeClient(this));
        webView.setWebViewClient(new BillingWebViewClient(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        setProgressBarVisibility(true);

        // js object add
        JsObj jsobj = new JsObj(this);
        // Page scripts reach JsObj under this name.
        webView.addJavascriptInterface(jsobj, "vividruntime");

        String param = "";
        String billurl = "";
        try {
            Intent intent = this.getIntent();
            billurl = intent.getStringExtra("billing_url");

            // Cookie保存
            CookieManager cmanager = CookieManager.getInstance();
            cmanager.setAcceptCookie(true);
            cmanager.removeExpiredCookie();

            // A missing extra makes length() throw, which jumps to the catch and leaves param
            // empty; the URL already read is still posted.
            String accesstoken = intent.getStringExtra("access_token");
            if ( accesstoken.length() != 0 ){
                param = "accessToken="+accesstoken;
            }

            String paymentid = intent.getStringExtra("payment_id");

            // E.g. token "t1" and id "p9" give "accessToken=t1&paymentId=p9".
            if ( paymentid.length() != 0 ) {
                if (param.length() != 0){
                    param += "&";
                }

                this.paymentId = paymentid;

                param += "paymentId="+paymentid;
            }

            // ctn を取得する
            if( ServiceProvider.getInstance().isBillingCoinCtn()){
                // パラメータ追加
                if (param.length() != 0) {
                    param += "&";
                }

                String ctn = "";
                try {
                   // getLine1Number may be null or the text "null"; both become an empty value, so
                   // "ctn=" is still sent.
                   TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                   ctn = tm.getLine1Number();
                   if (ctn == null) {
                       ctn = "";
                   }
                   if (ctn.equals("null")) {
                       ctn = "";
                   }
                } catch (Exception e) {
                }
                // Any failure reading the number is ignored and an empty ctn is sent.
                param += "ctn=" + ctn;
            }

            // パラメータ追加
            if (param.length() != 0) {
                // The separator is added only when something precedes it, so the body never starts
                // with "&".
                param += "&";
            }

            param += RequestQuery.getQuery();


        } catch(Exception e) {
            // 引数エラーの場合何もしない。
        }

        // Runs even after a caught exception, posting whatever param was built up to that point.
        webView.postUrl(billurl, EncodingUtils.getBytes(param,"BASE64"));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            event.getRepeatCount() == 0 ) {
            backPressed = true;
        }
        // Passing to super keeps the default key-down handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        String msg = "onKeyUp:"+keyCode+" "+event;


        switch ( keyCode ){
        case KeyEvent.KEYCODE_BACK:
            // With the outcome already known, back returns the result without asking.
            if( resultReady ) { // 決済成功・失敗を受け取っていたらそのまま終了
                this.finishWithResult();
                break; // 一旦抜ける
            }

            // Confirmation appears once per press; backPressed is cleared so a stray key-up does
            // not show it again.
            if ( backPressed ) {
                backPressed = false;
                // 確認ダイアログを出す
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                DialogUtils.disableMenuKey(builder);
                // Choosing yes is handled by BillingDialogClickListener; choosing no only
                // dismisses, and the dialog cannot be cancelled any other way.
                builder.setMessage( StringIds.billing_cancel_confirm );
                builder.setPositiveButton(
                    getString( StringIds.dialog_yes ),
                    new BillingDialogClickListener(this) );
                builder.setNegativeButton( getString( StringIds.dialog_no ), null );
                builder.setCancelable(false);
                AlertDialog alert = builder.show();
            }
            break;

        default:
            // super
            return super.onKeyUp(keyCode, event);
        }
        // Returning true consumes the back key, so the activity closes only through
        // finishWithResult.
        return true;
    }

    @Override
    public void onPause(){
        super.onPause();
    }


/**
 * The Class JsObj.
 */
static class JsObj implements noProguardInterface {

    /**
     * The activity whose fields result() writes and whose finishWithResult() close() calls.
     */
    final BillingActivity activity;
    public JsObj(
        final BillingActivity activity) {
    this.activity = activity;
    }

    /**
     * 決済結果を取得する
     *
     * @param status 決済ステータス
     * @param paymentId 決済ID
     */
    @JavascriptInterface
    public void result(final String status, final String paymentId) {
        try{
            final String msg =
                "result status:" + status + " paymentId:" + paymentId;
            // If status is not a number, e.g. "ok", parseInt throws before either field is
            // written, so both keep their earlier values.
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
    @JavascriptInterface
    public void close(){
        // The page calls this after reporting the result, so the caller gets the stored status and
        // payment id.
        activity.finishWithResult();
    }

    /**
     * deviceTokenをPayPal認証用に取得
     *
     */
    @JavascriptInterface
    public String getDeviceTokenForPayPal() {
        String deviceToken = "";
        try {
            // Without PayPal support the page gets an empty string.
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
        // Also empty when the fetch throws.
        return deviceToken;
    }
}
}
