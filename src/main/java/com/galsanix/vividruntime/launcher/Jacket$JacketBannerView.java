package com.galsanix.vividruntime.launcher;

import java.lang.reflect.Method;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Jacket$JacketBannerView extends WebView {
    final Jacket owner;
    /** 表示/非表示の際のアニメーション設定 */
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    String name;

    public Jacket$JacketBannerView( Jacket owner, Context context, String name ) {
        super( context );
        this.owner = owner;
        this.name = name;
        setHorizontalScrollBarEnabled( false );
        setVerticalScrollBarEnabled( false );

        // JS利用の設定
        WebSettings ws = getSettings();
        // Script is needed for the banner pages to call jacket_goSocial through the interface
        // added below.
        ws.setJavaScriptEnabled( true );
        ws.setSupportZoom( false );

        // Cache利用の設定
        ws.setAppCacheEnabled( true );
        ws.setCacheMode( 0 ); // LOAD_NORMAL

        // JavaScriptインターフェース利用の設定
        final Jacket$JI jacketJsInterface = new Jacket$JI( owner );
        // Each banner page sees the bridge as window.vividruntime.
        addJavascriptInterface( jacketJsInterface, "vividruntime" );

        // Android3.0以上の処理
        try {
            // Looked up by reflection so older API levels without setLayerType only hit the catch;
            // software layering is used where it exists.
            Method setLayerTypeMethod = View.class.getMethod( "setLayerType", int.class, Paint.class );
            setLayerTypeMethod.invoke( this, View.LAYER_TYPE_SOFTWARE, null );
        } catch( Exception e ) {
            String errorTrace = "setLayerTypeMethod error:" + e.toString();
        }

    }

    public void hide( ) {
        try {
            // The listener is made fresh for each hide; a null hideAnimation throws here and is
            // swallowed, so the view stays as it is.
            hideAnimation.setAnimationListener( new HideAnimationListener( this, this ) );
            startAnimation( hideAnimation );
        } catch( Exception e ) {
            String errorTrace = "invisibleAnimation:" + e.toString();
        }
    }

    public void show() {
        // The view is made visible before the animation, so it still shows if the animation is
        // missing.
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
