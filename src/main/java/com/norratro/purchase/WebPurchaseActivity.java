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
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.RequestQuery;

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
    PurchaseTask mPurchaseTask;

    /** 購入結果。trueで購入成功。 **/
    boolean mIsPurchaseSucceeded = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        final boolean superDispatch = true;
        final boolean selfDispatch = true;

        if (KeyEvent.ACTION_UP != event.getAction())
        {
            return super.dispatchKeyEvent(event);
        }

        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
            {
                if (!isFinished)
                {
                    // タスクが未生成または実行中の場合はキーを消費するだけ
                    if (mPurchaseTask == null
                            || AsyncTask.Status.RUNNING == mPurchaseTask.getStatus())
                    {
                        return superDispatch;
                    }
                }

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

        if (!RequestQuery.isNetworkConnected(connManager))
        {
            // ネットワークに繋がっていない場合
            ErrorCodes.setErrorCode(ErrorCodes.fromPurchaseError(PurchaseError.NETWORK_CONNECTION));
            showDialog(1001);

            return;
        }

        Intent intent = getIntent();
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
            ErrorCodes.setErrorCode(ErrorCodes.fromExtraError(ExtraError.EXTRA_INVALD));
            returnResult(2);
            return;
        }

        String lang = getResources().getConfiguration().locale.toString().substring(0, 2);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String hni = DeviceIdUtil.getImsi(telephonyManager).substring(0, 6);
        String lineNumber = telephonyManager.getLine1Number();
        if (lineNumber == null)
        {
            lineNumber = "";
        }

        String postData = "accessToken=" + getAccessToken();
        postData += "&lang=" + lang;
        postData += "&hni=" + hni;
        postData += "&serviceId=" + getServiceId();
        postData += "&coinProductId=" + coinId;
        postData += "&payment=" + settlementType;
        // 決済手段が"4"の場合は電話番号を付加する
        if ("4".equals(settlementType))
        {
            postData += "&ctn=" + lineNumber;
        }

        webView = (WebView) findViewById(IdRes.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebPurchaseActivity$JsObj(this), "vividruntime");
        webView.setWebViewClient(new PurchaseWebViewClient(this, (byte) 0));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        Logger.logDebug("REQUEST_URL=" + PURCHASE_TOP_URL);

        webView.postUrl(PURCHASE_TOP_URL, postData.getBytes());
    }

    /**
     * ダイアログ作成
     * 
     * @param dialogId ダイアログのID
     * @return Dialog
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int dialogId)
    {
        if (shouldSuppressDialog())
        {
            return null;
        }

        Dialog dialog = super.onCreateDialog(dialogId);
        if (dialogId == 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(StringIds.back_confirm_message);
            builder.setCancelable(false);
            builder.setOnKeyListener(new BackDialogKeyListener(this));
            builder.setPositiveButton(getString(StringIds.back_confirm_positive),
                    new BackDialogPositiveListener(this));
            builder.setNegativeButton(getString(StringIds.back_confirm_negative), null);
            dialog = builder.create();
        }

        return dialog;
    }
}
