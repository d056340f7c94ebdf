package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

// WebViewをジャケットアイコンとして使う
// レイアウトフラグ: 1=上 2=左 4=右 8=下 0x10=上下中央 0x20=左右中央
public class Jacket$JacketIconView extends Jacket$JacketBannerView implements BannerInterface {

    final Jacket owner3;

    int gravity;// 表示位置のレイアウトフラグ
    int iconWidth = 0;
    int iconHeight = 0;

    public Jacket$JacketIconView( Jacket jacket, Context context, String name,
            int width, int height ) {
        super( jacket, context, name );
        owner3 = jacket;
        // A fully transparent background, so only the icon page's own pixels cover the game.
        setBackgroundColor( Color.parseColor( "#00000000" ) );
        // Like the bar, the size arguments are ignored; the icon is always 96x96 to match its
        // layout params.
        iconWidth = 96;
        iconHeight = 96;
        createAnimations();
    }

    /**
     * The rule arguments are unused; only the fade animations are rebuilt.
     */
    static void refreshAnimations( Jacket$JacketIconView view, int verticalRule, int horizontalRule ) {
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
        // The variable names do not match the values: rightMargin holds the horizontal rule and
        // leftMargin the vertical one, both RelativeLayout rule ids.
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

        // Always succeeds, unlike the bar, even for values it does not support.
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
        // The vertical order is bottom, then 0x10 center; for an 800 px tall screen, bottom gives
        // y=704 and center gives (800-96)/2=352.
        int startY = (gravity & 8) != 0 ? owner3.screenHeight - iconHeight : 0;
        if( (gravity & 0x10) != 0 ) {
            startY = (owner3.screenHeight - iconHeight) / 2;
        }
        if( (gravity & 2) != 0 ) {
            // 左端はX座標0のまま
        }
        int startX = (gravity & 4) != 0 ? owner3.screenWidth - iconWidth : 0;
        // Horizontal centering overrides right; with a 480 px wide screen it gives
        // x=(480-96)/2=192.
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
