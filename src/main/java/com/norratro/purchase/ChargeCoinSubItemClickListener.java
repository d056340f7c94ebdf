/*
 * Handles a pick in the coin-amount dialog. It looks up the coin entry at which inside the group
 * for the current selectedIndex, stores that entry's coin ID on the activity, shows its name on
 * the amount button and closes the dialog.
 */
package com.norratro.purchase;

import android.content.DialogInterface;

/**
 * 購入コイン選択時の処理.
 */
final class ChargeCoinSubItemClickListener implements DialogInterface.OnClickListener {
    /** ChargeCoinActivityのインスタンス. */
    final ChargeCoinActivity activity;
    
    /**
     * コンストラクタ.
     *
     * @param srcActivity ChargeCoinActivityのインスタンス
     */
    ChargeCoinSubItemClickListener(final ChargeCoinActivity srcActivity) {
        super();
        activity = srcActivity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.coinId = activity.coinGroups.get(activity.selectedIndex).get(which).getCoinId();

        String selectedText = activity.coinGroups.get(activity.selectedIndex).get(which).getName();
        activity.amountButton.setText(selectedText);
        dialog.dismiss();
    }
}
