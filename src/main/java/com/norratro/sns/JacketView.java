/*
 * Provides a JavaScript-enabled WebView for the jacket pages that loads pages by POST with an
 * application and device body. It exposes a vividruntime bridge whose calls become messages on the
 * Handler given to set. Construction runs init to configure the settings, client, bridge and an
 * entry animation. set must follow before any load, because it builds the user agent, copies the
 * session cookie and assembles the body that loadUrlAddData sends.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norratro.config.RegionConfig;
import com.norratro.config.RuntimePaths;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.SessionCookie;
import com.norratro.utils.noProguardInterface;

import org.apache.http.util.EncodingUtils;

public class JacketView extends WebView {
    private static final String URL_ERROR = "file:///android_asset/ggee/jacket/%locale%/view/error.html";
    protected static final String URL_LOCAL_ADDRESS = "file:///android_asset/ggee/jacket/%locale%/";
    Handler mHandler;
    private String mAddPostdata = "";
    /**
     * Set by an initial back press and cleared on release, so only a full press-and-release pair
     * seen by this view acts.
     */
    protected boolean mBackKeyTracking = false;
    private String mCookieurl;
    private Animation mInAnimation = null;
    private String mOrientation;
    ProgressBar mProgressBar = null;
    /**
     * Once true, back finishes the Activity instead of stepping back; init clears it and
     * setReceivedError sets it.
     */
    protected boolean mReceivedError = false;
    private String mUserAgent;
    private String mAppID;
    private String mPostdata;

    public JacketView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    public JacketView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public JacketView(Context context) {
        super(context);
        init();
    }

    private void setJacketCookie() {
        try {
            // Copies the session key from the jacket view path under the region's base URL onto
            // mCookieurl; set assigns mCookieurl before calling this, and failures are only
            // printed.
            SessionCookie.copyKey(RegionConfig.getInstance().getJacket(2) + "jacket/" + "1.0.0" + "/view/", this.mCookieurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        String str = "JacketWebView dispatchKeyEvent:" + keyEvent.getKeyCode() + " " + keyEvent;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                    this.mBackKeyTracking = true;
                }
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && this.mBackKeyTracking) {
                    this.mBackKeyTracking = false;
                    // Without history, or after an error, back closes the hosting Activity; the
                    // cast expects an Activity context, and any failure is swallowed.
                    if (!canGoBack() || this.mReceivedError) {
                        try {
                            ((Activity) getContext()).finish();
                        } catch (Exception e) {
                        }
                    } else {
                        goBack();
                    }
                }
                // Both the down and the up are consumed, so WebView's default back handling never
                // runs.
                return true;
            default:
                return super.dispatchKeyEvent(keyEvent);
        }
    }

    public void init() {
        this.mReceivedError = false;
        setWebViewClient(new JacketWebViewClient(this, getContext()));
        // Style 0 is SCROLLBARS_INSIDE_OVERLAY.
        setScrollBarStyle(0);
        WebSettings settings = getSettings();
        Logger.logDebug("JacketWebView setting");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(0);
        Logger.logDebug("JacketWebView setting end");
        // Registered before any page loads, so scripts can reach JI as vividruntime; subclasses
        // may replace it later under the same name.
        addJavascriptInterface(new JI(this), "vividruntime");
        setWebChromeClient(new JacketChromeClient(this));
        requestFocus();
        // Grows from zero to full size on both axes, pivoting on the top-left corner, over 300 ms;
        // visibleAnimation replays it.
        this.mInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        this.mInAnimation.setDuration(300);
    }

    public void loadUrlAddData(String str) {
        String str2 = "loadUrl url:" + str;
        try {
            String str3 = this.mPostdata;
            // Extra data is joined with an ampersand. For example, a body ending in vh=1 plus the
            // extra x=1 gives ...vh=1&x=1; an empty extra leaves the body unchanged.
            if (this.mAddPostdata.length() > 0) {
                str3 = str3 + "&" + this.mAddPostdata;
            }
            String str4 = "post data:" + str3;
            // Sent as a POST, so the page receives the fields in the request body; any exception
            // is swallowed and nothing is loaded.
            super.postUrl(str, EncodingUtils.getBytes(str3, "BASE64"));
        } catch (Exception e) {
            String str5 = "wrong url: " + e.getMessage();
        }
    }

    /**
     * Hook for ticket_openLocalMenu; it does nothing here and GameMenuWebView overrides it.
     */
    protected void openLocalMenu() {
    }

    public void set(Handler handler, String str, String str2, String str3, ProgressBar progressBar) {
        this.mHandler = handler;
        this.mAppID = str;
        this.mOrientation = str2;
        this.mCookieurl = str3;
        this.mProgressBar = progressBar;
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService("phone");
        this.mUserAgent = RuntimePaths.userAgentTemplate;
        // The %HASH_IMEI% and %HASH_IMSI% placeholders in the template are filled from
        // RequestQuery before the string is applied to the settings.
        this.mUserAgent = this.mUserAgent.replaceAll("%HASH_IMEI%", RequestQuery.getImei());
        this.mUserAgent = this.mUserAgent.replaceAll("%HASH_IMSI%", RequestQuery.getImsi());
        String str4 = "userAgent :" + this.mUserAgent;
        getSettings().setUserAgentString(this.mUserAgent);
        setJacketCookie();
        // Orientation portrait maps to vh=1 and any other value to vh=2; a null orientation throws
        // here, uncaught.
        String str5 = this.mOrientation.equals("portrait") ? "1" : "2";
        // Built once here and reused by every later loadUrlAddData, so changing the app id or
        // orientation needs another set call.
        this.mPostdata = "applicationId=" + this.mAppID + "&vh=" + str5 + "&packageName=" + getContext().getPackageName() + "&" + RequestQuery.getQuery() + "&imsi=" + DeviceIdUtil.getImsi(telephonyManager) + "&imei=" + DeviceIdUtil.getDeviceId(getContext());
    }

    public void setAddPostData(String str) {
        this.mAddPostdata = str;
    }

    public void setReceivedError(boolean z) {
        this.mReceivedError = z;
    }

    public void visibleAnimation() {
        // Visibility is set first so the scale-in can be seen; animation failures are swallowed.
        setVisibility(View.VISIBLE);
        try {
            startAnimation(this.mInAnimation);
        } catch (Exception e) {
        }
    }

    /**
     * Its methods run when page scripts call the vividruntime object. Most forward to mHandler as
     * messages whose what code selects the action, so set must have supplied a Handler first.
     */
    public static class JI implements noProguardInterface {
        final JacketView view;

        public JI(JacketView jacketView) {
            this.view = jacketView;
        }

        @JavascriptInterface
        public void jacket_browserLaunch(String str) {
            String str2 = "jacket_browserLaunch uri_name:" + str;
            // Opens the URI with an ACTION_VIEW Intent; if no Activity can handle it, the
            // exception is caught and nothing happens.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            try {
                this.view.getContext().startActivity(intent);
            } catch (Exception e) {
                String str3 = "jacket_browserLaunch url:" + str;
            }
        }

        @JavascriptInterface
        public int jacket_displayHeight() {
            // Returns the view's current height in pixels, which is 0 before layout.
            return this.view.getHeight();
        }

        @JavascriptInterface
        public int jacket_displayWidth() {
            return this.view.getWidth();
        }

        @JavascriptInterface
        public int jacket_getRuntimeVersion() {
            // A failed version lookup is logged and reported to the page as 0.
            try {
                return RequestQuery.getVersionCode();
            } catch (Exception e) {
                Logger.logError("jacket_getRuntimeVersion error:" + e.toString());
                return 0;
            }
        }

        @JavascriptInterface
        public void jacket_initializeApp() {
            try {
                // Posts 327686 with no payload; failures, including a Handler not yet set, are
                // swallowed.
                this.view.mHandler.sendMessage(this.view.mHandler.obtainMessage(327686, null));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void jacket_launchApp(String str, String str2) {
            String str3 = "jacket_launchApp name:" + str + " url:" + str2;
            // Both strings travel together as a two-element array, name first, in message 327685.
            Message obtainMessage = this.view.mHandler.obtainMessage(327685, new String[]{str, str2});
            this.view.mHandler.sendMessage(obtainMessage);
        }

        @JavascriptInterface
        public void jacket_launchGameByID(String str) {
            String str2 = "jacket_launchGameByID appid:" + str;
            // The app id goes as the message object under what code 2; jacket_storeLaunch does the
            // same under 3.
            Message obtainMessage = this.view.mHandler.obtainMessage(2, str);
            this.view.mHandler.sendMessage(obtainMessage);
        }

        @JavascriptInterface
        public void jacket_screenshotTake() {
        }

        @JavascriptInterface
        public void jacket_screenshotUpload() {
        }

        @JavascriptInterface
        public void jacket_setLaunchParameter(String str) {
            try {
                this.view.mHandler.sendMessage(this.view.mHandler.obtainMessage(327684, str));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void jacket_storeLaunch(String str) {
            String str2 = "jacket_storeLaunch appid:" + str;
            Message obtainMessage = this.view.mHandler.obtainMessage(3, str);
            this.view.mHandler.sendMessage(obtainMessage);
        }

        @JavascriptInterface
        public void jacket_syncCookie() {
            CookieSyncManager cookieSyncManager;
            try {
                // getInstance throws IllegalStateException until createInstance has run, so the
                // first call creates the manager before syncing.
                cookieSyncManager = CookieSyncManager.getInstance();
            } catch (IllegalStateException e) {
                cookieSyncManager = CookieSyncManager.createInstance(this.view.getContext());
            }
            cookieSyncManager.sync();
        }

        @JavascriptInterface
        public void jacket_viewAdd(String str, int i, int i2, int i3, int i4, boolean z) {
        }

        @JavascriptInterface
        public void jacket_viewLoadUrl(String str, String str2) {
        }

        @JavascriptInterface
        public void jacket_viewRemove(String str) {
            // The view name is ignored, and message 6 carries no object.
            this.view.mHandler.sendMessage(this.view.mHandler.obtainMessage(6, null));
        }

        @JavascriptInterface
        public void jacket_viewSetLayout(String str, int i, int i2, int i3, int i4) {
        }

        @JavascriptInterface
        public void jacket_viewSetVisibility(String str, boolean z) {
        }

        @JavascriptInterface
        public void ticket_openLocalMenu(boolean z) {
            String str = "ticket_openLocalMenu:" + z;
            // Only true acts. The openLocalMenu hook runs first and 327682 is posted afterwards,
            // so a subclass flag is already set before the handler can see the message.
            if (z) {
                this.view.openLocalMenu();
                this.view.mHandler.sendMessage(this.view.mHandler.obtainMessage(327682, null));
            }
        }
    }
}
