package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.view.animation.TranslateAnimation;

// バー型のバナー。position は 1:上部 8:下部
public class Jacket$JacketBarView extends Jacket$JacketBannerView implements BannerInterface {
    final Jacket owner2;

    int barHeight = 0;

    private int position;

    public Jacket$JacketBarView( Jacket owner, Context context, String name,
            int height ) {
        super( owner, context, name );
        owner2 = owner;
        // The height argument is ignored; the bar is always 60 px, matching the layout height set
        // in Jacket.
        this.barHeight = 60;
        position = 1;
        createAnimations( 1, 60 );

    }

    @Override
    public final int setViewLayout( int layout ) {
        int result = 0;

        String trace = "setViewLayout value:" + layout;

        // Bit 1 (top) wins over bit 8 (bottom) when both are set; asking for the current position
        // returns -2 with no change.
        if( (layout & 1) != 0
                && position != 1 ) {
            position = 1;
            // WebViewのレイアウト操作はバックグランドからのアクセス対象にしない
            owner2.handler.post( new BarTopLayoutTask( this, this ) );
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
        // The bounds are x, y, width, height; with a 480x800 screen, the bottom bar is 0, 740,
        // 480, 60.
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
