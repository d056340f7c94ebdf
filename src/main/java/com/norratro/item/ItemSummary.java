package com.norratro.item;

import com.norratro.api.StoreItem;

/**
 * One item of the store's item list (item.getList). Of the reply's fields (code, name, summary,
 * price in coins, five option fields) it keeps those the list reads: code, name and price.
 * 
 */
final public class ItemSummary implements StoreItem {
    private final String code;
    private final String name;
    private final String coinQuantity;

    /**
     * The id, summary and option fields are accepted to match the reply's fields, but they are not
     * stored.
     */
    public ItemSummary(final int id, final String code, final String name,
            final String summary, final String coinQuantity, final String option1,
            final String option2, final String option3, final String option4,
            final String option5) {
        this.code = code;
        this.name = name;
        this.coinQuantity = coinQuantity;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns the price in coins.
     * 
     * @return the coin quantity.
     */
    public final String getPrice() {
        // The raw coin text from the reply, returned unchanged through StoreItem.
        return this.coinQuantity;
    }
}
