/*
 * When run, re-enables the clickable views of the activity held by its DelayedStarter owner by
 * calling setClickableViewsEnabled(true).
 */
package com.norratro.purchase;

/**
 * ChargeCoinActivityのクリック可能なビューを再度有効にするRunnable.
 */
final class ChargeCoinDelayedRunnable implements Runnable {
    /** DelayedStarterのインスタンス. */
    final DelayedStarter owner;
    
    /**
     * コンストラクタ.
     *
     * @param srcOwner DelayedStarterのインスタンス
     */
    ChargeCoinDelayedRunnable(final DelayedStarter srcOwner) {
        super();
        owner = srcOwner;
    }

    @Override
    public final void run() {
        owner.activity.setClickableViewsEnabled(true);
    }
}
