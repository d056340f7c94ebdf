/*
 * A game web view that checks each URL before loading it. Links under the SNS domains become
 * view-switch messages on the handler, links to a different app under the social-game domain
 * become launch messages, and everything else loads as usual. Both load paths first check
 * connectivity and show a local error page when offline. set must run before any load, since it
 * supplies the handler and app id the URL checks use; the app URL is loaded automatically the
 * first time the view is shown, and the back key steps back through history or asks for a view
 * switch.
 */
package com.norratro.sns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.norratro.config.ApiUrls;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.noProguardInterface;

/**
 * Social Game用WebView(JacketView拡張)<br>
 */
public class SocialGameWebView extends JacketView implements noProguardInterface {
    /** Jacket画面のドメイン文字列(HTTP) */
    private static final String URL_SNS_HTTP = RegionConfig.getInstance().getJacket(1);

    /** Jacket画面のドメイン文字列(HTTPS) */
    private static final String URL_SNS_HTTPS = RegionConfig.getInstance().getJacket(2);

    /** ターゲットのSocialGameのドメイン文字列(HTTP) */
    private static final String URL_SOCIAL_GAME_HTTP = RegionConfig.getInstance().getSocialGame(1);

    /** ターゲットのSocialGameのドメイン文字列(HTTPS) */
    private static final String URL_SOCIAL_GAME_HTTPS = RegionConfig.getInstance().getSocialGame(2);

    /** インターネットに接続できない状態で開いた場合のURL */
    private static final String URL_NETWORK_OFF_MENU = "file:///android_asset/ggee/jacket/%locale%/view/error_social.html";

    /** 指定されたURLが解析できず、遷移できないことを示すURL */
    private static final String URL_INVALID_URL = "file:///android_asset/ggee/jacket/%locale%/view/error_social2.html";

    /** エラー画面表示時 */
    private static final String URL_ERROR_NOJACKET = "file:///android_asset/ggee/jacket/%locale%/view/error_nojacket.html";

    /**
     * Cleared the first time the view is shown, so the automatic load happens once.
     */
    private boolean mIsFirst = true;

    /** イベント処理を行うHandler */
    Handler mHandler;

    /**
     * Used to get the connectivity service.
     */
    private Context mContext;

    /** ゲーム起動時のアプリケーションID */
    private String mAppId;


    /**
     * コンストラクタ<br>
     * @param context Context
     */
    public SocialGameWebView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * コンストラクタ<br>
     * @param context Context
     * @param attrs 属性値
     */
    public SocialGameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * コンストラクタ<br>
     * @param context Context
     * @param attrs 属性値
     * @param defStyle デフォルトスタイル
     */
    public SocialGameWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    /**
     * URL遷移処理<br>
     * @param url 遷移先URL
     * @return URLを独自に処理した場合はtrue、通常の読み込みを行う場合はfalse
     */
    final boolean checkLoadingUrl(String url) {
        // Returning true means the URL was handled here and the caller must not load it. SNS
        // prefixes are checked before social-game prefixes; asset and all other URLs return false.
        // For example, an SNS link is sent with code 393217, which SNSGameMenu.handleMessage turns
        // into switchView2(url).
        boolean result = false;

        if (url.startsWith(URL_SNS_HTTP) || url.startsWith(URL_SNS_HTTPS)) {
            // SNS(Jacket)のURLの場合は画面を切り替える
            mHandler.sendMessage(mHandler.obtainMessage(393217, url));
            result = true;
        } else if (url.startsWith(URL_SOCIAL_GAME_HTTP) || url.startsWith(URL_SOCIAL_GAME_HTTPS)) {
            // 他アプリへの遷移について
            result = launchOtherSocialGame(url);
        }
        else if (url.startsWith("file:///android_asset/")) {
            result = false;
        }

        return result;
    }

    /**
     * インターネットの接続状態を確認する<br>
     * @return 接続がある場合:true<br>
     *         接続がない場合:false
     */
    private boolean isNetworkActive() {
        // When offline, the error page is loaded through super.loadUrl, because this class's own
        // loadUrl would check the network again and never reach the page.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isActive = RequestQuery.isNetworkConnected(cm);
        Logger.logDebug("isNetworkActive() " + isActive);
        if (!isActive) {
            String url = URL_NETWORK_OFF_MENU;
            // The %locale% placeholder in the asset path is replaced for the current locale.
            url = RequestQuery.replaceLocale(getContext(), url);
            // HTMLFileを表示するのみ(loadUrl使えない)
            super.loadUrl(url);

            return false;
        }

        return true;
    }

    /**
     * 他アプリへの遷移を行う<br>
     * @param url 遷移を行うURL文字列
     * @return 遷移処理を依頼した場合はtrue、起動中のアプリと同じ場合や失敗した場合はfalse
     */
    private boolean launchOtherSocialGame(String url) {

        // Starts empty, so a URL matching neither prefix yields an empty app id.
        String appId = "";
        if (url.startsWith(URL_SOCIAL_GAME_HTTP)) {
            // URLからapp_idを解析
            appId = url.substring(URL_SOCIAL_GAME_HTTP.length());
        } else if (url.startsWith(URL_SOCIAL_GAME_HTTPS)) {
            // URLからapp_idを解析
            appId = url.substring(URL_SOCIAL_GAME_HTTPS.length());
        }
        // Query parameters are dropped: with url = prefix + "abc?x=1", appId becomes "abc".
        int paramStart = appId.indexOf("?");
        if (-1 != paramStart) {
            appId = appId.substring(0, paramStart);
        }

        Logger.logDebug("launchOtherSocialGame() appId:" + appId);
        // Needs mAppId from set. A link to the running app returns false, so the page simply loads
        // in this view.
        if (!mAppId.equals(appId)) {
            try {
                Message msg;
                // Two messages go out in this order: code 327684 with the full URL, then code 2
                // with the parsed app id.
                msg = mHandler.obtainMessage(327684, url);
                mHandler.sendMessage(msg);

                msg = mHandler.obtainMessage(2, appId);
                mHandler.sendMessage(msg);

                return true;
            } catch (Exception e) {
                Logger.logError("launchOtherSocialGame() Exception");

                return false;
            }
        }

        return false;
    }

    /**
     * キーイベント入力処理<br>
     * @param event キーイベント
     * @return キーによって指定された処理を行った場合はtrue<br>
     *         それ以外は通常のキーイベント処理の結果<br>
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press acts only on release, and only after a non-repeated press was seen, so a
        // held-down key or a stray release does nothing.
        boolean result = true;
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Backキー入力イベント

                // Backキーを押下された位置を保持(KeyEvent.ACTION_DOWN)
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // A down event does not reach the break below, so it also falls through to the
                    // default branch and the superclass.
                    mBackKeyTracking = true;
                }
                // Backキーが押下されて、離された(KeyEvent.ACTION_UP)
                if (event.getAction() == KeyEvent.ACTION_UP && mBackKeyTracking) {
                    // フラグクリア
                    mBackKeyTracking = false;
                    // With history, the view goes back; without it, code 393217 is sent with no
                    // URL, so SNSGameMenu switches views without loading anything.
                    if (canGoBack()) {
                        // BACK履歴ある場合
                        Logger.logDebug("dispatchKeyEvent() goBack()");
                        goBack();
                    } else {
                        // BACK履歴がない場合
                        Logger.logDebug("dispatchKeyEvent() HANDLER_TYPE_VIEW_SWITCH");
                        // 画面の切り替えを行う
                        mHandler.sendMessage(mHandler.obtainMessage(393217));
                    }
                    result = true;
                    Logger.logDebug("dispatchKeyEvent() return true");
                    break;
                }
                // 処理しなかった場合は通常のキーイベント処理に渡す
            default:
                // Covers every key other than back, and back events that were not consumed above.
                result = super.dispatchKeyEvent(event);
                break;
        }

        return result;
    }

    /**
     * Pages load only when online and when checkLoadingUrl has not already routed the URL
     * elsewhere.
     */
    @Override
    public void loadUrl(String url) {
        // インターネット接続を確認
        if (isNetworkActive()) {
            if (!checkLoadingUrl(url)) {
                super.loadUrl(url);
            }
        }
    }

    /**
     * Same checks as loadUrl, applied before the data-adding load.
     */
    @Override
    public void loadUrlAddData(String url) {
        // インターネット接続を確認
        if (isNetworkActive()) {
            if (!checkLoadingUrl(url)) {
                super.loadUrlAddData(url);
            }
        }
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        Logger.logDebug("onVisibilityChanged() visibility:" + visibility + " isShown():" + isShown());
        // Only the first time the view becomes shown triggers a load; later visibility changes are
        // ignored.
        if (true == mIsFirst) {
            if (isShown()) {
                mIsFirst = false;

                // The flag is cleared before loading, so this runs once even if the load changes
                // visibility.
                String url = ApiUrls.getAppUrl();

                Logger.logDebug("onVisibilityChanged() url:" + url);
                loadUrlAddData(url);
            }
        }
    }


    /**
     * WebViewのデータを再読み込みさせる<br>
     * ローカルのHTMLファイル表示中は、履歴があれば1つ戻り、なければゲーム画面を読み込む.<br>
     */
    @Override
    public void reload() {
        // Local asset pages, such as the offline error page, cannot usefully be reloaded.
        String currentUrl = getUrl();

        Logger.logDebug("reload() currentUrl:" + currentUrl);
        // On an asset page, go back if there is history, otherwise load the app URL through the
        // checked path; any other page reloads normally.
        if (currentUrl.startsWith("file:///android_asset/")) {
            // HTMLファイルが表示されてる場合

            if (canGoBack()) {
                // 履歴がある場合
                goBack();
                Logger.logDebug("goBack()");
            } else {
                // 履歴が無い場合
                loadUrlAddData(ApiUrls.getAppUrl());
                Logger.logDebug("loadUrlAddData(URLInfo.getSocialGameAddress())");
            }
        } else {
            super.reload();
            Logger.logDebug("super.reload()");
        }
    }

    /**
     * 画面初期化<br>
     * @param handler Handler
     * @param appId アプリケーションID
     * @param appOrientation アプリケーションの画面向き文字列
     * @param appUrl アプリケーションのエントリーURL文字列
     * @param progressView 遷移中画面
     * @param appName アプリケーション名
     */
    public void set(Handler handler, String appId, String appOrientation,
            String appUrl, ProgressBar progressView,
            String appName) {

        // The user agent is saved before super.set and restored after, undoing any change
        // super.set makes to it.
        String defaultUa = getSettings().getUserAgentString();
        Logger.logDebug("set() defaultUa:" + defaultUa);

        super.set(handler, appId, appOrientation, appUrl, progressView);

        // mHandler and mAppId are set only here, and checkLoadingUrl and the back key both need
        // them.
        getSettings().setUserAgentString(defaultUa);

        mHandler = handler;
        mAppId = appId;

        // The client and the JavaScript interface are attached after the base setup, under the
        // name passed to addJavascriptInterface.
        SocialGameWebViewClient client = new SocialGameWebViewClient(this, getContext());

        setWebViewClient(client);
        addJavascriptInterface(new SocialGameJI(), "vividruntime");
    }

    /**
     * JavaScriptから呼び出されるインターフェース
     */
    public class SocialGameJI extends JI {

        SocialGameJI() {
            super(SocialGameWebView.this);
        }

        /**
         * 購入画面の呼び出し<br>
         * @param itemId 決済ID
         * @param tag アプリケーションID
         */
        @JavascriptInterface
        public void openPurchaseView(final String itemId, final String tag) {
            Logger.logDebug("JIEx openPurchaseView() paymentId:" + itemId + " appId:" + tag);
            // Control用のHandlerに処理を委譲
            String message[] = {itemId, tag};
            // The item id and app id are sent as a two-string array with code 458753;
            // SNSGameMenu.handleMessage passes them to onSnsEvent on the handler's thread rather
            // than the JavaScript bridge thread.
            mHandler.sendMessage(
                    mHandler.obtainMessage(458753, message));
        }

    }

}
