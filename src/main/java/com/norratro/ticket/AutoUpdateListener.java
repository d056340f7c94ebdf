/*
 * Single-method callback fired on auto-update; implementations here either refresh a page or ask
 * the user to confirm.
 */
package com.norratro.ticket;

public interface AutoUpdateListener {
    public void onAutoUpdate();
}
