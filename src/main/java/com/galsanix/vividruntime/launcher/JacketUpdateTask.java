/*
 * Runnable that applies the jacket's drawFlag to its banner interface, showing or hiding the
 * banner, then redraws the jacket; it does nothing while no banner interface is set.
 */
package com.galsanix.vividruntime.launcher;

final class JacketUpdateTask implements Runnable {

    final Jacket jacket;

    JacketUpdateTask(Jacket jacket) {
        this.jacket = jacket;
    }

    @Override
    public final void run() {
        if (jacket.bannerInterface != null) {
            if (jacket.drawFlag) {
                jacket.bannerInterface.show();
            } else {
                jacket.bannerInterface.hide();
            }
            jacket.invalidate();
        }
    }
}
