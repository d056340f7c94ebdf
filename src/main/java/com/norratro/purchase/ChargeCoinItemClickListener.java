/*
 * Handles a pick in the payment-type dialog. It stores the chosen option's settlement type and
 * index on ChargeCoinActivity, shows the option's label on the type button, rebuilds the amount
 * list for the new index, then closes the dialog.
 */
package com.norratro.purchase;

import android.content.DialogInterface;

/**
 * 課金選択肢のリストアイテム選択時の処理.
 */
final class ChargeCoinItemClickListener implements DialogInterface.OnClickListener {
    /** ChargeCoinActivityのインスタンス. */
    final ChargeCoinActivity activity;
    
    /**
     * コンストラクタ.
     *
     * @param srcActivity ChargeCoinActivityのインスタンス
     */
    ChargeCoinItemClickListener(final ChargeCoinActivity srcActivity) {
        super();
        activity = srcActivity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // which indexes both activity.choices and typeAdapter, so the two must list the options in
        // the same order.
        activity.settlementType = activity.choices.get(which).getSettlementType();
        activity.selectedIndex = which;
        String selectedValue = activity.typeAdapter.getItem(which);
        activity.typeButton.setText(selectedValue);
        
        // リスト更新.
        activity.initAmountSelector();
        dialog.dismiss();
    }
}
