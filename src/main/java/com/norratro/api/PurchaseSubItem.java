package com.norratro.api;

/**
 * One coin amount of a settlement type: its coin id and its label.
 * 
 */
final public class PurchaseSubItem implements CoinItem {
    private final int coinId;
    private final String name;

    public PurchaseSubItem(final int coinId, final String name) {
        this.coinId = coinId;
        this.name = name;
    }

    public final int getCoinId() {
        return this.coinId;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Same text as getName(). The coin top-up screen reads it through CoinItem.
     */
    public final String getLabel() {
        return this.name;
    }
}
