/*
 * Does no work itself. It posts an ItemInfoDelayedRunnable to the activity's handler with a 1500
 * ms delay, so that runnable runs about 1.5 seconds after this one, on the handler's thread.
 */
package com.norratro.purchase;

/**
 * 一定時間後にItemInfoActivityのクリック可能なビューを再度有効にするRunnable.
 */
final class ItemInfoRunnable implements Runnable {
    /** ItemInfoActivityのインスタンス. */
    final ItemInfoActivity activity;
    
    /**
     * コンストラクタ.
     *
     * @param srcActivity ItemInfoActivityのインスタンス
     */
    ItemInfoRunnable(final ItemInfoActivity srcActivity) {
        super();
        activity = srcActivity;
    }
    
    @Override
    public final void run() {
        activity.handler.postDelayed(new ItemInfoDelayedRunnable(this), 1500L);
    }
}
