/*
 * GameMenuActivity decides on creation whether to show a menu screen for another app or to forward
 * straight to Launcher, and then handles later intents delivered to the running instance. onCreate
 * skips the menu when there is no appid extra, when the static gameStarted flag is set, when
 * playtype is "direct", or when the app is not registered. Otherwise it sets up the request query
 * and session cookie, picks a layout and builds the GameMenuHandler that the key, options-menu and
 * new-intent handlers delegate to. Launches of other targets are sent through
 * IntentReceiverActivity with extras, after which the process is killed.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.galsanix.vividruntime.core.RequirementsUtil;
import com.norratro.config.ApiUrls;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.SessionCookie;

/**
 * Global Menuが表示されるActivity
 * <ul>
 * <li>起動時</li>
 * <li>他のアプリケーションからの呼び出し時</li>
 * </ul>
 * この2つのロジックをまとめて実装する
 */
public class GameMenuActivity extends Activity {
    /**
     * Static, so it is shared by every instance in the process; once startGame sets it, each later
     * onCreate forwards to the game. Nothing in this class sets it back to false, but killing the
     * process, as the launch helpers below do, clears it.
     */
    static boolean gameStarted = false;
    String appId;
    private String title;
    int layoutId;
    Context context = null;

    /**
     * Stays null whenever onCreate returned early through startGame; of the code here, only
     * onKeyUp and launchDirectRuntime test it before use.
     */
    GameMenuHandler menu = null;

    /**
     * ゲーム画面の起動
     */
    final void startGame() {
        String trace = "startGame : " + this;
        try {
            // Runs the requirement version check through the menu's activity with a download
            // listener, and returns without launching if the check fails; when menu is null the
            // dereference throws, the catch logs, and the game is launched anyway.
            GameMenuHandler currentMenu = this.menu;
            ApkDownloadListener listener = new ApkDownloadListener( currentMenu );
            RequirementsUtil.getInstance();
            if( !RequirementsUtil.checkRequirementVersion( currentMenu.activity, currentMenu.activity.appId, listener ) ) {
                return;
            }
        } catch (final Exception e) {
            Logger.logDebug( "not use mMenu" );
        }

        // Set before leaving so that a recreated menu activity forwards to the game instead of
        // showing the menu again.
        gameStarted = true;
        final Intent it = getIntent();
        // Reuses the incoming intent with all its extras and only retargets its component to
        // Launcher in this package.
        it.setClassName( getApplicationContext().getPackageName(), Launcher.class.getName() );
        startActivity( it );
        // Finishing removes the menu from the back stack, so back from the game does not return
        // here.
        finish();
    }

    /**
     * No appid extra is set, so IntentReceiverActivity falls back to its default id, and the
     * arguments array carries the target id and "gototop".
     */
    static void launchDirectMarket( GameMenuActivity activity, String targetAppId ) {
        try {
            String trace = "launchDirectMarket:" + targetAppId;
            activity.finish();
            Intent intent = new Intent( Intent.ACTION_MAIN );
            intent.setComponent( new ComponentName( activity.getPackageName(), IntentReceiverActivity.class.getName() ) );
            intent.putExtra( "arguments", new String[] { targetAppId, "gototop" } );
            activity.startActivity( intent );
            // The intent is started before the process is killed, so the new activity comes up in
            // a fresh process where static fields, including gameStarted and
            // IntentReceiverActivity.currentAppId, begin at their defaults.
            android.os.Process.killProcess( android.os.Process.myPid() );
        } catch( Exception e ) {
        }
    }

    static void launchDirectRuntime( GameMenuActivity activity, String targetAppId ) {
        try {
            String trace = "launchDirectRuntime:" + targetAppId;
            // If the target is the app already shown and no menu parameters are pending, the game
            // starts in place; otherwise the target is relaunched with playtype "direct", which
            // IntentReceiverActivity sends to a new GameMenuActivity that then skips the menu.
            if( activity.appId.equals( targetAppId )
                    && (activity.menu == null || activity.menu.getParameters() == null) ) {
                activity.startGame();
            } else {
                activity.finish();
                Intent intent = new Intent( Intent.ACTION_MAIN );
                intent.setComponent( new ComponentName( activity.getPackageName(), IntentReceiverActivity.class.getName() ) );
                intent.putExtra( "appid", targetAppId );
                intent.putExtra( "playtype", "direct" );
                if( activity.menu != null && activity.menu.getParameters() != null ) {
                    // Pending menu parameters are moved into the arguments extra and cleared on
                    // the handler so they are handed on only once.
                    intent.putExtra( "arguments", activity.menu.getParameters() );
                    activity.menu.clearParameters();
                }
                activity.startActivity( intent );
                android.os.Process.killProcess( android.os.Process.myPid() );
            }
        } catch( Exception e ) {
        }
    }

    static void launchDirectMarketLogin( GameMenuActivity activity ) {
        try {
            String trace = "launchDirectMarketLogin:" + activity.appId;
            activity.finish();
            Intent intent = new Intent( Intent.ACTION_MAIN );
            intent.setComponent( new ComponentName( activity.getPackageName(), IntentReceiverActivity.class.getName() ) );
            // An empty app id with "signin" asks the receiving side for the sign-in screen rather
            // than a specific app.
            intent.putExtra( "arguments", new String[] { "", "signin" } );
            activity.startActivity( intent );
            android.os.Process.killProcess( android.os.Process.myPid() );
        } catch( Exception e ) {
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Kept as a Context for calls such as getSessionKey below.
        context = this;

        Intent intent = getIntent();

        // 起動時はGameMenuは表示しない
        // appidの指定なし、起動済みの時、playtypeがdirectの時も表示しない
        if( (intent.hasExtra( "appid" ) == false)
                || (gameStarted == true)
                || ((intent.hasExtra( "playtype" ) == true) && (intent.getStringExtra( "playtype" ).equals( "direct" ) == true)) ) {
            startGame();
            return;
        }
        // 共通呼び出しインターフェース初期化
        RequestQuery.initQuery( this );

        // セッションクッキーの取得
        SessionCookie.ensureCookieSyncManager( this );
        // The session key is fetched for the API base URL before the menu is built, so the menu
        // opens with the cookie already available.
        SessionCookie.getSessionKey( context, ApiUrls.getApiBaseUrl(), true, true );

        // メニュー起動処理
        appId = intent.getStringExtra( "appid" );

        // アプリ名取得
        AppEntry appInfo = AppRegistry.getAppInfo( this, appId );
        if( appInfo == null )// アプリが見つからなければゲーム起動
        {
            startGame();
            return;
        }
        title = appInfo.title;

        // requestWindowFeature must come before setContentView, which Android enforces by throwing
        // otherwise.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        // メニューレイアウト設定
        if( ServiceProvider.getInstance().getServiceId() != 0 && ServiceProvider.getInstance().getServiceId() != 1 ) {
            // Service ids 0 and 1 get the extended layout; every other id gets the basic one.
            layoutId = LayoutIds.MENU_BASIC;
        } else {
            layoutId = LayoutIds.MENU_EXTENDED;
        }

        setContentView( layoutId );
        // The handler is created last, so every early return above leaves menu null.
        menu = new GameMenuHandler( this );
        menu.initSdk( this );

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Delegates building the options menu with fixed flags; returning true lets the menu be
        // displayed.
        this.menu.createOptionsMenu( menu, false, false, true );
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        String trace = "onKeyDown:" + keyCode + " " + event;
        switch( keyCode ) {
        case KeyEvent.KEYCODE_BACK:
            // Back is forwarded to the menu handler and then still passed to the superclass below.
            menu.dispatchKeyDown( event );
            break;
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        String trace = "onKeyUp:" + keyCode + " " + event;
        boolean result;
        switch( keyCode ) {
        case KeyEvent.KEYCODE_BACK:
            if( menu != null ) {
                menu.dispatchKeyUp( event );
                // Returning true without calling the superclass consumes the back release, so the
                // default onBackPressed finish does not run while a menu exists.
                result = true;
            } else {
                result = super.onKeyUp( keyCode, event );
            }
            break;
        default:
            result = super.onKeyUp( keyCode, event );
        }
        return result;
    }

    /**
     * 新たな呼び出しがあった時の処理
     */
    @Override
    protected void onNewIntent( Intent intent ) {
        String trace = "onNewIntent : " + intent.toString();
        boolean isAppid;
        try {
            String actionTrace = "action:" + intent.getAction();
            String appid2 = intent.getStringExtra( "appid" );
            if( appid2 == null ) {
                // A missing appid is treated as the fixed default id, which is always handled as a
                // registered target.
                appid2 = "com.galsanix.gamecenter";
                isAppid = true;
            } else {
                String appidTrace = "appid:" + appid2;
                String currentTrace = "mAppId:" + appId;
                // グローバルメニュー起動中に未登録のアプリが要求された場合はIntentをそのまま渡す
                if( (AppRegistry.hasApp( this, appid2 ) == false) && appId.equals( "com.galsanix.gamecenter" ) ) {
                    isAppid = false;
                } else {
                    isAppid = true;
                }
            }

            // 起動中と同じアプリへの要求はC2DM通知の処理
            if( appid2.equals( appId ) ) {
                // For the app already shown, openurl, opensns and openticket reload the menu
                // content and return; an intent with none of these and no opengame is dropped;
                // opengame falls through to the confirmation dialog.
                if( intent.hasExtra( "openurl" ) ) {
                    Logger.logDebug( "c2dm open url resume" );
                    menu.loadUrlOrOffline( intent.getStringExtra( "openurl" ) );
                    return;
                } else if( intent.hasExtra( "opensns" ) ) {
                    Logger.logDebug( "c2dm open sns resume" );
                    menu.loadUrlWithReferer( intent.getStringExtra( "opensns" ) );
                    return;
                } else if( intent.hasExtra( "openticket" ) ) {
                    Logger.logDebug( "c2dm open ticket resume" );
                    menu.loadUrlWithReferer( null );
                    return;
                } else if( !intent.hasExtra( "opengame" ) ) {
                    return;
                }
                Logger.logDebug( "c2dm open game popoup" );
            }
        } catch( Exception ex ) {
            String errorTrace = "error:" + ex.toString();
            // Any failure above, for example a null menu or appId, drops the new intent without
            // further action.
            return;
        }

        // 起動条件の切換
        if( !ServiceProvider.isNotLauncher( this ) ) {
            // Unless isNotLauncher holds, the intent is retargeted to IntentReceiverActivity so
            // that it decides the destination.
            intent.setClassName( getPackageName(), IntentReceiverActivity.class.getName() );
        }

        if( !isAppid ) {
            // Same pattern as the launch helpers: finish, start the intent, then kill the process.
            finish();
            try {
                startActivity( intent );
            } catch( final Exception e ) {
            }
            android.os.Process.killProcess( android.os.Process.myPid() );
        } else {
            // アプリ名の生成
            String appName;
            try {
                appName = intent.getStringExtra( "appid" );
                if( appName == null ) {
                    appName = getString( StringIds.UNKNOWN_APP );
                } else {
                    // The registered title is shown when known; an unregistered app keeps its raw
                    // id only when playtype is "manager", otherwise the unknown-app string is
                    // used.
                    AppEntry myAppInfo = AppRegistry.getAppInfo( this, appName );
                    if( myAppInfo == null ) {
                        if( !intent.hasExtra( "playtype" )
                                || !intent.getStringExtra( "playtype" ).equals( "manager" ) ) {
                            appName = getString( StringIds.UNKNOWN_APP );
                        }
                    } else {
                        appName = myAppInfo.title;
                    }
                }
            } catch( Exception ex ) {
                appName = getString( StringIds.UNKNOWN_APP );
            }

            // 確認ダイアログ表示
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            DialogUtils.disableMenuKey( builder );
            builder.setTitle( title );
            builder.setMessage( getString( StringIds.CONFIRM_MESSAGE, appName ) );
            // The positive listener receives the pending intent and carries out the switch, while
            // the negative one only gets this activity; setCancelable(false) forces a choice
            // between the two buttons.
            builder.setPositiveButton( getString( StringIds.POSITIVE_BUTTON ), new ExitClickListener( this, intent ) );
            builder.setNegativeButton( getString( StringIds.NEGATIVE_BUTTON ), new NoOpClickListener( this ) );
            builder.setCancelable( false );
            builder.show();
        }
    }

    /**
     * Menuアイテムが選択された時の処理
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // After the handler processes the item, false is returned, so the framework continues its
        // normal processing of the selection.
        this.menu.onOptionsItemSelected( this, item, title );
        return false;
    }
}
