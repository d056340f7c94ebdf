/*
 * Contract for a banner that can be shown, hidden, reordered and asked for animation durations.
 */
package com.galsanix.vividruntime.launcher;

public interface JacketCallback {

    public abstract void show();

    public abstract void hide();

    public abstract void setItemOrder(int itemOrder[]);

    public abstract int getAnimationDuration(int i);
}
