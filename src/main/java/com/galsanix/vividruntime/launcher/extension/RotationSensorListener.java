/*
 * Forwards accelerometer, gyroscope and magnetic-field readings to the runtime and swaps the x and
 * y axes when the screen's rotation and orientation call for it. setRotationInfo sets the swap
 * flag from the window rotation and configuration orientation. Until it is called, the flag stays
 * false and values pass through unswapped.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

import com.galsanix.vividruntime.launcher.Runtime;

/**
 * センサーイベントリスナクラス.
 * 
 */
final class RotationSensorListener implements SensorEventListener {
    // 画面回転状態
    private int windowRotation = -1;
    private int configRotation = -1;
    private boolean changeRotation = false;

    public final void setRotationInfo(final int win_rotation,
            final int config_rotation) {
        String msg = "setRotationInfo window_rotation:" + win_rotation;
        msg += "setRotationInfo config_rotation:" + config_rotation;

        this.windowRotation = win_rotation;
        this.configRotation = config_rotation;

        // The swap is on when rotation and orientation disagree with a portrait-natural device;
        // for example, rotation 0 while in landscape means the device is naturally landscape. Any
        // other pair, including the initial -1 values, clears the swap.
        if (((this.windowRotation == Surface.ROTATION_0) && (this.configRotation == Configuration.ORIENTATION_LANDSCAPE))
                || ((this.windowRotation == Surface.ROTATION_90) && (this.configRotation == Configuration.ORIENTATION_PORTRAIT))
                || ((this.windowRotation == Surface.ROTATION_180) && (this.configRotation == Configuration.ORIENTATION_LANDSCAPE))
                || ((this.windowRotation == Surface.ROTATION_270) && (this.configRotation == Configuration.ORIENTATION_PORTRAIT))) {
            changeRotation = true;
            msg = "setRotationInfo mChangeRotation:" + changeRotation;
        } else {
            changeRotation = false;
        }

    }

    /**
     * Accuracy changes are ignored.
     */
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent e) {
        if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float f1;
            float f2;
            if (changeRotation) {
                // The swap is a 90-degree turn: x takes raw y and y takes negated raw x, so raw
                // (3, 5) is sent as (5, -3). z passes through unchanged.
                f1 = e.values[1];
                f2 = e.values[0] * -1;
            } else {
                f1 = e.values[0];
                f2 = e.values[1];
            }

            Runtime.SensorChangeAccelerometer(f1, f2, e.values[2]);
        } else if (e.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Gyroscope values are sent in z, x, y order, with the same 90-degree swap applied to
            // x and y when the flag is set.
            float f1 = e.values[2];
            float f2;
            float f3;
            if (changeRotation) {
                f2 = e.values[1];
                f3 = e.values[0] * -1;
            } else {
                f2 = e.values[0];
                f3 = e.values[1];

            }

            Runtime.SensorChangeGyro(f1, f2, f3);
        } else if (e.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float f1;
            float f2;
            if (changeRotation) {
                // Every magnetic axis is scaled by 10 before the same swap, so unswapped raw (1.5,
                // -2, 40) is sent as (15, -20, 400).
                f1 = e.values[1] * 10;
                f2 = e.values[0] * 10 * -1;
            } else {
                f1 = e.values[0] * 10;
                f2 = e.values[1] * 10;
            }
            Runtime.SensorChangeMagnetic(f1, f2, e.values[2] * 10);
        }
    }
}
