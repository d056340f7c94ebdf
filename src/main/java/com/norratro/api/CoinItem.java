package com.norratro.api;

/**
 * A coin amount as the coin top-up screen shows it (implemented by PurchaseSubItem).
 * 
 */
public interface CoinItem {
    /**
     * The id given by "coinId" in the coin list reply.
     */
    int getCoinId();

    String getLabel();
}
