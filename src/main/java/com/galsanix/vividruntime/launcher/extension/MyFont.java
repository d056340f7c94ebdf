/*
 * Renders text into pixel arrays and measures text, for a caller that passes its parameters and
 * receives its results through int arrays at fixed slots. Every drawing and measuring method works
 * on the single shared paint field, which createFontPaint or SystemFontcreateFontPaint
 * reconfigures on each call, so a paint obtained earlier changes whenever either factory runs
 * again. drawString and drawStringEx draw into a new ARGB bitmap on each call, copy its pixels out
 * with a caller-given row stride, and then recycle it. renderText instead draws into a pooled
 * FontBitmapCanvas that getBuffer picks, and returns that object's buffer.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Iterator;

public final class MyFont extends AbstractMyExtension {
    // フォント
    TextPaint paint = null;
    // バッファ
    ArrayList buffers = new ArrayList();


    public MyFont(final ExtensionManager parent) {
        super(parent);
    }

    @Override
    public final void stop() {
    }

    /**
     * システムフォント描画文字列サイズ
     **/
    private int SystemFontGetStringSize(Paint paint, String text) {
        // getTextWidths writes one advance per character and returns how many it wrote. The sum is
        // kept in a double and rounded up, so advances of 10.2 and 10.3 give 21.
        float[] widths = new float[text.length()];
        double d = 0;
        int count = paint.getTextWidths(text, widths);
        for (int i = 0; i < count; i++) {
            d += widths[i];
        }
        return (int) Math.ceil(d);
    }

    /**
     * システムフォントペイント作成
     **/
    private TextPaint SystemFontcreateFontPaint(int fontSize, int fontColor, int fontType, int fontStyle) {
        // フォント変換
        if (paint == null) {
            // Both factory methods configure and return this same object, and they set neither
            // color nor anything beyond size, alignment, antialiasing and typeface.
            paint = new TextPaint();
        }
        if (paint != null) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(fontSize);
            int style = 0;
            // Bit 1 selects bold and bit 2 selects italic, so a fontStyle of 3 gives BOLD|ITALIC.
            // Higher flag bits such as 4 and 8 are ignored here.
            if ((fontStyle & 1) != 0) {
                style |= Typeface.BOLD;
            }
            if ((fontStyle & 2) != 0) {
                style |= Typeface.ITALIC;
            }
            // A fontType outside 0 to 2 leaves the typeface from the previous call on the shared
            // paint.
            if (fontType == 0) {
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
            } else if (fontType == 1) {
                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, style));
            } else if (fontType == 2) {
                paint.setTypeface(Typeface.create(Typeface.SERIF, style));
            }
        }
        return paint;
    }

    /**
     * Maps 1 to centered and 2 to opposite, which is right-aligned for left-to-right text. Every
     * other value, including 0 and negatives, becomes normal alignment.
     */
    private Layout.Alignment convertAlignment(final int align) {
        Layout.Alignment alignment;
        switch (align) {
            case 1:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        return alignment;
    }

    /**
     * フォントペイント作成
     **/
    private TextPaint createFontPaint(int fontType, int fontStyle, int fontSize) {
        // フォント変換
        if (paint == null) {
            paint = new TextPaint();
        }
        if (paint != null) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(fontSize);

            int style = 0;
            if ((fontStyle & 1) != 0) {
                style |= Typeface.BOLD;
            }
            if ((fontStyle & 2) != 0) {
                style |= Typeface.ITALIC;
            }

            // Types 0 and 1 both use the default family. Any other type keeps whatever typeface
            // the shared paint last had.
            if (fontType == 0) {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
            } else if (fontType == 1) {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
            }
        }
        return paint;
    }

    /**
     * バッファ取得
     **/
    private FontBitmapCanvas getBuffer(int width, int height) {
        // Scans the pool in insertion order and returns the first buffer that is at least as wide
        // and as tall as requested and whose area is less than four times the requested area. For
        // example, a pooled 400x200 buffer (80000, a quarter is 20000) is cleared and reused for a
        // 200x150 request (30000), but not for a 100x100 request (10000).
        FontBitmapCanvas textBuffer = null;
        try {
            // バッファの中から再利用する
            for (Iterator iter = buffers.iterator(); iter.hasNext();) {
                textBuffer = (FontBitmapCanvas) iter.next();
                if (width > textBuffer.getWidth()) continue;
                if (height > textBuffer.getHeight()) continue;
                if (width * height > (textBuffer.getWidth() * textBuffer.getHeight() >> 2)) {
                    textBuffer.clearBitmap();
                    return textBuffer;
                }
            }
            // 新しく作成
            textBuffer = new FontBitmapCanvas(MyFont.this, width, height);
            // キャッシュに登録（容量設定は2Mまで）
            if (textBuffer.getWidth() * textBuffer.getHeight() <= 2048 * 1024) {
                buffers.add(textBuffer);
            }
            // This caps the pool at four entries. The oldest entry is recycled, never the one just
            // appended at the end.
            if (buffers.size() > 4) {
                ((FontBitmapCanvas) buffers.get(0)).recycle();
                buffers.remove(0);
            }
            return textBuffer;
        } catch (final Exception ignored) {
        }
        // Reached when creating a buffer throws. renderText then fails on the null result, and its
        // catch returns null.
        return null;
    }

    /**
     * 描画
     *
     * @param text 文字列
     * @param args 描画パラメータ
     * @return 描画結果
     */
    public final int[] drawString(String text, int[] args) {
        // Slots: 0 is the bitmap width, 1 the height, 2 the row stride of the output array, 3 the
        // ARGB color, 4 the type, 5 the style flags, 6 the size and 7 the ellipsis width limit.
        int buffer_width = args[0];
        int buffer_height = args[1];
        int buffer_bufferw = args[2];
        int fontcolor = args[3];
        int fonttype = args[4];
        int fontstyle = args[5];
        int fontsize = args[6];
        int widthLimit = args[7];
        int[] ret = null;
        Bitmap bitmap = Bitmap.createBitmap(buffer_width, buffer_height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            Paint paint = createFontPaint(fonttype, fontstyle, fontsize);
            paint.setColor(fontcolor);
            // Placing the baseline at minus the top metric puts the highest glyph extent at y = 0;
            // for example, a top of -12 gives a baseline of 12.
            int baseline = -paint.getFontMetricsInt().top;
            // Ellipsis is applied only when flag 0x1000000 is set, the limit is narrower than
            // the buffer and the text is wider than the limit.
            if (
                    ((fontstyle & 0x1000000) != 0) &&
                            (widthLimit < buffer_width) &&
                            (paint.measureText(text) > widthLimit)
                    ) {
                // ellipsis plz.
                try {
                    // The ellipsis is measured with type 1, and because that call reconfigures the
                    // same shared object, paint must be recreated with the requested type before
                    // breaking the text. The color set earlier survives, since the factory never
                    // touches color.
                    Rect rect = new Rect();
                    Paint dummy_paint = createFontPaint(1, fontstyle, fontsize);
                    String ellipsis = "...";
                    dummy_paint.getTextBounds(ellipsis, 0, 3, rect);
                    int ellipsis_w = rect.right;
                    paint = createFontPaint(fonttype, fontstyle, fontsize);
                    // The text is cut to the characters that fit in the limit minus the ellipsis
                    // width. For example, a limit of 100 with a 15-pixel ellipsis leaves 85
                    // pixels, and the dots are drawn at the right edge of the trimmed text's
                    // bounds.
                    int offset = paint.breakText(text, true, (widthLimit - ellipsis_w), null);
                    String trimmed = text.substring(0, offset);
                    paint.getTextBounds(trimmed, 0, trimmed.length(), rect);
                    int bodySize = rect.right;
                    c.drawText(trimmed, 0, baseline, paint);
                    c.drawText(ellipsis, bodySize, baseline, createFontPaint(1, fontstyle, fontsize));
                } catch (Exception e) {
                    // If any step of the ellipsis path throws, the full string is drawn instead
                    // and is clipped by the bitmap.
                    c.drawText(text, 0, baseline, paint);
                }
            } else {
                c.drawText(text, 0, baseline, paint);
            }

            // getPixels needs a stride of at least buffer_width. Columns past buffer_width in each
            // row of the buffer_bufferw * height array stay zero.
            ret = new int[buffer_bufferw * buffer_height];
            bitmap.getPixels(ret, 0, buffer_bufferw, 0, 0, buffer_width, buffer_height);
            bitmap.recycle();
        }
        return ret;
    }

    /**
     * 可変枠付き文字列描画
     *
     * @param text 文字列
     * @param args 描画パラメータ
     * @return 描画結果
     */
    public final int[] drawStringEx(String text, int[] args) {
        // The slots match drawString, except that 7 is passed to StaticLayout as the extra spacing
        // added to each line, 8 is the alignment code, and 9 receives the resulting height.
        int buffer_width = args[0];
        int buffer_height = args[1];
        int buffer_bufferw = args[2];
        int fontcolor = args[3];
        int fonttype = args[4];
        int fontstyle = args[5];
        int fontsize = args[6];
        int heightLimit = args[7];
        int alignment = args[8];
        args[9] = buffer_height;
        int[] ret = null;
        Bitmap bitmap = Bitmap.createBitmap(buffer_width, buffer_height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            TextPaint paint = createFontPaint(fonttype, fontstyle, fontsize);
            paint.setColor(fontcolor);
            StaticLayout textLayout;
            // Text wraps at buffer_width, with a line-spacing multiplier of 1 and no extra top or
            // bottom padding.
            textLayout = new StaticLayout(text, paint, buffer_width, convertAlignment(alignment), 1, heightLimit, false);
            // The full layout height is reported even when it exceeds buffer_height. Lines below
            // the bitmap are clipped, but the caller can see how much height the text needs.
            args[9] = textLayout.getHeight();
            textLayout.draw(c);

            ret = new int[buffer_bufferw * buffer_height];
            bitmap.getPixels(ret, 0, buffer_bufferw, 0, 0, buffer_width, buffer_height);
            bitmap.recycle();
        }
        return ret;
    }

    /**
     * Slots 0 to 2 are inputs. With a top of -12 and a bottom of 3, slot 3 receives 15 and slot 4
     * receives 12.
     */
    public final void getFontInfo(final int[] args) {
        // フォントメトリックを取得
        // IN: フォントタイプ、フォントスタイル、フォントサイズ
        int fonttype = args[0];
        int fontstyle = args[1];
        int fontsize = args[2];
        Paint p = createFontPaint(fonttype, fontstyle, fontsize);
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // 高さ
        args[3] = -fm.top + fm.bottom;
        // ベースライン
        args[4] = -fm.top;
    }

    /**
     * Builds the same layout as drawStringEx with normal alignment, so for equal width, font and
     * slot-4 spacing it returns the value drawStringEx writes into args[9].
     */
    public final int getHeightEx(final String text, final int[] args) {
        // 高さを再取得
        // IN: 画像幅 高さを返す
        int framewidth = args[0];
        int fonttype = args[1];
        int fontstyle = args[2];
        int fontsize = args[3];
        int heightLimit = args[4];

        android.text.TextPaint paint = createFontPaint(fonttype, fontstyle, fontsize);
        StaticLayout textLayout = new StaticLayout(text, paint, framewidth, Layout.Alignment.ALIGN_NORMAL, 1, heightLimit, false);
        final int ret = textLayout.getHeight();
        return ret;
    }

    /**
     * Slots 0 to 4 are inputs, and slots 5 and 6 receive the width and height. The return value is
     * always 0.
     */
    public final int getTextSize(String text, int[] args) {
        // 描画サイズを取得
        // IN: フォントサイズ、フォントカラー、フォントタイプ、フォントスタイル、幅
        int fontSize = args[0];
        int fontColor = args[1];
        int fontType = args[2];
        int fontStyle = args[3];
        int width = args[4];

        TextPaint vPaint = SystemFontcreateFontPaint(fontSize, fontColor, fontType, fontStyle);

        int ret = 0;
        // With flag 4, the reported width is the wrap width passed in, because
        // StaticLayout.getWidth returns its layout width, and each line gets 1 pixel of extra
        // spacing.
        if ((fontStyle & 4) != 0) {
            // レイアウトで折り返して計測
            StaticLayout textLayout = new StaticLayout(text, vPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
            args[5] = textLayout.getWidth();
            args[6] = textLayout.getHeight();
        } else {
            Paint.FontMetricsInt pm = vPaint.getFontMetricsInt();
            int fontHeight = -pm.top + pm.bottom;
            int w = 0;
            args[6] = 0;
            // String.split drops trailing empty strings, so "a\n\n" counts as one line, while an
            // empty text still counts as one line of height.
            String[] result = text.split("\n");
            for (int i = 0; i < result.length; i++) {
                int s = SystemFontGetStringSize(vPaint, result[i]);
                if (s > w) w = s;
                args[6] += fontHeight;
            }
            args[5] = w;

            // 幅の上限で切り詰める
            if ((fontStyle & 8) != 0 &&
                    args[5] > width)
            {
                args[5] = width;
            }
        }
        return ret;
    }

    /**
     * Uses the right edge of the text's bounds and clamps it to the range 1 to 2048, so an empty
     * string reports 1.
     */
    public final int getWidth(String text, int[] args) {
        // 文字列幅を取得
        // IN: フォントタイプ、フォントスタイル、フォントサイズ
        int fontType = args[0];
        int fontStyle = args[1];
        int fontSize = args[2];

        Paint vPaint = createFontPaint(fontType, fontStyle, fontSize);
        Rect bounds = new Rect();
        vPaint.getTextBounds(text, 0, text.length(), bounds);
        int ret = bounds.right;
        if (ret <= 0) ret = 1;
        if (ret > 2048) {
            ret = 2048;
        }
        return ret;
    }

    /**
     * 文字列レンダリング
     **/
    public final byte[] renderText(String text, int[] args) {
        // IN: フォントサイズ、フォントカラー、フォントタイプ、フォントスタイル、幅、高さ
        int fontsize = args[0];
        int fontcolor = args[1];
        int fonttype = args[2];
        int fontstyle = args[3];
        int width = args[4];
        int height = args[5];
        try {
            FontBitmapCanvas buffer = getBuffer(width, height);
            if (buffer.getBitmap() != null) {
                Canvas canvas = buffer.getCanvas();
                if (canvas != null) {
                    TextPaint paint = SystemFontcreateFontPaint(fontsize, fontcolor, fonttype, fontstyle);
                    // Glyphs are always drawn in opaque black, whatever color slot 1 holds.
                    paint.setARGB(0xff, 0x0, 0x0, 0x0);
                    // Flag 4 draws a wrapped layout. Otherwise each newline-separated line is
                    // drawn with its baseline one font height below the previous one.
                    if ((fontstyle & 4) != 0) {
                        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
                        staticLayout.draw(canvas);
                    } else {
                        Paint.FontMetricsInt pm = paint.getFontMetricsInt();
                        int baseline = -pm.top;
                        int fontHeight = -pm.top + pm.bottom;
                        // 改行を区切りに分析へ
                        String[] result = text.split("\n");
                        for (int i = 0; i < result.length; i++) {
                            String resultonedata = result[i];
                            int x = SystemFontGetStringSize(paint, resultonedata);
                            l1: {
                                // Flag 8 adds an ellipsis to each line wider than the buffer. The
                                // dots are measured and drawn with the sans-serif type, and paint
                                // is reassigned after each factory call because all of them return
                                // the one shared object.
                                if ((fontstyle & 8) != 0 && x > width) {
                                    // ellipsis plz.
                                    try {
                                        Rect rect = new Rect();
                                        paint = SystemFontcreateFontPaint(fontsize, fontcolor, 0, fontstyle);
                                        String ellipsis = "...";
                                        paint.getTextBounds(ellipsis, 0, 3, rect);
                                        int ellipsis_w = rect.right;
                                        paint = SystemFontcreateFontPaint(fontsize, fontcolor, fonttype, fontstyle);
                                        int offset = paint.breakText(resultonedata, true, (width - ellipsis_w), null);
                                        String trimmed = resultonedata.substring(0, offset);
                                        paint.getTextBounds(trimmed, 0, trimmed.length(), rect);
                                        int bodySize = rect.right;
                                        canvas.drawText(trimmed, 0, baseline, paint);
                                        paint = SystemFontcreateFontPaint(fontsize, fontcolor, 0, fontstyle);
                                        canvas.drawText(ellipsis, bodySize, baseline, paint);
                                        // This restores the requested type so that later lines are
                                        // not drawn in sans serif.
                                        paint = SystemFontcreateFontPaint(fontsize, fontcolor, fonttype, fontstyle);
                                        break l1;
                                    } catch (Exception e) {
                                    }
                                }
                                // This is reached for lines that need no ellipsis and also when
                                // the ellipsis path throws.
                                canvas.drawText(resultonedata, 0, baseline, paint);
                            }
                            baseline += fontHeight;
                        }
                    }
                    buffer.readPixels();
                }
            }
            args[4] = buffer.getWidth();
            args[5] = buffer.getHeight();
            return buffer.getBuffer();
        } catch (Exception e) {
            // Any exception, including a null buffer from getBuffer, makes this method return
            // null.
            String err = "e:" + e.toString();
            return null;
        }
    }

}
