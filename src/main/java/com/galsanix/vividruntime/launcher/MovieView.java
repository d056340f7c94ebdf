/*
 * Plays video inside an AbsoluteLayout, fitted to a target box given by setBounds. On each measure
 * it shrinks the measured width or height to keep the video's aspect ratio. It then centers the
 * result inside the box by rewriting the x and y of the layout params. setLooping only stores a
 * flag that getLooping returns, and restart rewinds and plays again.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.Handler;
import android.widget.AbsoluteLayout;

import com.norratro.utils.android.Logger;

/**
 * AbsoluteLayout内で動画を再生するためのクラス
 */
public final class MovieView extends VideoPlayerView {

    Handler handler = null;

    AbsoluteLayout.LayoutParams layoutParams = null;

    /**
     * ビューの描画位置、サイズを指定する
     */
    private int viewX = 0;
    private int viewY = 0;
    /**
     * Until setBounds is called, the box starts at 0,0 with MATCH_PARENT as its width and height.
     */
    private int viewWidth = AbsoluteLayout.LayoutParams.MATCH_PARENT;
    private int viewHeight = AbsoluteLayout.LayoutParams.MATCH_PARENT;

    /**
     * ループするかどうかを判定する変数
     */
    private boolean looping = false;

    /**
     * コンストラクタ
     *
     * @param context 使っているContext
     */
    public MovieView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    /**
     * 再生位置、再生サイズを指定するメソッド
     */
    public final void setBounds(final int x, final int y, final int width, final int height) {
        // New bounds only take effect the next time the view is measured, because onMeasure reads
        // these fields.
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * ループ再生を有効化するメソッド
     *
     * @param value ループさせるかどうか
     */
    public final void setLooping(boolean value) {
        looping = value;
    }

    /**
     * ループ再生が有効かどうかを返すメソッド
     */
    public final boolean getLooping() {
        return looping;
    }

    /**
     * 動画を最初から再生し直すメソッド
     */
    public final void restart() {
        // Seeks before starting, so playback resumes from the beginning rather than from the
        // current position.
        seekTo( 0);
        start();
    }

    @Override
    protected final void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        // While the video size is unknown, the default measured size is kept and the layout
        // position is left alone.
        if (videoWidth > 0 && videoHeight > 0) {
            // Comparing cross products avoids division. For example, a 1920x1080 video in
            // 1000x1000 gives 1920000 > 1080000, so height becomes 1080 * 1000 / 1920 = 562.
            if (videoWidth*height > videoHeight*width) {
                height = videoHeight * width / videoWidth;
            } else if (videoWidth*height < videoHeight * width) {
                width = videoWidth * height / videoHeight;
            }

            // The cast requires the view to sit in an AbsoluteLayout; any other kind of layout
            // params would throw ClassCastException.
            layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
            // For the 1000x562 case with bounds 0,0,1000,1000, x = 0 + 0 / 2 = 0 and y = 0 + 438 /
            // 2 = 219.
            layoutParams.x = viewX + ( viewWidth - width) / 2; //X方向は指定領域内でセンタリングされる
            layoutParams.y = viewY + ( viewHeight - height) / 2; //Y方向は指定領域内でセンタリングされる
            setLayoutParams(layoutParams);

            Logger.logDebug("MovieView onMeasure x:" + layoutParams.x + " y:" + layoutParams.y + " w:" + width + " h:" + height);
        }

        setMeasuredDimension(width, height);
    }

}
