/*
 * Bridges Android location updates to Runtime.LocationChange. setEnable obtains the
 * LocationManager and either stops or calls start. start checks permission and state, stores the
 * mode and sends message 0 to LocationHandler; startLocation then registers this object with the
 * best enabled provider. Each fix is reported with status 0, and a single-mode request stops after
 * its first fix. Provider loss, out-of-service status and start failures report a negative status
 * with zeroed fields and stop.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.launcher.Runtime;

public class MyLocation extends AbstractMyExtension implements LocationListener {

    private LocationManager locationManager = null;

    private final int MODE_NONE = 0;
    private final int MODE_SINGLE = 1;
    private final int MODE_CONTINUOUS = 2;

    // 最小間隔をこの値に設定
    private final int minUpdateTimeMs = 60000;
    /**
     * Together with minUpdateTimeMs, updates are requested at least 60000 ms and 1 meter apart.
     */
    private final int minUpdateDistance = 1;

    /**
     * Set from start's atr argument; startLocation registers only when it equals MODE_NONE and
     * reports -18 otherwise.
     */
    private int mode;
    /**
     * MODE_SINGLE or MODE_CONTINUOUS, as chosen in setEnable.
     */
    private int updateMode;

    private final int defaultFlag = 0;
    private final int enabledFlag = 1;

    final Handler handler = new LocationHandler(this);

    /**
     * Makes start reject a second request until stop clears it.
     */
    private boolean running = false;

    int maxAge = 0;

    boolean pending = false;

    public MyLocation(final ExtensionManager extManager) {
        super(extManager);
    }

    /**
     * Sends the code with all seven data values zero, then stops updates and clears running so
     * that start can be called again.
     */
    final void setLocationErrorChange(final int result) {
        pending = false;
        String logMessage = "setLocationErrorChange error:" + result;
        Runtime.LocationChange(result, 0, 0, 0, 0, 0, 0, 0);
        stop();
    }

    final void startLocation() {
        try {
            boolean getLoc = true;
            if (mode == MODE_NONE) {
                Criteria criteria = new Criteria();
                // Empty Criteria with enabledOnly true picks among providers that are currently
                // enabled; if none is, providerName is null, the toString below throws, and the
                // catch reports -18.
                String providerName = locationManager.getBestProvider(criteria, true);
                // locmgrの場合はネットワークから取得する。
                if (providerName != null) {
                    // A provider named "locmgr" is replaced by the network provider.
                    if (providerName.equals("locmgr")) {
                        providerName = LocationManager.NETWORK_PROVIDER;
                    }
                }
                String logMessage = "startLocation best:" + providerName.toString();
                locationManager.requestLocationUpdates(providerName, minUpdateTimeMs, minUpdateDistance, this);
            } else {
                getLoc = false;
            }

            if (!getLoc) {
                setLocationErrorChange(-18);
            }
        } catch (Exception e) {
            String errorMessage = "start error[" + e.toString() + "]";
            setLocationErrorChange(-18);
        }

    }

    @Override
    public void onLocationChanged(final Location location) {
        pending = false;
        Runtime.LocationChange(0, location.getLatitude(), location.getLongitude(), location.getAltitude(), location
                .getAccuracy(), location.getSpeed(), location.getBearing(), location.getTime());
        // 単発ならとめる
        if (updateMode == MODE_SINGLE) {
            stop();
        }
    }

    @Override
    public void onProviderDisabled(final String provider) {
        setLocationErrorChange(-29);
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // Only OUT_OF_SERVICE is treated as an error; other status changes are ignored.
        if (status == LocationProvider.OUT_OF_SERVICE) {
            setLocationErrorChange(-29);
        }
    }

    /**
     * Any nonzero enable starts, with updateMode 0 meaning one fix and any other value continuous;
     * for example, setEnable(1, 0, 0) calls start(0, MODE_SINGLE, 0).
     */
    public int setEnable(final int enable, final int updateMode, final int maxAge) {
        final String LOG_KEY_WORD = "setEnable";
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            }
        } catch (Exception e) {
            String errorMessage = "LocationManger error:" + e.toString();
            // Failure to get the service returns -18 before any other state changes.
            return -18;
        }
        String logMessage = LOG_KEY_WORD + " flags:" + enable + " continuous:" + updateMode + " maxage:" + maxAge;
        if (enable == defaultFlag) {
            stop();
            return 0;
        } else {
            if (updateMode != defaultFlag) {
                return start(defaultFlag, MODE_CONTINUOUS, maxAge);
            } else {
                return start(defaultFlag, MODE_SINGLE, maxAge);
            }
        }
    }

    /**
     * Returns -37 without location permission from Runtime, -8 while already running, -18 without
     * a LocationManager, and otherwise 0; registration itself happens later, when the handler
     * processes message 0.
     */
    public int start(final int atr, final int updateMode, final int maxAge) {
        int result = 0;
        int maxage = maxAge;
        if (!Runtime.isUseLocation()) {
            // 使用許可がなければ失敗
            result = -37;
        } else if (running) {
            result = -8;
        } else {
            if (maxAge == defaultFlag) {
                // A maxAge of 0 is stored as 100.
                maxage = 100;
            }

            if (locationManager == null) {
                result = -18;
            } else {
                mode = atr;

                this.updateMode = updateMode;

                this.maxAge = maxage;

                // Set before the message is sent, so a second start is rejected even before
                // registration happens.
                running = true;
                Message msg = handler.obtainMessage(0);
                handler.sendMessage(msg);
            }
        }

        return result;
    }

    @Override
    public void stop() {
        if (locationManager != null) {
            // Removing updates also ends a pending single request; running is cleared whether or
            // not a manager exists.
            locationManager.removeUpdates(this);
        }
        running = false;
    }
}
