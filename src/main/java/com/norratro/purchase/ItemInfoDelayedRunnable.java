/*
 * When run, passes the owner's ItemInfoActivity and true to ItemInfoActivity.access$2800.
 */
package com.norratro.purchase;

/**
 * ItemInfoActivityのクリック可能なビューを再度有効にするRunnable.
 */
final class ItemInfoDelayedRunnable implements Runnable {
    /**
     * Reaches the activity through the ItemInfoRunnable that posted this runnable.
     */
    final ItemInfoRunnable owner;
    
    ItemInfoDelayedRunnable(final ItemInfoRunnable srcOwner) {
        super();
        owner = srcOwner;
    }
    
    @Override
    public final void run() {
        ItemInfoActivity.access$2800(owner.activity, true);
    }
}
