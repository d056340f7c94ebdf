package com.norratro.api;

/**
 * A settlement option as the coin top-up screen shows it (implemented by PurchaseItem).
 * 
 */
public interface SettlementType {
    /**
     * The settlement type code, as PurchaseItem holds it.
     */
    String getType();

    String getLabel();
}
