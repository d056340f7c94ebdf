/*
 * Abstract host that shows a web-based game menu through a view strategy and turns menu choices,
 * key events and handler messages into page loads or into calls to the hooks a subclass
 * implements. startGame or startGameWithMenu must run first: they set the context, choose the
 * strategy and create the web view, which most other methods use without checking for null. Page
 * loads follow one pattern: check connectivity, show the error page when offline, otherwise set
 * post data and load the social redirect URL. The dialog listeners, the callback adapter and the
 * message handler all call back into this instance.
 */
package com.norratro.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.galsanix.vividruntime.launcher.DrawableIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.ApiUrls;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.LicenseDialog;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.VersionDialog;
import com.norratro.utils.http.RequestQuery;

/**
 * Webベースのゲームをホストする
 * UI部分の実装はGameMenuWebViewに移譲し、それに処理を依頼する
 */
abstract public class GameWebHost {

    /* メニュー項目ID */
    private static final int MENU_CACHE_CLEAR = 0;
    /**
     * These IDs are given to Menu.add and matched in onOptionsItemSelected, so they must stay
     * distinct.
     */
    private static final int MENU_HELP = 1;
    private static final int MENU_RELOAD = 2;
    private static final int MENU_EXIT = 3;
    private static final int MENU_RELAUNCHE_WEBVIEW = 4;
    private static final int MENU_LICENCE = 5;
    private static final int MENU_OTHER = 6;
    private static final int MENU_EASY_LOGIN = 7;
    private static final int MENU_BACK = 8;
    private static final int MENU_FINISH = 9;
    private static final int MENU_VERSION = 10;

    private Context context;
    private String appId;

    /**
     * The view strategy creates this in a start method; it is null before then.
     */
    private GameMenuWebView webView;
    /** ゲームから渡された設定値 */
    String[] parameters = null;

    /** ゲームがスタート済かどうか */
    private boolean isStarted = false;
    private String version = "";

    /**
     * initViewStrategy sets this once and never replaces it, so the first start call fixes the
     * menu type for the host's lifetime.
     */
    BaseGameMenu viewStrategy;
    /**
     * This is handed to the view strategy so it can reach reload, onSnsEvent, onBack and onPause
     * on the subclass.
     */
    GameCallback callback = new GameCallbackAdapter(this);

    /*=================================================
     * 抽象メソッド.
     *=================================================*/
    public abstract void reload();
    public abstract void onSnsEvent(String command, String value);
    public abstract void onBack();
    public abstract void onPause();
    public abstract void onPageChange(String pageName);
    public abstract void onPageCommand(String param);
    public abstract void onResume();
    public abstract void onTopPage();
    public abstract void onMenuClosed();

    /* メニュー表示用メッセージハンドラー */
    private final Handler handler = new GameMessageHandler(this);

    
    private void initViewStrategy(int orientation) {
    	// Returning early here means a later start with another orientation keeps the first
    	// strategy.
    	if (viewStrategy != null) return;
        // The orientation argument is compared with the resource ID of the layout named ggee_outer
        // in the app's package. A match selects SNSGameMenu; anything else, including 0 when that
        // layout does not exist, selects GameMenu.
        if (context.getResources().getIdentifier("ggee_outer","layout",context.getPackageName())==orientation){
        	viewStrategy = new SNSGameMenu();
        } else {
        	viewStrategy = new GameMenu();
        }
    }
    
    public final void setViewMode(int orientation) {
		// This throws if called before a start method, because viewStrategy is still null.
		viewStrategy.setIconResource(orientation);
    }
    
    /**
     * ゲーム更新表示を隠す
     * @param activity
     * @param jsFunction
     */
    public final void bindActivity(Activity activity, String jsFunction) {
        // Exceptions from the strategy, including a null strategy before startup, are dropped.
        try{
        	viewStrategy.hideGameUpdate(activity, jsFunction);
        }catch(Exception e){
        }
    }

    /**
     * WebViewを使用してゲームを表示する
     * @param activity
     * @param appid
     * @param startUrl
     * @param title
     * @param postDataStr
     * @param orientation
     */
    public final void startGame(Activity activity, String appid, String startUrl, String title,
    		String postDataStr, int orientation){
        // The Activity is kept as the context for system services, intents and dialogs in later
        // calls.
        context = activity;
        appId = appid;
        
        // Unlike startGameWithMenu, nothing here is caught, so failures reach the caller.
        initViewStrategy(orientation);
        
        webView = viewStrategy.openMenu(activity, appid, startUrl, title, handler, callback);
        
        // ゲームスタートの場合
        isStarted = true;
        // A null postDataStr becomes an empty string, so setAddPostData always gets a value.
        String postData = "";
        if(postDataStr != null) {
            postData = postDataStr;    	//ポストデータ
        }
        
        // WebViewの可能化
        webView.enablePassthrough(true);
        // ポストデータのセット
        webView.setAddPostData(postData);
        // ネットワーク接続チェック
        boolean netWorkConFlg = RequestQuery.isNetworkConnected((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));

        // When offline the local error page is shown instead of the URL; in both cases
        // visibleAnimation then shows the view.
        if(!netWorkConFlg) {
        	//ネットワークが接続されていない場合
        	webView.loadErrorPage();
        } else {
            webView.loadUrlAddData(ApiUrls.getSocialRedirectUrl());
        }
        webView.visibleAnimation();
    }
    
    /**
     * WebViewを使用してゲームを表示する
     * @param activity
     * @param app_id
     * @param cookie_url
     * @param title
     * @param version
     * @param isOpenMenu
     * @param orientation
     */
    public final void startGameWithMenu(Activity activity, String app_id, String cookie_url, String title,
    		String version, boolean isOpenMenu, int orientation) {
        // Any setup failure is logged and swallowed, which can leave webView null for later calls.
        try {
            Logger.logDebug("init");
            Logger.logDebug("appid:" + app_id);
            Logger.logDebug("cookie_url" + cookie_url);
            Logger.logDebug("title" + title);
            Logger.logDebug("version" + version);
            Logger.logDebug("is_openmenu" + isOpenMenu);

            context = activity;
            appId = app_id;
            this.version = version;

            initViewStrategy(orientation);

            // WebViewPluginの生成
            webView = viewStrategy.openMenuWithSplash(activity, app_id, cookie_url, title, version, handler, callback);

            // ポストデータのセット
            String postData = "targetPageCode=AMLAUNCH&refererPageCode=1";
            // isStarted stays false on this path, so later help, setting and referer loads add
            // refererPageCode=1.
            webView.setAddPostData(postData);

            // When isOpenMenu is false no page is loaded, but the view is still shown by
            // visibleAnimation.
            if(isOpenMenu) {
                // ネットワーク接続チェック
                boolean netWorkConFlg = RequestQuery.isNetworkConnected((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
                if(!netWorkConFlg) {
                    //ネットワークが接続されていない場合
                    webView.loadErrorPage();
                } else {
                    //URL接続
                    // SNS画面のURLを設定する
                    webView.loadUrlAddData(ApiUrls.getSocialRedirectUrl());
                }
            }
            webView.visibleAnimation();

        } catch (Exception e) {
            Logger.logError("webview setting error e:" + e.toString());
        }
    }

    /**
     * キ−の押下
     * @param event
     */
    public final void dispatchKeyDown(KeyEvent event){
        try{
        	// This is the same strategy call dispatchKeyUp makes; exceptions, including a null
        	// strategy, are dropped.
        	viewStrategy.dispatchKeyEvent2(event);
        }catch(Exception e){
        	// 例外は外部に投げない.
        }
    }

    /**
     * オプションメニューの作成
     * @param menu
     * @param doDebug
     * @param isFacebook
     * @param omitExitOtherThanFacebook
     */
    public final void createOptionsMenu(Menu menu,
    		boolean doDebug, boolean isFacebook, boolean omitExitOtherThanFacebook) {
    	
        // Items are added in a fixed order; viewStrategy.addMenuItem adds its own entries to the
        // Other submenu ahead of cache clear, the debug restart, back-to-category and licence.
        menu.add(0, MENU_HELP, 0, StringIds.ggee_tex_menu_help).setIcon(  // ヘルプ
                DrawableIds.ggee_btt_common_help);

        // Only one of back or exit is added. Back calls onBack directly; exit asks for
        // confirmation through StopListener.
        if(isFacebook) {
            menu.add(0, MENU_BACK, 0, StringIds.ggee_tex_menu_back).setIcon(
                    DrawableIds.ggee_btt_common_back);
        } else {
            // ゲームを終了
            menu.add(0, MENU_EXIT, 0, StringIds.ggee_tex_menu_finish2).setIcon(
                    DrawableIds.ggee_btt_common_back);
        }

        menu.add(0, MENU_RELAUNCHE_WEBVIEW, 0, StringIds.ggee_tex_menu_reload).setIcon( // ゲーム再起動
                DrawableIds.ggee_btt_common_reflash);

        menu.add(0, MENU_EASY_LOGIN, 0, StringIds.ggee_tex_menu_easylogin).setIcon(    // GGEE簡単ログイン
                DrawableIds.ggee_btt_common_gea);

        SubMenu submenu = menu.addSubMenu(0, MENU_OTHER, 0, StringIds.ggee_tex_menu_other);
        submenu.setIcon(DrawableIds.ggee_btt_common_com);
        
        viewStrategy.addMenuItem(submenu);
        
        submenu.add(0, MENU_CACHE_CLEAR, 0, StringIds.ggee_tex_menu_clear);
        if(doDebug) {
            submenu.add(0, MENU_RELOAD, 0, StringIds.ggee_tex_menu_restart);
        }

        // When this flag is true, the back-to-category and licence entries are added.
        if(omitExitOtherThanFacebook){
            submenu.add(0, MENU_FINISH, 0, StringIds.ggee_tex_menu_back2category);
            submenu.add(0, MENU_LICENCE, 0, StringIds.ggee_tex_menu_licence);
        }
    }

    /**
     * メニュー項目選択
     * @param context
     * @param item
     * @param title
     */
    public final boolean onOptionsItemSelected(Context context, MenuItem item, String title) {
        String urlParam = null;
        Logger.logDebug("optionsItemSelected id:" + item.getItemId());
        // A builder with a cancel button is prepared for every item, but only finish, exit,
        // restart and cache clear show it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogUtils.disableMenuKey(builder);
        //タイトル設定
        builder.setTitle(title);
        builder.setNegativeButton(context.getString(StringIds.ggee_tex_cancel), null);
        // The method returns true for help, easy login and cache clear, and false for every other
        // ID, including unknown ones.
        switch (item.getItemId()) {
            // ヘルプ
            case MENU_HELP:
                try {
                    // Before startGame, isStarted is false and the post data becomes
                    // targetPageCode=HELP&refererPageCode=1; after startGame it is
                    // targetPageCode=HELP alone.
                    if(!isStarted) {
                        // FooterMenuを表示していない場合
                        urlParam = "targetPageCode=HELP" + "&refererPageCode=1";
                    } else {
                        // FooterMenuが表示されている場合
                        urlParam = "targetPageCode=HELP";
                    }
                    webView.setAddPostData(urlParam);
                    webView.loadUrlAddData(ApiUrls.getSocialRedirectUrl());
                }
                catch(Exception e) {
                }
                return true;
                // ゲーム終了
            case MENU_FINISH:
                builder.setMessage(context.getString(StringIds.ggee_tex_confirm_finish));
                // Confirming calls onMenuClosed through FinishListener.
                builder.setPositiveButton(context.getString(StringIds.ggee_tex_ok),  new FinishListener(this));
                builder.show();
                return false;

                // SNSを停止
            case MENU_EXIT:
                builder.setMessage(context.getString(StringIds.ggee_tex_confirm_stop));
                // Confirming calls onBack through StopListener; this case ends at the final return
                // false.
                builder.setPositiveButton(context.getString(StringIds.ggee_tex_ok),  new StopListener(this));
                builder.show();
                break;
                // SNSを再起動
            case MENU_RELOAD:
                builder.setMessage(context.getString(StringIds.ggee_tex_confirm_restart));
                // Confirming calls onResume through ReloadListener; no reload happens here.
                builder.setPositiveButton(context.getString(StringIds.ggee_tex_ok),  new ReloadListener(this));
                builder.show();
                return false;
                // WEBVIEWを再起動
            case MENU_RELAUNCHE_WEBVIEW:
                try {
                	// The strategy reloads at once, with no confirmation dialog.
                	viewStrategy.reload();
                } catch (Exception e) {
                }
                break;
                // GGEE簡単ログインの表示
            case MENU_EASY_LOGIN:
                try {	
                    if(!isStarted) {
                        // FooterMenuを表示していない場合
                        urlParam = "targetPageCode=SETTING" + "&refererPageCode=1";
                    } else {
                        // FooterMenuが表示されている場合
                        urlParam = "targetPageCode=SETTING";
                    }
                    webView.setAddPostData(urlParam);
                    // URL接続
                    webView.loadUrlAddData(ApiUrls.getSocialRedirectUrl());
                } catch (Exception e) {
                }
                return true;
                // その他メニュー
            case MENU_OTHER:
                // Choosing the submenu only opens it, so there is nothing to do.
                break;
                // キャッシュクリア
            case MENU_CACHE_CLEAR:
                builder.setMessage(context.getString(StringIds.ggee_tex_confirm_clear));
                // Confirming reaches clearCache through ClearCacheListener.
                builder.setPositiveButton(context.getString(StringIds.ggee_tex_ok),  new ClearCacheListener(this));
                builder.show();
                return true;
                // ライセンスボタン
            case MENU_LICENCE:
                new LicenseDialog(context).showLicenses();
                break;
                // バージョンボタン
            case MENU_VERSION:
                new VersionDialog(context).showGameVersion(version);
                break;
            case MENU_BACK:
                // onBack is called directly, with no dialog.
                onBack();
                break;
        }
        return false;
    }

    /**
     * キーアップ
     * @param event
     */
    public final void dispatchKeyUp(KeyEvent event){
        try{
            viewStrategy.dispatchKeyEvent2(event);
        } catch(Exception e) {
        	// 例外は外部に投げない.
        }
    }

    /**
     * ボタンを押して activity 起動またはブラウザ表示.
     * @param urlScheme
     * @param params
     */
    public final void launchActivityOrBrowser(String urlScheme, String params){
        try {
            // urlScheme is split as package/class. For example, pkg/pkg.Main starts pkg.Main in
            // package pkg, and a package equal to this app's own calls onPageCommand with appId
            // instead.
            String[] tmp = urlScheme.split("/");
            if (context.getPackageName().equals(tmp[0])) {
                onPageCommand(appId);
            } else {
                Intent intent = new Intent();
                intent.setClassName(tmp[0], tmp[1]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("playtype", "direct");

                // Stored parameters are sent once as the arguments extra and cleared before
                // startActivity, so they are gone even if the launch fails.
                if (parameters != null) {
                    intent.putExtra("arguments", parameters);
                }
                parameters = null;

                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A null urlScheme, a missing class part, or a failed launch all lead here, and params
            // is opened as a URL with ACTION_VIEW; a failure here is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            } catch (Exception e2) {
                Logger.logError("jacket_browserLaunch url:" + params);
        	}
        }
    }

    /**
     * アイコンを設定する
     * @param script
     */
    public final void evaluateScript(String script){
        // The script string is passed to the strategy's setIcon; nothing is run here.
        viewStrategy.setIcon(script);
    }

    /**
     * SNS再表示
     */
    public final void loadUrlOrOffline(String enfForceUrl) {
        // ネットワーク接続チェック
        boolean netWorkConFlg = RequestQuery.isNetworkConnected((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if(!netWorkConFlg) {
            // ネットワーク未接続のとき
        	webView.loadErrorPage();
        } else {
            // The given URL is loaded as is; unlike loadUrlWithReferer, no post data is set here.
            webView.loadUrlAddData(enfForceUrl);
        }
    }

    /**
     * 遷移処理
     */
    public final void loadUrlWithReferer(String targetPageCode){

        // ネットワーク接続チェック
        boolean netWorkConFlg = RequestQuery.isNetworkConnected((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));

        if(!netWorkConFlg) {
            // ネットワーク未接続のとき
        	webView.loadErrorPage();
        } else {
            // targetPageCode is used as the whole post data, so targetPageCode=HELP becomes
            // targetPageCode=HELP&refererPageCode=1 when isStarted is false. A null or empty value
            // skips setting post data and only loads the redirect URL.
            if(targetPageCode != null && targetPageCode.length() > 0) {
                String postData = targetPageCode;
                if(!isStarted) {
                    // FooterMenuを表示していない場合
                    postData += "&refererPageCode=1";
                }
                webView.setAddPostData(postData);
            }
            webView.loadUrlAddData(ApiUrls.getSocialRedirectUrl());
        }
    }

    /**
     * Footerの表示
     */
    public final void refresh(){
        try{
        	// Failures, including a call before startup, are swallowed.
        	viewStrategy.showGameUpdate();
        }catch(Exception e){
        }
    }

    /**
     * GWからのパラメーターの取得
     */
    public final String[] getParameters(){
        Logger.logDebug("getParameters:" + parameters);
        // The live array is returned, not a copy; it is null after clearParameters or after a
        // launch.
        return parameters;
    }

    /**
     * GWからのパラメーターのクリア
     */
    public final void clearParameters(){
        parameters = null;
    }

    /**
     * キャッシュのクリア
     */
    public final void clearCache(){
        try{
            Logger.logDebug("cleanCache");
            // true is passed to the web view's clearCache; any failure, such as having no web view
            // yet, is swallowed.
            webView.clearCache(true);
        }catch(Exception e){
            // 例外は外部に投げない.
        }
    }
}
