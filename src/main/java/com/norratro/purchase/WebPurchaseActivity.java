/*
 * Runs a coin purchase inside a WebView. onCreate checks the network and the coinId,
 * settlementType and itemCode extras, builds a form body with the access token, language, hni and
 * payment choice, and posts it to the store's purchase top page. The page calls back through
 * JsObj, registered as the JavaScript object "vividruntime", to close the screen, fetch a PayPal
 * device token, or report a result. That result sets mIsPurchaseSucceeded and either starts
 * JsObjRunnable or finishes the activity. The back key is consumed without action while the
 * purchase task is absent or running, and otherwise asks for confirmation through dialog 0.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.DeviceTokenHelper;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.noProguardInterface;

public class WebPurchaseActivity extends PurchaseActivityBase
{
    /** 購入TopページのURL **/
    private static final String PURCHASE_TOP_URL =
            RegionConfig.getInstance().getStore(2) + "game/1.0.0/view/coin/purchaseTop.html";

    /** ハンドラー **/
    Handler handler = new Handler();

    /** コインID **/
    private int coinId;

    /** 決済手段 **/
    private String settlementType;

    /** アイテムコード **/
    String itemCode;

    /** Webブラウザ **/
    WebView webView;

    /** 購入処理ステータス **/
    boolean isFinished = false;

    /** 購入処理のAsyncTask **/
    WebPurchaseTask purchaseTask;

    /** 購入結果。trueで購入成功。 **/
    boolean mIsPurchaseSucceeded = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        final boolean superDispatch = true;
        final boolean selfDispatch = true;

        // Only ACTION_UP is handled here; every other action goes to the default dispatch.
        if (KeyEvent.ACTION_UP != event.getAction())
        {
            return super.dispatchKeyEvent(event);
        }

        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // Once isFinished is set, back always opens the confirm dialog; before that it
                // does so only when the task exists and is not running.
                if (!isFinished)
                {
                    // タスクが未生成または実行中の場合はキーを消費するだけ
                    if (purchaseTask == null
                            || AsyncTask.Status.RUNNING == purchaseTask.getStatus())
                    {
                        return superDispatch;
                    }
                }

                // Dialog 0 is the back confirmation built in onCreateDialog.
                showDialog(0);
            }
                return selfDispatch;
        }

        return super.dispatchKeyEvent(event);
    }

    /** onCreate **/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.web_purchase);

        ConnectivityManager connManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // When offline, records 0x7fd00003 and shows dialog 1001 before any extras are read, so
        // the page is never loaded.
        if (!RequestQuery.isNetworkConnected(connManager))
        {
            // ネットワークに繋がっていない場合
            ErrorCodes.setErrorCode(ErrorCodes.fromPurchaseError(PurchaseError.NETWORK_CONNECTION));
            showDialog(1001);

            return;
        }

        Intent intent = getIntent();
        // -1 marks a missing coinId, so a coin ID of -1 is rejected as well.
        coinId = intent.getIntExtra("coinId", -1);
        settlementType = intent.getStringExtra("settlementType");
        itemCode = intent.getStringExtra("itemCode");

        boolean isParamValid = true;
        if (-1 == coinId || settlementType == null || settlementType.length() == 0
                || itemCode == null || itemCode.length() == 0)
        {
            isParamValid = false;
        }

        if (!isParamValid)
        {
            // Records 0x7ff00002 and returns result 2 without loading the page.
            ErrorCodes.setErrorCode(ErrorCodes.fromExtraError(ExtraError.EXTRA_INVALD));
            finishWithResult(2);
            return;
        }

        // Takes the first two characters of the locale string, e.g. "ja_JP" gives "ja".
        String lang = getResources().getConfiguration().locale.toString().substring(0, 2);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String hni = DeviceIdUtil.getImsi(telephonyManager).substring(0, 6);
        String lineNumber = telephonyManager.getLine1Number();
        // A null number becomes empty, so the ctn field is sent as "ctn=" rather than "ctn=null".
        if (lineNumber == null)
        {
            lineNumber = "";
        }

        String postData = "accessToken=" + getBaseValue();
        postData += "&lang=" + lang;
        postData += "&hni=" + hni;
        postData += "&serviceId=" + getPendingCode();
        postData += "&coinProductId=" + coinId;
        postData += "&payment=" + settlementType;
        // 決済手段が"4"の場合は電話番号を付加する
        if ("4".equals(settlementType))
        {
            postData += "&ctn=" + lineNumber;
        }

        webView = (WebView) findViewById(IdRes.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before postUrl because a WebView only exposes it to pages
        // loaded after it is added.
        webView.addJavascriptInterface(new JsObj(this), "vividruntime");
        webView.setWebViewClient(new PurchaseWebViewClient2(this));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        Logger.logDebug("REQUEST_URL=" + PURCHASE_TOP_URL);

        // Posts the body as bytes in the platform default charset.
        webView.postUrl(PURCHASE_TOP_URL, postData.getBytes());
    }

    /**
     * ダイアログ作成
     * 
     * @param dialogCode ダイアログのID
     * @return Dialog
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int dialogCode)
    {
        // Returns null while the activity is finishing, so no dialog is built.
        if (isActivityFinished())
        {
            return null;
        }

        // Other ids, such as 1001, are left to the base class; only id 0 replaces its result.
        Dialog dialog = super.onCreateDialog(dialogCode);
        if (dialogCode == 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(StringIds.back_confirm_message);
            builder.setCancelable(false);
            builder.setOnKeyListener(new PurchaseKeyListener(this));
            builder.setPositiveButton(getString(StringIds.back_confirm_positive),
                    new PurchaseClickListener(this));
            // A null listener makes the negative button just dismiss the dialog and stay on the
            // page.
            builder.setNegativeButton(getString(StringIds.back_confirm_negative), null);
            dialog = builder.create();
        }

        return dialog;
    }
/**
 * Bridge object for the page's JavaScript; the WebView calls these methods on its own background
 * thread, not the UI thread, and they read and write the activity's fields directly.
 */
static class JsObj implements noProguardInterface
{
    final WebPurchaseActivity activity;

    JsObj(WebPurchaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * WebViewのCloseボタンを押した時に呼ばれる
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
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
    @JavascriptInterface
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
    @JavascriptInterface
    public void result(String result)
    {
        Logger.logDebug("JsObj:result()=" + result);

        // "1" means success: the flag is set before the worker thread starts, so a later close()
        // does not finish the activity.
        if ("1".equals(result))
        {
            // 購入成功
            activity.mIsPurchaseSucceeded = true;
            Logger.logDebug("mIsPurchaseSucceeded=" + activity.mIsPurchaseSucceeded);
            new Thread(new JsObjRunnable(this)).start();
        }
        else if ("2".equals(result))
        {
            // "2" finishes the activity without setting an error code.
            activity.mIsPurchaseSucceeded = false;
            Logger.logDebug("mIsPurchaseSucceeded=" + activity.mIsPurchaseSucceeded);

            activity.finish();
        }
        else
        {
            // Any other value, including null, is a failure: records 0x7fd00002 and returns result
            // 201.
            activity.mIsPurchaseSucceeded = false;
            Logger.logDebug("mIsPurchaseSucceeded=" + activity.mIsPurchaseSucceeded);

            // 失敗
            ErrorCodes.setErrorCode(ErrorCodes.fromPurchaseError(PurchaseError.FAILED));
            activity.finishWithResult(201);
        }
    }
}
}
