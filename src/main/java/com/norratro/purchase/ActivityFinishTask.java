/*
 * Runs as a separate thread that ends InAppBillingActivity when time runs out. It unbinds the
 * billing service, records the billing error code through ErrorCodes, then finishes the activity
 * with result code 112.
 */
package com.norratro.purchase;

import com.norratro.utils.android.Logger;

/**
 * タイムアウト時にActivityを終了するスレッド.
 */
final class ActivityFinishTask extends Thread {
    /** InAppBillingActivityのインスタンス. */
    final InAppBillingActivity activity;
    
    /**
     * コンストラクタ.
     *
     * @param srcActivity InAppBillingActivityのインスタンス
     */
    ActivityFinishTask(final InAppBillingActivity srcActivity) {
        super();
        activity = srcActivity;
    }
    
    @SuppressWarnings("synthetic-access")
    @Override
    public final void run() {
        Logger.logDebug("ActivityFinishTask: Time out. ");
        activity.unbindBillingService();
        ErrorCodes.setErrorCode(ErrorCodes.getBillingErrorCode());
        activity.finishWithResult(112);
    }
}
