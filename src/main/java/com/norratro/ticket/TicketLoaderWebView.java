/*
 * A WebView that shows the ticket loader's login, menu, trial-timeout, and account pages. Each
 * request made through postUrlWithData posts device and app parameters. initialize must run before
 * any load: it sets the user agent, enables JavaScript, installs a chrome client and the
 * "vividruntime" JavaScript bridge, builds the post body, and registers this view's listeners with
 * the GameDataListener. Pages drive the app through the bridge: download, trial, update,
 * uninstall, and launch requests go to the GameDataListener or GameLauncher, while page loads and
 * dialogs are posted to the view's handler. Back-key behaviour depends on the error state kept by
 * the TicketWebViewClient set in the constructor.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norratro.config.RuntimePaths;
import com.norratro.config.ServiceProvider;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.DeviceTokenHelper;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.TicketStore;
import com.norratro.utils.noProguardInterface;
import com.norratro.vividruntime.gg_893.R;

import org.apache.http.util.EncodingUtils;

public class TicketLoaderWebView
    extends WebView
{
    /**
     * Read once when the class loads, so a later change in ServiceProvider does not reach these
     * URLs.
     */
    private static final String baseUrl = ServiceProvider.getInstance()
            .getServerAddress();
    private static final String loginUrl = ServiceProvider.getInstance()
            .getLoginUrl();
    private static final String overtimeUrl = baseUrl
            + "view/ticket/trialOvertime.html";
    String applicationId;
    GameDataListener menuCallback;
    GameLauncher launcher;
    /**
     * Built in initialize; before that it is null.
     */
    private String postParams; // data for post
    /**
     * Starts empty and is appended after an "&" only when non-empty.
     */
    private String extraParams; // data for post

    private TicketWebViewClient webViewClient = null;

    /**
     * Returned to pages by ticket_getDownloadApplicationGetLastErrorCode; starts at 0.
     */
    int lastErrorCode = 0;

    public TicketLoaderWebView(Context context)
    {
        super(context);
        extraParams = "";
        // The client is installed here, not in initialize, so hasReceivedError works from
        // construction.
        webViewClient = new TicketWebViewClient();
        setWebViewClient(webViewClient);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        requestFocus();
        setFocusable(true);
        setClickable(true);
    }

    /**
     * Set only by the first DOWN of a press, so an UP without a matching DOWN, or a key repeat,
     * triggers nothing.
     */
    protected boolean backKeyPressed = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        Logger.logDebug("TicketLoaderWebView dispatchKeyEvent:"
                + event.getKeyCode() + " " + event);
        boolean _flg = false;
        switch (event.getKeyCode())
        {
        // Back acts on release. It goes back in history unless there is none or an error page was
        // shown; otherwise it finishes the hosting activity. Both DOWN and UP are consumed.
        case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0)
            {
                backKeyPressed = true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed)
            {
                backKeyPressed = false;
                // TicketWebViewClient clears history after every local file page, so Back from one
                // of those finishes the activity.
                if (canGoBack() && !hasReceivedError())
                {
                    goBack();
                }
                else
                {
                    try
                    {
                        ((Activity) getContext()).finish();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            _flg = true;
            break;
        default:
            _flg = super.dispatchKeyEvent(event);
        }
        return _flg;
    }

    /**
     * The body is postParams, then "&" and extraParams when that is non-empty: "a=1" plus "b=2"
     * posts "a=1&b=2". If extraParams cannot be read, as when it is null, postParams is sent
     * alone. Any other exception is swallowed, so nothing loads.
     */
    void postUrlWithData(String url)
    {
        String _log = "loadUrl url:" + url;
        try
        {
            String _params = postParams;
            try
            {
                if (extraParams.length() > 0)
                {
                    _params += "&" + extraParams;
                }
            }
            catch (Exception e)
            {
            }
            _log = "post data:" + _params;
            postUrl(url, EncodingUtils.getBytes(_params, "BASE64"));
        }
        catch (Exception e)
        {
            _log = "wrong url: " + e.getMessage();
        }
    }

    /** Posts a page of the assets, its %locale% placeholder filled in for the device's language. */
    void loadLocalPage(String url)
    {
        postUrlWithData(TicketShortcutUtil.getShareData(getContext(), url));
    }

    /**
     * Bound to the constructing thread's looper; JavaScript bridge calls arrive on a separate
     * thread, so bridge methods post view work here.
     */
    Handler handler = new Handler();

    /**
     * An exception while asking the client counts as no error, so Back then navigates history.
     */
    private boolean hasReceivedError()
    {
        boolean result;
        try
        {
            result = webViewClient.hasError();
        }
        catch (Exception e)
        {
            Logger.logError(e.toString());
            result = false;
        }
        return result;
    }

    /**
     * These listeners are created with the view but take effect only once initialize registers
     * them.
     */
    private LoadTypeListener loadListener = new TicketLoadListener(this);
    private CallbackListener errorCodeListener = new ProgressStateListener(
            this);

    public final void loadLogin()
    {
        Logger.logDebug("loadLogin");
        postUrlWithData(loginUrl);
    }

    private AutoUpdateListener autoUpdateListener = new UpdateCheckListener(
            this);

    public final void initialize(Intent intent, String applicationId,
            ProgressBar progress, GameDataListener menuCallback,
            GameLauncher launcher)
    {
        this.applicationId = applicationId;
        this.menuCallback = menuCallback;
        this.launcher = launcher;
        // Every occurrence of the %HASH_IMEI% and %HASH_IMSI% placeholders in the template is
        // replaced.
        String userAgent = RuntimePaths.userAgentTemplate.replaceAll(
                "%HASH_IMEI%", RequestQuery.getImei()).replaceAll(
                "%HASH_IMSI%", RequestQuery.getImsi());
        String agentLog = "userAgent :" + userAgent;
        getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setUserAgentString(userAgent);

        TicketChromeClient chrome = new TicketChromeClient(progress);
        setWebChromeClient(chrome);

        // Page scripts reach the bridge under this name, for example
        // vividruntime.ticket_launchGame().
        addJavascriptInterface(new VIVIDRuntimeJsObj(), "vividruntime");

        TelephonyManager tMgr = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The result has the form "<query>&imei=<id>&applicationId=<id>&imsi=<imsi>", with the
        // values joined as they are.
        postParams = RequestQuery.getQuery() + "&imei="
                + DeviceIdUtil.getDeviceId(getContext()) + "&applicationId="
                + applicationId + "&imsi=" + DeviceIdUtil.getImsi(tMgr);
        // The runtime apps directory plus "/data" is passed to the provider when it builds the
        // extra post data.
        String fpath = TicketShortcutUtil.getRuntimeAppsDir() + "/" + "data";

        extraParams = RequestQuery.encodeQueryString(ServiceProvider
                .getInstance().getTicketAddPostData(intent, fpath));
        // These are the same three listener kinds that TicketGameMenu registers.
        this.menuCallback.setListeners(loadListener, errorCodeListener);
        this.menuCallback.setAutoUpdateListener(autoUpdateListener);
    }

    /**
     * toShow is used only in the jacket branch. Otherwise, a trial build with provider trial
     * support starts a download first, then the shortcut check, an auto-update with true, and the
     * local menu page follow.
     */
    public final void loadMenu(boolean toShow)
    {
        Logger.logDebug("loadMenu");
        if (!ServiceProvider.getInstance().isJacket())
        {
            if (ServiceProvider.getInstance().getIsRoTrial()
                    && menuCallback.isTrial())
            {
                menuCallback.download();
            }
            TicketShortcutUtil.checkShortcut(getContext(), handler);
            menuCallback.autoUpdate(true);
            String url = "file:///android_asset/ggee/webview/%locale%/view/menu.html";
            url = TicketShortcutUtil.getShareData(getContext(), url);
            postUrlWithData(url);
        }
        else
        {
            launcher.showMenu(toShow);
        }
    }

    public final void loadTimeover()
    {
        Logger.logDebug("loadTimeover");
        // 0 (connected) posts the server's trial-overtime page; 1 (offline) posts the local error
        // page instead.
        int type = 0;
        if (!RequestQuery.isNetworkConnected((ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)))
        {
            type = 1;
        }
        switch (type)
        {
        case 0:
            postUrlWithData(overtimeUrl);
            break;
        case 1:
            loadLocalPage("file:///android_asset/ggee/webview/%locale%/view/error_freetoplay.html");
            break;
        default:

        }
    }

    /**
     * Always passes true.
     */
    public final void showMenu()
    {
        loadMenu(true);
    }

    /**
     * Methods here run on the bridge thread; those that change the view post their work to
     * handler.
     */
    private class VIVIDRuntimeJsObj
        implements
            noProguardInterface
    {
        public VIVIDRuntimeJsObj()
        {
        }

        @JavascriptInterface
        public void ticket_downloadRpk()
        {
            Logger.logDebug("ticket_downloadRpk");
            menuCallback.download();
        }

        /**
         * A non-numeric type parses to 0 and is ignored. Type 1 stores "email" and type 3 stores
         * "member_code" under one key, while type 2 stores "lsik" under
         * TicketStore.getKeyMaterial().
         */
        @JavascriptInterface
        public void ticket_updateUserInfo(String type, String value)
        {
            Logger.logDebug("ticket_updateUserInfo type:" + type
                    + " value:(hidden)");
            int type2 = 0;
            try
            {
                type2 = Integer.parseInt(type);
            }
            catch (Exception e)
            {
            }
            TicketStore ticketStore = new TicketStore("/");
            switch (type2)
            {
            case 1:
                ticketStore
                        .saveEncrypted("email", value, "PLACEHOLDER_KEY_");
                break;
            case 2:
                ticketStore.saveEncrypted("lsik", value, TicketStore
                        .getKeyMaterial());
                break;
            case 3:
                ticketStore.saveEncrypted("member_code", value,
                        "PLACEHOLDER_KEY_");
                break;
            default:
                break;
            }
        }

        @JavascriptInterface
        public void ticket_finish()
        {
            Logger.logDebug("ticket_finish");
            try
            {
                // If the context is not an Activity, the failed cast is swallowed and nothing
                // closes.
                Activity activity = (Activity) getContext();
                activity.finish();
            }
            catch (Exception e)
            {
            }
        }

        @JavascriptInterface
        public void ticket_launchGame()
        {
            try
            {
                Logger.logDebug("ticket_launchGame");
                launcher.launchGame();
            }
            catch (Exception e)
            {
                Logger.logError("playGame error");
            }
        }

        @JavascriptInterface
        public void ticket_reTrialApp()
        {
            Logger.logDebug("ticket_reTrialApp");
            menuCallback.trialGame();
        }

        /**
         * limitTime and limitCount are only logged; both trial entries call trialGame the same
         * way.
         */
        @JavascriptInterface
        public void ticket_playTrialApp(int limitTime, int limitCount)
        {
            Logger.logDebug("ticket_playTrialApp limitTime:" + limitTime
                    + " limitCount:" + limitCount);
            menuCallback.trialGame();
        }

        @JavascriptInterface
        public void ticket_showGamecenterWeb()
        {
            Logger.logDebug("ticket_showGamecenterWeb");
            try
            {
                Logger.logDebug("ticket_showGamecenterWeb");
                AnalyticsTracker.trackPage("gogamecenter");
                String pkg = "";
                try
                {
                    // The provider string must be "<package> <class>", separated by one space. Any
                    // failure, such as fewer than two parts or no matching app, falls back to the
                    // provider's browser URL built from this package and the app id.
                    pkg = ServiceProvider.getInstance().getFindMoreGamePackage();
                    String[] parts = pkg.split(" ");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName(parts[0], parts[1]);
                    getContext().startActivity(intent);
                }
                catch (Exception e)
                {
                    pkg = ServiceProvider.getInstance().getFindMoreGameUrl(
                            getContext().getPackageName(), applicationId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(pkg));
                    getContext().startActivity(intent);
                }
            }
            catch (Exception e)
            {
            }
        }

        @JavascriptInterface
        public void ticket_showGameMenu()
        {
            Logger.logDebug("ticket_showGameMenu");
            String url = "file:///android_asset/ggee/webview/%locale%/view/menu.html";
            url = TicketShortcutUtil.getShareData(getContext(), url);
            // Posted to handler because view loads must not run on the bridge thread.
            handler.post(new LoadUrlRunnable(TicketLoaderWebView.this, url));
        }

        @JavascriptInterface
        public int ticket_getDownloadApplicationGetLastErrorCode()
        {
            Logger.logDebug("ticket_getDownloadApplicationGetLastErrorCode");
            return lastErrorCode;
        }

        @JavascriptInterface
        public String ticket_getDeviceTokenForPayPal()
        {
            Logger.logDebug("ticket_getDeviceTokenForPayPal");
            // Stays empty when the provider's isPaypal flag is false or the token fetch throws.
            String ret = "";
            try
            {
                if (ServiceProvider.getInstance().isPaypal())
                {
                    DeviceTokenHelper helper = new DeviceTokenHelper();
                    ret = helper.fetchDeviceToken(handler, getContext(),
                            getContext()
                                    .getString(R.string.ggee_main_wait_message));
                }
            }
            catch (Exception e)
            {
                Logger.logError("getDeviceTokenForPayPal error:" + e.toString());
            }
            return ret;
        }

        @JavascriptInterface
        public void ticket_accountSetting()
        {

            Logger.logDebug("ticket_accountSetting");
            String url = ServiceProvider.getInstance().getAccountUrl();
            // The account URL passes through getShareData, then loads on the handler thread.
            url = TicketShortcutUtil.getShareData(getContext(), url);
            handler.post(new LoadUrlRunnable(TicketLoaderWebView.this, url));
        }

        @JavascriptInterface
        public void ticket_versionCheck()
        {
            Logger.logDebug("ticket_versionCheck");
            menuCallback.updateCheck();
        }

        @JavascriptInterface
        public void ticket_launchBrowser(String serviceUrl)
        {
            Logger.logDebug("ticket_launchBrowser");
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(serviceUrl));
                // NEW_TASK lets the view's context start the browser; a bad URL or missing browser
                // is swallowed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
            catch (Exception e)
            {
            }
        }

        @JavascriptInterface
        public void ticket_deleteGame()
        {
            Logger.logDebug("ticket_deleteGame");
            DeleteConfirmClickListener dcl = new DeleteConfirmClickListener();
            // No uninstall happens here; it waits for DeleteConfirmClickListener.
            DialogUtils.postDialog(handler, getContext(),
                    R.string.ggee_ticket_rpk_delete_confirm, dcl, null);
        }
    }

    /**
     * As a non-static inner class, it reaches the outer view's menuCallback when clicked.
     */
    private class DeleteConfirmClickListener
        implements
            DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            menuCallback.uninstall();
        }
    }
}
