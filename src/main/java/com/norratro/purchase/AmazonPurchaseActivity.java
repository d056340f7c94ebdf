/*
 * Ends at once: onCreate records the invalid-extras error code and finishes with result 311, which
 * ChargeCoinActivity turns into dialog 1205. Key events are consumed, and the remaining overrides
 * only log or delegate to PurchaseActivityBase.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norratro.utils.android.Logger;

public class AmazonPurchaseActivity extends PurchaseActivityBase{

    /**
     * {@inheritDoc}
     * <p>
     * {@link AmazonPurchaseActivity}では{@link Activity#onKeyDown(int, KeyEvent),
     * Activity#onKeyUp(int, KeyEvent)}が発生しないようにこのメソッドをオーバーライド
     *
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true without calling super consumes every key, back included.
        return true;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug("onCreate()");
		ErrorCodes.setErrorCode(ErrorCodes
				.fromExtraError(ExtraError.EXTRA_INVALD));
		// This runs straight after super.onCreate, so no layout is ever set.
		super.finishWithResult(311);
	}
	
	@Override
	public void onResume() {
		Logger.logDebug("onResume()");
		super.onResume();
	}
	
	@Override
	public void onRestart() {
		Logger.logDebug("onRestart()");
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		Logger.logDebug("onDestroy()");
		super.onDestroy();
	}

	@Override
	public final void finishWithResult(int result) {
		super.finishWithResult(result);
	}

	@Override
	public final void finishWithResult(int result, Intent data) {
		super.finishWithResult(result, data);
	}

}
