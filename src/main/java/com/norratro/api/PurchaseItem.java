package com.norratro.api;

/**
 * One settlement option of purchase.getOptions: its type code and its name.
 * 
 */
final public class PurchaseItem implements SettlementType {
    private final String type;
    private final String name;

    /**
     * type is the settlement code and name the label shown on the coin top-up screen.
     */
    public PurchaseItem(final String type, final String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Same value as getType().
     */
    public final String getSettlementType() {
        return this.type;
    }

    public final String getType() {
        return this.type;
    }

    public final String getLabel() {
        return this.name;
    }
}
