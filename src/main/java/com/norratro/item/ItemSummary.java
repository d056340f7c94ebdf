package com.norratro.item;

import com.norratro.api.StoreItem;

/**
 * One item of the store's item list (item.getList): code, name, summary, price in coins and the
 * five free option fields.
 * 
 */
final public class ItemSummary implements StoreItem {
    private final int id;
    private final String code;
    private final String name;
    private final String summary;
    private final String coinQuantity;
    private final String[] options;

    public ItemSummary(final int id, final String code, final String name,
            final String summary, final String coinQuantity, final String option1,
            final String option2, final String option3, final String option4,
            final String option5) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.summary = summary;
        this.coinQuantity = coinQuantity;
        this.options = new String[] { option1, option2, option3, option4, option5 };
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
        return this.coinQuantity;
    }
}
