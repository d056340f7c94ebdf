/*
 * Checks MyScreen, MyDevice, MySensor and MyLocation against Robolectric's shadows: some values
 * are read from the display metrics and Build, and engine callbacks appear as text lines in
 * ShadowRuntime.calls, such as "DeviceWifiChange 1". System events are sent through the shadows as
 * a broadcast or a sensor event, or by calling onLocationChanged directly. The test idles the main
 * looper before it looks for the call line. Enabling a listener that is already on returns -8, and
 * pausing and resuming the Launcher controller decides whether the accelerometer listener comes
 * back.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import stubs.engine.ShadowRuntime;

/** Screen and device values, and the events the engine switches on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceExtensionsTest extends EngineHost {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void screenAndDeviceValues() throws Exception {
        ExtensionManager manager = start("");
        MyScreen screen = ext(manager, MyScreen.class);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, screen.getWidthPixels());
        // 160 is the density Robolectric's default display reports.
        assertEquals(160, screen.getDensityDpi());
        String info = ext(manager, MyDevice.class).getPlatformInfo();
        // Platform info is semicolon-separated: manufacturer, model, an empty field, then
        // "Android"; whatever follows is not pinned.
        assertTrue(info, info.startsWith(android.os.Build.MANUFACTURER + ";" + android.os.Build.MODEL + ";;Android;"));
    }

    @Test
    public void wifiEventsOnlyWhenEnabled() throws Exception {
        MyDevice device = ext(start(""), MyDevice.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi);
        app.sendBroadcast(change);
        idle();
        // The same broadcast is sent twice: before setWifiEnable(1) it must yield no
        // DeviceWifiChange call, and after it, it must.
        assertFalse(ShadowRuntime.calls.contains("DeviceWifiChange 1"));
        assertEquals(0, device.setWifiEnable(1));
        app.sendBroadcast(change);
        idle();
        assertTrue(ShadowRuntime.calls.contains("DeviceWifiChange 1"));
    }

    @Test
    public void accelerometerResumesAfterPauseOnlyIfStillOn() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added to the shadow manager before start, so the extension can find
        // it when it is made.
        shadowOf(sm).addSensor(accelerometer);
        ExtensionManager manager = start("");
        MySensor sensor = ext(manager, MySensor.class);
        assertEquals(0, sensor.checkType(0));
        assertEquals(0, sensor.setAccelerometer(1));
        // Turning the accelerometer on while it is already on returns -8.
        assertEquals(-8, sensor.setAccelerometer(1));
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {1f, 2f, 3f}).build();
        shadowOf(sm).sendSensorEventToListeners(event);
        // Each event value is written as a float, space-separated after the callback name.
        assertEquals("SensorChangeAccelerometer 1.0 2.0 3.0", ShadowRuntime.calls.get(ShadowRuntime.calls.size() - 1));
        controller.pause();
        // While paused, turning the sensor off returns -8; after resume the same call succeeds
        // with 0.
        assertEquals(-8, sensor.setAccelerometer(0));
        controller.resume();
        assertEquals(0, sensor.setAccelerometer(0));
        // The sensor is now off, so a further pause and resume must not register the listener
        // again, and the next event leaves calls empty.
        controller.pause().resume();
        ShadowRuntime.calls.clear();
        shadowOf(sm).sendSensorEventToListeners(event);
        assertTrue(ShadowRuntime.calls.isEmpty());
    }

    @Test
    public void locationReportsSpeedBearingAndTime() throws Exception {
        // The <location> tag in config.xml is what lets setEnable work; without it the call
        // returns -37.
        MyLocation location = ext(start("<location>1</location>"), MyLocation.class);
        assertEquals(0, location.setEnable(1, 0, 0));
        // A second enable while the first is still on returns -8.
        assertEquals(-8, location.setEnable(1, 0, 0));
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.5);
        fix.setLongitude(139.25);
        fix.setSpeed(4f);
        fix.setBearing(90f);
        fix.setTime(1000L);
        // The fix is fed directly to the listener; the line lists 0, latitude, longitude, two 0.0
        // values, speed, bearing and time, all as floats.
        location.onLocationChanged(fix);
        assertTrue(ShadowRuntime.calls.toString(),
                ShadowRuntime.calls.contains("LocationChange 0 35.5 139.25 0.0 0.0 4.0 90.0 1000.0"));
        // After a fix has arrived, enabling again returns 0 rather than the earlier -8.
        assertEquals(0, location.setEnable(1, 0, 0));
    }

    @Test
    public void locationRefusedWithoutTheGamesRequirement() throws Exception {
        assertEquals(-37, ext(start(""), MyLocation.class).setEnable(1, 0, 0));
    }
}
