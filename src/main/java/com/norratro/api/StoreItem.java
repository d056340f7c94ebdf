package com.norratro.api;

/**
 * An item as the item list shows it (implemented by com.norratro.item.ItemSummary).
 * 
 */
public interface StoreItem {
    String getName();

    /**
     * The price in coins, as text from the reply.
     */
    String getPrice();
}
