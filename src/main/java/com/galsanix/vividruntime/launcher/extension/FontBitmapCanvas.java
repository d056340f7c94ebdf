/*
 * Holds an 8-bit alpha bitmap, a canvas that draws into it and a byte buffer of the same size, so
 * drawn glyphs can be copied out as raw coverage bytes through readPixels and getBuffer. Each
 * drawing pass calls clearBitmap before drawing and readPixels after it.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** ビットマップ用キャンバス. */
final class FontBitmapCanvas {
    final MyFont font;

    private int width = 0;

    private int height = 0;

    private Bitmap bitmap = null;

    private ByteBuffer buffer = null;

    private Canvas canvas = null;

    public FontBitmapCanvas(MyFont font, int w, int h) {
        this.font = font;
        // Each side is rounded up to a multiple of 32: w = 40 gives (40 + 31) & ~31 = 64, and w =
        // 32 stays 32. ALPHA_8 uses one byte per pixel, so width * height bytes hold the whole
        // bitmap.
        width = (w + 0x1f) & ~0x1f;
        height = (h + 0x1f) & ~0x1f;
        buffer = ByteBuffer.allocate(width * height);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final byte[] getBuffer() {
        return buffer.array();
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    /**
     * copyPixelsToBuffer writes from the buffer's current position and advances it, so the
     * position is rewound here; a second read without clearing finds too little room, and the copy
     * throws inside readPixels, which swallows it.
     */
    public final void clearBitmap() {
        ((Buffer) buffer).position(0);
        bitmap.eraseColor(0);
    }

    public final void readPixels() {
        try {
            bitmap.copyPixelsToBuffer(buffer);
        } catch (Exception e) {
            String msg = "e:" + e.toString();
        }
    }

    public final void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
