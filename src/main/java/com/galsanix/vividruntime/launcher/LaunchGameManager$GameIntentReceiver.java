package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galsanix.vividruntime.launcher.extension.MyDevice;
import com.norratro.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LaunchGameManager$GameIntentReceiver extends BroadcastReceiver {
    final LaunchGameManager manager;

    protected LaunchGameManager$GameIntentReceiver(LaunchGameManager launchGameManager) {
        manager = launchGameManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String logStr = "ApplicationsIntentReceiver:" + intent;

        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            boolean plugged = (intent.getIntExtra("state", 0) == 1);
            String pluggedStr = "plugged:" + plugged;
            MyDevice.setHeadsetPluged(plugged, context);

        } else if (intent.getAction().equals("android.intent.action.vividruntime.screenshot")) {
            // スクリーンショット
            if (!LaunchConfig.getInstance().isDeveloperMode()) {
                return;
            }

            FileOutputStream out = null;
            try {
                GameSurfaceView2 surface = (GameSurfaceView2) GameViewManager.getInstance().getView(2);
                int w = surface.getSurfaceWidth();
                int h = surface.getSurfaceHeight();
                int[] imageBuffer = new int[w * h];
                boolean isScreenshot = Runtime.waitScreenshot(5000, imageBuffer, imageBuffer.length);
                if (isScreenshot) {
                    String dirPath = LaunchGameManager.getRootDirectory() + "/screenshot/";
                    File dir = new File(dirPath);
                    if (!dir.isDirectory()) {
                        new File(dirPath).mkdirs();
                    }

                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_hhmmss");
                    String fileName = format.format(new Date().getTime());

                    out = new FileOutputStream(dirPath + fileName + ".png");
                    Bitmap bitmap = Bitmap.createBitmap(imageBuffer, w, h, Bitmap.Config.ARGB_8888);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();

                    final String imageFilePath = dirPath + fileName + ".png";
                    manager.handler.post(new ToastMessageTask(this, imageFilePath));
                } else {
                    manager.handler.post(new GameReceiverScreenshotToast(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
                manager.handler.post(new GameReceiverScreenshotErrorToast(this));
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ie) {
                        // ignored
                    }
                }
            }
        } else if (intent.getAction().equals("android.intent.action.vividruntime.delete_screenshot")) {
            // スクリーンショットを削除
            if (!LaunchConfig.getInstance().isDeveloperMode()) {
                return;
            }

            String dirPath = LaunchGameManager.getRootDirectory() + "/screenshot/";
            File dir = new File(dirPath);
            FileUtils.deleteRecursively(dir);
        } else if (intent.getAction().equals("android.intent.action.vividruntime.finish")) {
            LaunchConfig.getInstance().clearDebug(false);
            manager.runtimeListener.onExit();
        }
    }
}
