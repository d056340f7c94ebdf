/*
 * Maps a numeric purchase state to PURCHASED, CANCELED or REFUNDED, and any out-of-range index
 * becomes CANCELED.
 */
package com.norratro.purchase.google;

public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseState fromIndex(int i) {
        PurchaseState[] values = values();
        if (i >= 0 && i < values.length) {
            return values[i];
        }
        return CANCELED;
    }
}
