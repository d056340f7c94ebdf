package com.galsanix.vividruntime.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder side of DownloadController. DownloadService runs in the app's own process, so a client
 * reaches the service's object itself through asInterface.
 */
public abstract class DownloadManager extends Binder implements DownloadController {
    static final String DESCRIPTOR = "com.galsanix.vividruntime.launcher.DownloadController";

    public DownloadManager() {
        // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
        // return it.
        attachInterface(this, DESCRIPTOR);
    }

    /** Returns the controller behind a binder from DownloadService, or null. */
    public static DownloadController asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // A binder from another process has no local interface, so this gives null, not a proxy.
        return local instanceof DownloadController ? (DownloadController) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
