/*
 * Turns Android touch events into calls to Runtime.touchDown, touchMove and touchUp, tracking each
 * pointer id from 0 to 255 in shared arrays. Before reporting, screen coordinates are shifted by a
 * start offset and divided by a ratio. onTouch handles events with a zero offset, while onMotion
 * uses the offset set by onPointer or the constructor. onScale changes the ratio for later events.
 * A running pointerCount drives the first and last flags sent on down and up.
 */
package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * タッチイベントをRuntime側に通知するクラス
 */
final class TouchHandler extends DefaultTouchListener {

    /**
     * Touchに関する情報格納
     */
    boolean[] touched;
    /**
     * downX and downY hold the last reported scaled position for each pointer id, or -1 while that
     * id is not down. pointerCount counts the ids marked in touched.
     */
    int[] downX;
    int[] downY;
    int pointerCount = 0;

    /**
     * 吐き出すタッチ座標のオフセット値
     */
    int startX = 0;
    int startY = 0;

    // タッチ座標を割る倍率
    double ratio = 1;

    /**
     * コンストラクタ
     */
    public TouchHandler() {
        initBuffers();
    }

    /**
     * コンストラクタ
     *
     * @param startX 描画開始X座標
     * @param startY 描画開始Y座標
     * @param ratio  端末の画面サイズと元の画面サイズの倍率
     */
    public TouchHandler(final int startX, final int startY, final double ratio) {
        String message = "MultiRuntimeViewTouch mDrawStartX:" + startX + " mDrawStartY:" + startY + " ratio:" + ratio;
        initBuffers();
        this.startX = startX;
        this.startY = startY;
        this.ratio = ratio;
    }

    /**
     * Touchバッファ初期化
     * 256ポインタまでサポート
     */
    private void initBuffers() {
        // The arrays are sized 256, so pointer ids 0 to 255 index them directly; the range checks
        // in handleTouch skip larger or negative ids.
        touched = new boolean[256];
        downX = new int[256];
        downY = new int[256];
        for (int i = 0; i < 256; i++) {
            touched[i] = false;
            downX[i] = -1;
            downY[i] = -1;
        }
    }

    /**
     * The startX and startY parameters shadow the fields, so the caller decides which offset
     * applies. Any exception, such as a bad pointer index, silently drops the rest of this event.
     */
    private void handleTouch(MotionEvent event, int startX, int startY) {
        // ポインターが255以上ないだろう
        try {
            int index = 0;
            int pid = event.getPointerId(index);
            if (event.getPointerCount() > 1) {
                // 2nd~はindexとして扱う
                index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                try {
                    pid = event.getPointerId(index);
                } catch (Exception e) {
                    // 発生する場合は無視して現在の処理を継続する
                }
            } else {
                // 単一ポインタ時はポインタIDをインデックスとして使う
                index = pid;
            }

            int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
            // ACTION_POINTER_DOWN (5) and ACTION_POINTER_UP (6) become ACTION_DOWN (0) and
            // ACTION_UP (1), so secondary pointers share the same cases.
            if (actionMasked < 7 && actionMasked > 4) {
                actionMasked = actionMasked - 5;
            }

            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    if (pid < 0 || 255 < pid) {
                        break;
                    }
                    if (touched[pid]) {
                        // 不正な状態なので処理を中断
                        break;
                    }
                    String message = "down x:" + event.getX(index) + " y:" + event.getY(index);
                    // first is true only when no other pointer is currently down.
                    boolean first = (pointerCount == 0) ? true : false;
                    // Example: x 500.4 with startX 100 and ratio 2 gives (500 - 100) / 2 = 200.
                    int posX = (int) ((Math.round(event.getX(index)) - startX) / ratio);
                    int posY = (int) ((Math.round(event.getY(index)) - startY) / ratio);
                    pointerCount++;
                    touched[pid] = true;
                    downX[pid] = posX;
                    downY[pid] = posY;
                    Runtime.touchDown(pid, posX, posY, first);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pCount = event.getPointerCount();
                    int mid;
                    // A move event carries every active pointer, so each one is checked, and only
                    // ids already marked down are reported.
                    for (index = 0; index < pCount; index++) {
                        mid = event.getPointerId(index);
                        if (mid < 0 || 255 < mid) {
                            continue;
                        }
                        if (!touched[mid]) {
                            continue;
                        }
                        int movex = (int) ((Math.round(event.getX(index)) - startX) / ratio);
                        int movey = (int) ((Math.round(event.getY(index)) - startY) / ratio);
                        // 座標が変化していないなら何もしない
                        if (downX[mid] == movex && downY[mid] == movey) {
                            continue;
                        }
                        downX[mid] = movex;
                        downY[mid] = movey;
                        Runtime.touchMove(mid, movex, movey);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reports the last stored position rather than the event's own. last is true
                    // when this release brings the count to zero.
                    if (pid >= 0 && pid <= 255 && touched[pid]) {
                        pointerCount--;
                        boolean last = (pointerCount == 0) ? true : false;
                        Runtime.touchUp(pid, downX[pid], downY[pid], last);
                        touched[pid] = false;
                        downX[pid] = -1;
                        downY[pid] = -1;
                    }
                    // 2point以上のタッチインプットで手を離した場合は全部離した扱いになる
                    if (event.getPointerCount() == 1 && pointerCount > 0) {
                        for (int i = 0; i < 256; i++) {
                            if (touched[i]) {
                                pointerCount--;
                                boolean last = (pointerCount == 0) ? true : false;
                                Runtime.touchUp(i, downX[i], downY[i], last);
                                touched[i] = false;
                                downX[i] = -1;
                                downY[i] = -1;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // 例外は無視する
        }
    }

    // 倍率を設定する
    @Override
    public final void onScale(final double value) {
        ratio = value;
        String message = "setRatio ratio:" + ratio;
    }

    @Override
    public final void onPointer(final int x, final int y) {
        startX = x;
        startY = y;
        String message = "setStartPosition x:" + startX + " y:" + startY;
    }

    @Override
    public final void onMotion( final MotionEvent event) {
        String message = "otherOnTouch :" + event;
        // Uses the offset stored by onPointer or the constructor, unlike onTouch.
        handleTouch(event, startX, startY);
    }

    @Override
    public final boolean onTouch(View v, final MotionEvent event) {
        // Runs the parent listener first, then handles the event with no offset, and always
        // returns true to consume it.
        super.onTouch(v, event);
        handleTouch(event, 0, 0);
        return true;
    }
}
