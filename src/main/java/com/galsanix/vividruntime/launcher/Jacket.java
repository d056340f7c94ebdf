package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norratro.sns.JacketActivity;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.SessionCookie;

/**
 * WebViewを使うJacket実装
 */
public final class Jacket extends RelativeLayout {
    /**
     * Extra POST data passed on to JacketActivity; null means none is added.
     */
    private String addPost = null;
    private Jacket$JacketBarView barView = null;
    private Jacket$JacketIconView iconView = null;

    BannerInterface bannerInterface;

    /**
     * True while the game asked for the banner; hide is only animated when this is set.
     */
    boolean drawFlag = false;
    /**
     * When true and there is no session, openJacket does nothing.
     */
    boolean suppressed = false;
    Handler handler;
    String appId;
    int screenWidth;
    int screenHeight;
    private View bannerView;
    private String orientation;

    private String cookieUrl;

    public Jacket( Context context, Handler handler, View view, String appId, String orientation, String cookieUrl ) {
        super( context );
        try {
            this.handler = handler;
            this.appId = appId;
            this.orientation = orientation;
            this.cookieUrl = cookieUrl;

            WindowManager windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
            Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            // The game view fills the layout and is added first, so the banner views added later
            // sit on top of it.
            addView( view, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
            // Both banners are built up front, hidden, so setBannerView only switches references;
            // the bar is the default.
            createBannerView2( 0 );
            createBannerView2( 1 );
            setBannerView( 0 );
        } catch( Exception e ) {
        }
    }

    /**
     * Builds the view for type on the first call and returns the cached one after; null if
     * building failed, and also for any type other than 0 or 1.
     */
    private View createBannerView2( final int type ) {
        String trace = "createBannerView(type = " + type + ")";

        View ret = null;

        if( type == 0 ) {
            // バナーバーのView初期化
            if( barView == null ) {
                try {
                    String url = RequestQuery.replaceLocale( this.getContext(),
                            "file:///android_asset/ggee/jacket/%locale%/view/jacket_bar.html" );
                    String urlTrace = "url:" + url;

                    // WebView生成
                    Jacket$JacketBarView wv = new Jacket$JacketBarView( this, this.getContext(), "bar", 60 );

                    // Relativeレイアウト追加
                    LayoutParams layoutLayoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, 60 );
                    addView( wv, layoutLayoutParams );

                    // URL読み込み
                    wv.loadUrl( url );
                    barView = wv;
                    // Starts GONE; it only appears once drawBanner triggers a show.
                    barView.setVisibility( View.GONE );
                } catch( Exception e ) {
                    String errorTrace = "Unable to create JacketBarView " + e;
                }
                // 生成に失敗した場合は、nullのまま返却する。
            }

            ret = barView;

        } else if( type == 1 ) {

            // アイコンビューのView初期化
            if( iconView == null ) {
                try {
                    String url = RequestQuery.replaceLocale( this.getContext(),
                            "file:///android_asset/ggee/jacket/%locale%/view/jacket_icon.html" );
                    String urlTrace = "url:" + url;

                    // WebView生成
                    Jacket$JacketIconView wv = new Jacket$JacketIconView( this, this.getContext(), "icon", 96, 96 );

                    // Relativeレイアウト追加
                    LayoutParams layoutLayoutParams = new LayoutParams( 96, 96 );
                    addView( wv, layoutLayoutParams );

                    // URL読み込み
                    wv.loadUrl( url );
                    iconView = wv;
                    iconView.setVisibility( View.GONE );
                } catch( Exception e ) {
                    String errorTrace = "Unable to create JacketIconView " + e;
                }
                // 生成に失敗した場合は、nullのまま返却する。
            }

            ret = iconView;
        }

        return ret;
    }

    /**
     * ビューの切り替え
     * 
     * @param type
     *            0:バー 1:アイコン
     * @return 0:成功 -5:ビューなし
     */
    private int setBannerView( int type ) {
        String trace = "setBannerView (type = " + type + ")";

        // -5 is returned for an unknown type or a view that failed to build.
        int result = -5;

        // ビューが無い場合はnullが帰るので、その場合エラーを返却する。
        final View view = createBannerView2( type );
        if( view != null ) {
            String getTrace = "getBannerView(type = " + type + ")";

            final BannerInterface nextBannerInterface;

            if( type == 0 ) {
                nextBannerInterface = barView;
            } else if( type == 1 ) {
                nextBannerInterface = iconView;
            } else {
                nextBannerInterface = null;
            }

            // インターフェイスがnullなら何もしない
            if( nextBannerInterface != null ) {
                // ビューを違うものに切り替える場合、表示中のバナーを隠す
                if( bannerView != view ) {
                    if( drawFlag ) {
                        final BannerInterface currentInterface = bannerInterface;
                        currentInterface.hide();

                    }
                    String setTrace = "set mBannerView(" + bannerView + ") mBannerInterface(" + bannerInterface
                            + ")";
                    bannerView = view;
                    bannerInterface = nextBannerInterface;

                }
                result = 0;
            }
        }

        return result;
    }

    private boolean checkSession() {
        boolean ret = false;
        try {
            String cookie = SessionCookie.getSessionKey( getContext(), cookieUrl, true, true );
            // Any non-empty key counts as a session; a null key throws, is caught and counts as
            // none.
            if( cookie.length() > 0 ) {
                ret = true;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Jacket向けコマンド操作のみを扱う
     * 
     * @param jacketCmd
     *            8192:レイアウト設定 8193:バナー種別切替
     * @param value
     * @return
     */
    public final int handleCommand( final int jacketCmd, final int value ) {
        // -2 means an unknown command; for 8193 it stays -2 even when the switch works. -32768
        // covers a throw, including a null bannerInterface.
        int ret = -2;

        try {
            switch( jacketCmd ) {

            case 8192:
                ret = bannerInterface.setViewLayout( value );
                break;
            case 8193:
                setBannerView( value );
                break;
            }
        } catch( Exception e ) {
            ret = -32768;
        }

        return ret;
    }

    /**
     * JacketActivityに渡す追加POSTパラメータを設定
     * 
     * @param addPost
     *            追加POSTパラメータ
     */
    public final void setAddPost( String addPost ) {
        this.addPost = addPost;
    }

    /**
     * ゲーム画面上にバナーの表示要求を出す。
     * 
     * @param value
     *            trueの場合、ゲーム画面上にバナーを表示する。
     */
    public final void drawBanner( final boolean value ) {
        String trace = "drawBanner value:" + value + " mIsDrawFlg:" + drawFlag;

        boolean oldValue = drawFlag;
        drawFlag = value;
        // A task is only posted when the value changes, so repeated calls do not restart
        // animations.
        if( oldValue != drawFlag ) {
            // Posted to the handler so the view change runs on the handler's thread.
            handler.post( new TermsWebViewClient( this ) );
        }
    }

    /**
     * バナー矩形情報取得
     * 
     * @param rect
     *            出力情報
     */
    public final void getBannerBounds( int[] rect ) {
        try {
            bannerInterface.getBounds( rect );
        } catch( Exception e ) {

        }
    }

    /**
     * バナー表示状態取得
     * 
     * @return ゲーム画面にバナーが表示されていればtrueが帰る。
     */
    public final boolean isDrawing() {
        return drawFlag;
    }

    /**
     * GJacketを開く
     */
    public final void openJacket( final String targetAppId ) {
        if( this.checkSession() == true ) {
            // Assumes the layout was created with an Activity context; any other context throws
            // ClassCastException here.
            final Activity jacketActivity = (Activity) getContext();
            Intent jacketIntent = new Intent( getContext(), JacketActivity.class );
            jacketIntent.putExtra( "appid", targetAppId );
            jacketIntent.putExtra( "cookie_url", cookieUrl );
            jacketIntent.putExtra( "orientation", orientation );
            jacketIntent.putExtra( "title", LaunchConfig.getInstance().getAppName() );

            if( cookieUrl != null ) {
                jacketIntent.putExtra( "cookie_url", cookieUrl );
            }

            if( addPost != null ) {
                jacketIntent.putExtra( "jacket_add_post", addPost );
            }

            try {
                // The result comes back to the host activity under request code 65539.
                jacketActivity.startActivityForResult( jacketIntent, 65539 );
            } catch( Exception e ) {
            }
        } else if( suppressed == false ) {
            handler.post( new OpenJacketTask( this ) );
        }
    }

    public final boolean hasSession() {
        return checkSession();
    }

    public final void openJacketForApp( final String targetAppId ) {
        openJacket( targetAppId );
    }
}
