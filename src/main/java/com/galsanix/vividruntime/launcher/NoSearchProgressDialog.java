/*
 * ProgressDialog that refuses search requests by returning false, so pressing the search key while
 * it is showing does not open search.
 */
package com.galsanix.vividruntime.launcher;

import android.app.ProgressDialog;
import android.content.Context;

final class NoSearchProgressDialog extends ProgressDialog {
    final LaunchMarketManager manager;
    NoSearchProgressDialog(LaunchMarketManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public final boolean onSearchRequested() {
        return false; // suppress showing search bar
    }
}
