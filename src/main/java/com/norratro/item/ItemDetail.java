package com.norratro.item;

/**
 * The detail of one store item (item.getInfo). Option 5 carries the item's settings, such as
 * the purchase limit "GGEE_QUANTITATIVE_RESTRICTIONS=N".
 * 
 */
final public class ItemDetail {
    private final String code;
    private final String name;
    private final String detail;
    private final String coinQuantity;
    private final String settings;

    /**
     * Only the code, name, detail, coin quantity and option 5 are kept. The ids, the summary and
     * options 1 to 4 are not stored.
     */
    public ItemDetail(final int itemId, final int appId, final String code,
            final String name, final String summary, final String detail,
            final String coinQuantity, final String option1, final String option2,
            final String option3, final String option4, final String option5) {
        this.code = code;
        this.name = name;
        this.detail = detail;
        this.coinQuantity = coinQuantity;
        this.settings = option5;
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
        // Kept as the reply's text, not parsed into a number.
        return this.coinQuantity;
    }

    public final String getDescription() {
        return this.detail;
    }

    /**
     * Returns option 5, the item's settings.
     * 
     * @return option 5.
     */
    public final String getOptions() {
        // Holds settings such as "GGEE_QUANTITATIVE_RESTRICTIONS=N" as raw text; nothing here
        // parses them.
        return this.settings;
    }
}
