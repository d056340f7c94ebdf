/*
 * Keeps the quantity and purchased flag of one item order. The constructor also takes an order
 * number and date but stores neither.
 */
package com.norratro.api;

/**
 * One order of the item payment history (an ItemOrder element).
 * 
 */
final public class PurchaseRecord {
    private final int quantity;
    private final boolean purchased;

    public PurchaseRecord(final String orderNo, final String orderDate,
            final int quantity, final boolean purchased) {
        this.quantity = quantity;
        this.purchased = purchased;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final boolean isPurchased() {
        return this.purchased;
    }
}
