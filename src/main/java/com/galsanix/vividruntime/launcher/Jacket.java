/*
 * Jacket is a RelativeLayout that holds the game view plus two WebView banners loaded from local
 * asset HTML, a bar and an icon, only one of which is the active bannerInterface at a time.
 * drawBanner records the requested visibility and posts a JacketUpdateTask to the handler;
 * handleCommand changes the active banner's layout or switches banner type. openJacket starts
 * JacketActivity when a session cookie exists and otherwise posts a dialog task. Script in the
 * banner pages calls back through the "vividruntime" JavaScript interface to open it.
 */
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
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.utils.noProguardInterface;
import java.lang.reflect.Method;

/**
 * WebViewを使うJacket実装
 */
public final class Jacket extends RelativeLayout {
    private String addPost = null;
    private JacketBarView barView = null;
    private JacketIconView iconView = null;

    /**
     * Always the same object as bannerView once setBannerView has succeeded; null until then.
     */
    BannerInterface bannerInterface;

    /**
     * The requested visibility; setBannerView uses it to decide whether to hide the old banner and
     * show the new one.
     */
    boolean drawFlag = false;
    /**
     * When true, openJacket does nothing without a session instead of posting the dialog task.
     */
    boolean suppressed = false;
    Handler handler;
    String appId;
    /**
     * Read once in the constructor; getBounds of both banners computes rectangles from these
     * values.
     */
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
            // The game view is added first and fills the layout, so the banners added afterwards
            // are drawn above it.
            addView( view, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
            // Both banners are built up front, hidden, and the bar is made active; an exception
            // leaves whatever was built so far.
            createBannerView2( 0 );
            createBannerView2( 1 );
            setBannerView( 0 );
        } catch( Exception e ) {
        }
    }

    /**
     * Lazily builds and caches one banner per type; a repeat call returns the cached view, a
     * failed build returns null and is retried on the next call, and any type other than 0 or 1
     * returns null.
     */
    private View createBannerView2( final int type ) {
        String trace = "createBannerView(type = " + type + ")";

        View ret = null;

        if( type == 0 ) {
            // バナーバーのView初期化
            if( barView == null ) {
                try {
                    // RequestQuery replaces the %locale% placeholder so the page is loaded from
                    // the matching asset folder.
                    String url = RequestQuery.replaceLocale( this.getContext(),
                            "file:///android_asset/ggee/jacket/%locale%/view/jacket_bar.html" );
                    String urlTrace = "url:" + url;

                    // WebView生成
                    JacketBarView wv = new JacketBarView( this, this.getContext(), "bar", 60 );

                    // Relativeレイアウト追加
                    LayoutParams layoutLayoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, 60 );
                    // The bar is 60 px high and as wide as the parent.
                    addView( wv, layoutLayoutParams );

                    // URL読み込み
                    wv.loadUrl( url );
                    barView = wv;
                    // New banners start GONE and only become visible through show.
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
                    JacketIconView wv = new JacketIconView( this, this.getContext(), "icon", 96, 96 );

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
        // Example: with drawFlag true and the bar active, type 1 hides the bar, makes the icon
        // active and shows it, returning 0; repeating type 1 changes nothing and still returns 0;
        // type 2 gets null from createBannerView2 and returns -5.
        String trace = "setBannerView (type = " + type + ")";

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
                    if( drawFlag ) {
                        bannerInterface.show();
                    }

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
            // A null cookie throws here and, like any other failure, is reported as no session.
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
        // Unknown commands return -2; command 8193 ignores the result of setBannerView, so it also
        // returns -2; any exception, such as no active banner, yields -32768.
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
        // Only a real change posts the update task, so repeated calls with the same value do
        // nothing.
        if( oldValue != drawFlag ) {
            handler.post( new JacketUpdateTask( this ) );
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
            // On failure the array is left as the caller passed it.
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
            // The context must be an Activity, since the result is requested through
            // startActivityForResult.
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
                // The request code is passed as given; the result comes back to the hosting
                // activity's onActivityResult.
                jacketActivity.startActivityForResult( jacketIntent, 65539 );
            } catch( Exception e ) {
            }
        } else if( suppressed == false ) {
            handler.post( new JacketDialogTask( this ) );
        }
    }

    public final boolean hasSession() {
        return checkSession();
    }

    public final void openJacketForApp( final String targetAppId ) {
        openJacket( targetAppId );
    }

/**
 * WebViewのJavaScriptから呼ばれるインターフェース
 */
public static class JI implements noProguardInterface {
    /**
     * Page script calls jacket_goSocial through this object, which opens the Jacket for the
     * owner's own appId after recording a page view.
     */
    final Jacket owner;

    public JI( Jacket jacket ) {
        this.owner = jacket;
    }

    /**
     * The annotation is required for the method to be reachable from page script on Android 4.2
     * and later.
     */
    @JavascriptInterface
    public void jacket_goSocial() {
        AnalyticsTracker.trackPage( "gosocial" );
        owner.openJacket( owner.appId );
    }
}

public static class JacketBannerView extends WebView {
    final Jacket owner;
    /** 表示/非表示の際のアニメーション設定 */
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    String name;

    public JacketBannerView( Jacket owner, Context context, String name ) {
        super( context );
        this.owner = owner;
        this.name = name;
        setHorizontalScrollBarEnabled( false );
        setVerticalScrollBarEnabled( false );

        // JS利用の設定
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled( true );
        ws.setSupportZoom( false );

        // Cache利用の設定
        ws.setAppCacheEnabled( true );
        ws.setCacheMode( 0 ); // LOAD_NORMAL

        // JavaScriptインターフェース利用の設定
        final JI jacketJsInterface = new JI( owner );
        addJavascriptInterface( jacketJsInterface, "vividruntime" );

        // Android3.0以上の処理
        try {
            // Called by reflection so this still runs where setLayerType does not exist; when
            // found, the WebView is given a software layer.
            Method setLayerTypeMethod = View.class.getMethod( "setLayerType", int.class, Paint.class );
            setLayerTypeMethod.invoke( this, View.LAYER_TYPE_SOFTWARE, null );
        } catch( Exception e ) {
            String errorTrace = "setLayerTypeMethod error:" + e.toString();
        }

    }

    public void hide( ) {
        try {
            // A new listener is attached on every hide; if no hide animation was set, the
            // exception is caught and the banner stays visible.
            hideAnimation.setAnimationListener( new HideOnAnimationEndListener( this, this ) );
            startAnimation( hideAnimation );
        } catch( Exception e ) {
            String errorTrace = "invisibleAnimation:" + e.toString();
        }
    }

    public void show() {
        // Visibility is set before animating, so the banner appears even without a show animation.
        setVisibility( View.VISIBLE );
        try {
            startAnimation( showAnimation );
        } catch( Exception e ) {
            String errorTrace = "visibleAnimation:" + e.toString();
        }
    }

    /**
     * 表示/非表示アニメーションの設定
     * 
     * @param a1
     *            表示時のアニメーション
     * @param a2
     *            非表示時のアニメーション
     */
    public final void setAnimations( Animation a1, Animation a2 ) {
        showAnimation = a1;
        hideAnimation = a2;

    }

}

// バー型のバナー。position は 1:上部 8:下部
public static class JacketBarView extends JacketBannerView implements BannerInterface {
    final Jacket owner2;

    int barHeight = 0;

    private int position;

    public JacketBarView( Jacket owner, Context context, String name,
            int height ) {
        super( owner, context, name );
        owner2 = owner;
        // The height argument is not used; barHeight is fixed at 60, matching the layout height
        // used in createBannerView2.
        this.barHeight = 60;
        position = 1;
        createAnimations( 1, 60 );

    }

    @Override
    public final int setViewLayout( int layout ) {
        int result = 0;

        String trace = "setViewLayout value:" + layout;

        // Bit 1 moves the bar to the top and bit 8 to the bottom; a request for the current
        // position returns -2, so with the bar at the top, 9 moves it to the bottom and 1 returns
        // -2.
        if( (layout & 1) != 0
                && position != 1 ) {
            position = 1;
            // WebViewのレイアウト操作はバックグランドからのアクセス対象にしない
            owner2.handler.post( new BarViewLayoutTask( this, this ) );
        } else if( (layout & 8) != 0
                && position != 8 ) {
            position = 8;
            owner2.handler.post( new BarLayoutTask( this, this ) );
        } else {
            result = -2;
        }

        return result;
    }

    @Override
    public final void show() {
        super.show();
    }

    /**
     * アニメーション生成
     * 
     * @param type
     *            表示位置 (8:下部 それ以外:上部)
     * @param size
     *            サイズ
     */
    public final void createAnimations( int type, int size ) {

        TranslateAnimation a1, a2;
        // Animations slide by size pixels: from below the final position for 8, from above
        // otherwise.
        if( type == 8 ) {
            // 下部に出現
            a1 = new TranslateAnimation( 0, 0, size, 0 );
            a2 = new TranslateAnimation( 0, 0, 0, size );
        } else {
            // 上部に出現はデフォルト
            a1 = new TranslateAnimation( 0, 0, -size, 0 );
            a2 = new TranslateAnimation( 0, 0, 0, -size );
        }
        a1.setDuration( 200 );
        a2.setDuration( 200 );
        setAnimations( a1, a2 );

    }

    @Override
    public final void getBounds( int[] rect ) {
        // rect is x, y, width, height; at the bottom with screenHeight 800, y is 800 - 60 = 740.
        if( position == 8 ) {
            rect[0] = 0;
            rect[1] = owner2.screenHeight - barHeight;
            rect[2] = owner2.screenWidth;
            rect[3] = barHeight;
        } else {
            rect[0] = 0;
            rect[1] = 0;
            rect[2] = owner2.screenWidth;
            rect[3] = barHeight;
        }
    }

    @Override
    public final void hide() {
        super.hide();
    }
}

// WebViewをジャケットアイコンとして使う
// レイアウトフラグ: 1=上 2=左 4=右 8=下 0x10=上下中央 0x20=左右中央
public static class JacketIconView extends JacketBannerView implements BannerInterface {

    final Jacket owner3;

    int gravity;// 表示位置のレイアウトフラグ
    int iconWidth = 0;
    int iconHeight = 0;

    public JacketIconView( Jacket jacket, Context context, String name,
            int width, int height ) {
        super( jacket, context, name );
        owner3 = jacket;
        // A transparent background lets the game view show around the icon's page.
        setBackgroundColor( Color.parseColor( "#00000000" ) );
        // The width and height arguments are not used; the icon is fixed at 96 by 96, matching its
        // layout size.
        iconWidth = 96;
        iconHeight = 96;
        createAnimations();
    }

    static void refreshAnimations( JacketIconView view, int verticalRule, int horizontalRule ) {
        // The rule arguments are not used; only the fade animations are rebuilt.
        view.createAnimations();
    }

    /**
     * アニメーション生成 アイコンはAlphaアニメーション
     */
    final void createAnimations( ) {

        Animation a1, a2;
        a1 = new AlphaAnimation( 0.0f, 1.0f );
        a2 = new AlphaAnimation( 1.0f, 0.0f );
        a1.setDuration( 200 );
        a2.setDuration( 200 );
        setAnimations( a1, a2 );
    }

    @Override
    public final int setViewLayout( int layout ) {
        // rightMargin ends up holding the horizontal RelativeLayout rule and leftMargin the
        // vertical one, and both go to IconLayoutTask.
        int rightMargin = RelativeLayout.ALIGN_PARENT_LEFT;
        int leftMargin;

        String trace = "setViewLayout value:" + layout;

        // 表示位置をRelativeLayoutの配置ルールに変換する
        if( (layout & 1) != 0
                && (layout & 2) != 0 ) {
            gravity = 1 | 2;
            leftMargin = RelativeLayout.ALIGN_PARENT_TOP;
        } else if( (layout & 1) != 0
                && (layout & 4) != 0 ) {
            gravity = 1 | 4;
            rightMargin = RelativeLayout.ALIGN_PARENT_RIGHT;
            leftMargin = RelativeLayout.ALIGN_PARENT_TOP;
        } else if( (layout & 1) != 0
                && (layout & 0x20) != 0 ) {
            gravity = 1 | 0x20;
            rightMargin = RelativeLayout.CENTER_HORIZONTAL;
            leftMargin = RelativeLayout.ALIGN_PARENT_TOP;
        } else if( (layout & 8) != 0
                && (layout & 2) != 0 ) {
            gravity = 8 | 2;
            leftMargin = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if( (layout & 8) != 0
                && (layout & 4) != 0 ) {
            gravity = 8 | 4;
            rightMargin = RelativeLayout.ALIGN_PARENT_RIGHT;
            leftMargin = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if( (layout & 8) != 0
                && (layout & 0x20) != 0 ) {
            gravity = 8 | 0x20;
            rightMargin = RelativeLayout.CENTER_HORIZONTAL;
            leftMargin = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if( (layout & 0x10) != 0
                && (layout & 2) != 0 ) {
            gravity = 0x10 | 2;
            leftMargin = RelativeLayout.CENTER_VERTICAL;
        } else if( (layout & 0x10) != 0
                && (layout & 4) != 0 ) {
            gravity = 0x10 | 4;
            leftMargin = RelativeLayout.CENTER_VERTICAL;
            rightMargin = RelativeLayout.ALIGN_PARENT_RIGHT;
        } else {
            gravity = 1 | 2;
            leftMargin = RelativeLayout.ALIGN_PARENT_TOP;
        }

        // WebViewのレイアウト関係java側からの操作はバックグランドからのアクセス対象にできないようにする
        owner3.handler.post( new IconLayoutTask( this, leftMargin, rightMargin, this ) );

        return 0;
    }

    @Override
    public final void show() {
        super.show();
    }

    @Override
    public final void getBounds( int[] rect ) {
        if( (gravity & 1) != 0 ) {
            // 上端はY座標0のまま
        }
        // Example on a 480 by 800 screen: gravity 8|4 gives x = 384, y = 704, and 0x10|2 gives x =
        // 0, y = (800 - 96) / 2 = 352.
        int startY = (gravity & 8) != 0 ? owner3.screenHeight - iconHeight : 0;
        if( (gravity & 0x10) != 0 ) {
            startY = (owner3.screenHeight - iconHeight) / 2;
        }
        if( (gravity & 2) != 0 ) {
            // 左端はX座標0のまま
        }
        int startX = (gravity & 4) != 0 ? owner3.screenWidth - iconWidth : 0;
        // The horizontal-centre bit overrides the right-edge position.
        rect[0] = (gravity & 0x20) != 0 ? (owner3.screenWidth - iconWidth) / 2 : startX;
        rect[1] = startY;
        rect[2] = iconWidth;
        rect[3] = iconHeight;
        String trace = "(" + rect[0] + "," + rect[1] + ")-(" + rect[2]
                + "," + rect[3] + ")";

    }

    @Override
    public final void hide() {
        super.hide();
    }
}
}
