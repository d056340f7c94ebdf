/*
 * Picture callback that writes the captured JPEG to the path stored by takePhoto, creating missing
 * directories and rotating the image 90 degrees in portrait. It then reports completion through
 * Runtime and clears focusing so another shot can start. Save errors are swallowed, so the
 * completion call and the flag reset happen whether or not the file was written.
 */
package com.galsanix.vividruntime.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class PictureSaver implements Camera.PictureCallback {
    final DownloadServiceConnection owner;

    PictureSaver(DownloadServiceConnection owner) {
        this.owner = owner;
    }
    public final void onPictureTaken(byte[] d, Camera c) {
        FileOutputStream fos = null;
        // Splits at the last slash: "dir/sub/a.jpg" gives "dir/sub/" and "a.jpg". A path without a
        // slash leaves the directory part empty.
        int sepa = owner.photoPath.lastIndexOf("/");
        String tmpPath;
        String tmpName;
        if (sepa == -1) {
            tmpPath = "";
            tmpName = owner.photoPath;
        } else {
            tmpPath = owner.photoPath.substring(0, sepa + 1);
            tmpName = owner.photoPath.substring(sepa + 1);
        }

        if (!new File(tmpPath).isDirectory()) {
            new File(tmpPath).mkdirs();
        }
        try {
            fos = new FileOutputStream(tmpPath + tmpName);
            Bitmap bmp = BitmapFactory.decodeByteArray(d, 0, d.length);
            if (owner.isPortrait()) {
                // 縦向きでは90度回転して保存する
                int bw = bmp.getWidth();
                int bh = bmp.getHeight();
                // Width and height are swapped, so a 640x480 shot becomes 480x640. RGB_565 drops
                // alpha and lowers color depth before encoding.
                Bitmap bitmapNext = Bitmap.createBitmap(bh, bw, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmapNext);
                canvas.rotate(90, 0, 0);
                // Shifting up by bh and then rotating 90 degrees about the origin maps the image
                // into x 0..bh and y 0..bw, which exactly fills the new bitmap.
                canvas.drawBitmap(bmp, 0, -bh, null);
                bmp = bitmapNext;
            }
            // Re-encodes at maximum JPEG quality instead of writing the original bytes d directly.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            String s = "onPictureTaken error:" + e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        
        Runtime.CameraShotCompletionCallback();
        owner.focusing = false;
    }
}
