/*
 * Wraps one int that subclasses or package code can set and anyone can read.
 */
package com.galsanix.vividruntime.launcher;

public class ValueHolder {
    protected int value;

    protected final void setValue(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
