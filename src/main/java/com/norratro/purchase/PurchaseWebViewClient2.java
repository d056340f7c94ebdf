/*
 * Tracks the purchase WebView's loading state for WebPurchaseActivity. onPageStarted clears the
 * activity's isFinished flag and onPageFinished sets it again. onReceivedError marks the load as
 * failed, so onPageFinished shows the network error dialog instead of revealing the page. http,
 * https and file URLs go to the SslErrorClient base, and any other scheme is handed to the system
 * as a view intent.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.utils.SslErrorClient;
import com.norratro.utils.android.Logger;

/**
 * WebViewクライアント.
 */
final class PurchaseWebViewClient2 extends SslErrorClient {
    /** WebPurchaseActivityのインスタンス. */
    final WebPurchaseActivity activity;

    /**
     * load成功可否.
     */
    boolean loadSucceeded = true;

    /**
     * コンストラクタ.
     *
     * @param srcActivity WebPurchaseActivityのインスタンス
     */
    PurchaseWebViewClient2(final WebPurchaseActivity srcActivity) {
        super();
        activity = srcActivity;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        Logger.logDebug("MyWebViewClient:onPageFinished():url=" + url);
        // After a good load, the loading layout is hidden and the WebView shown only while
        // activity.purchaseTask is null; otherwise both views are left unchanged.
        if (loadSucceeded) {
            if (activity.purchaseTask == null) {
                // 各ページで課金処理が実行されていなければ、表示を戻す.
                activity.findViewById(IdRes.loadingLayout).setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                view.requestFocus(View.FOCUS_DOWN);
            }
        } else {
            // 読み込みエラーが発生した場合もこのメソッドが呼ばれるが、この場合はエラーを表示する.
            ErrorCodes.setErrorCode(
                    ErrorCodes.fromExtraError(ExtraError.NETWORK_COMMUNICATION));
            activity.showDialog(1000);
        }
        // This is set on both paths, so isFinished becomes true even after a failed load.
        activity.isFinished = true;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url,
            final Bitmap favicon) {
        activity.isFinished = false;
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        loadSucceeded = false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(
            final WebView view, final String url) {
        Logger.logDebug("shouldOverrideUrlLoading:" + url);
        boolean consumed = false;

        // The prefix test is case-sensitive, so an uppercase scheme such as HTTP goes to the
        // intent branch.
        if (url.startsWith("http://")
                || url.startsWith("https://")
                || url.startsWith("file://")) {
            // httpリクエストはこの中でロードを行う.
            consumed = super.shouldOverrideUrlLoading(view, url);
        } else {
            // カスタムURLスキームなどの場合、それに対応したインテントを発行する.
            consumed = true;
            // consumed is already true, so the WebView does not load this URL itself, whether or
            // not any app accepts the intent.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // URL先が不明な場合にエラーが出ないようにするための処置.
                // ログ出力も行わない.
            }
        }
        return consumed;
    }
}
