/*
 * In-app billing screen for social purchases. It requires coinId, paymentId and settlementType in
 * the launch intent, feeds the last two into a comma-separated developer payload, and starts a
 * purchase by binding the billing service.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;

/**
 * SNS購入用課金処理の基盤Activityクラス
 */
public class SocialInAppBillingActivity extends InAppBillingActivity {

	/** 精算タイプ */
	private String settlementType;

	@Override
	protected final boolean parseIntentExtras(final Intent intent) {
		// Returns true only when coinId is not -1 and both strings are non-empty. Side effects
		// happen as each check passes, so coinId 5 with paymentId "p1" and no settlementType still
		// sets the coin id and the payment key, yet returns false.
		boolean flag = false;
		final int coinId = intent.getIntExtra("coinId", -1);
		Logger.logDebug("extractData() coinId:" + coinId);

		if (-1 != coinId) {
			// 加算コインIDを設定
			this.setCoinId(coinId);

			final String paymentId = intent
					.getStringExtra("paymentId");
			Logger.logDebug("extractData() paymentId:" + paymentId);

			if (null != paymentId && 0 != paymentId.length()) {
				// PaymentIdを設定
				this.setCurrentKeyAndNotify(paymentId);

				final String grossValueKey = intent
				.getStringExtra("settlementType");
				Logger.logDebug("extractData() settlementType:" + grossValueKey);

				if (null != grossValueKey && 0 != grossValueKey.length()) {
					// 精算タイプを設定
					settlementType = grossValueKey;
					flag = true;
				}
			}
		}

		return flag;
	}

	@Override
	protected final String buildDeveloperPayload() {
		// カンマ区切りで以下の要素を連結する
		// 第1要素:null
		// 第2要素:null
		// 第3要素:精算タイプ
		// 第4要素:PaymentID
		// 第5要素:AppID
		// 第6要素:true
		final StringBuilder builder = new StringBuilder();
		// Example: settlement type "S", key "K" and app id "A" give "null,null,S,K,A,true". A
		// settlement type that was never set is appended as the text null by StringBuilder.
		builder.append("null").append(",");
		builder.append("null").append(",");
		builder.append(settlementType).append(",");
		builder.append(getCurrentKey()).append(",");
		builder.append(ServiceProvider.getInstance().getAppId())
				.append(",");
		builder.append(true);
		final String developerPayload = builder.toString();
		return developerPayload;
	}

	@Override
	public void onCreate(final Bundle bundle) {
		Logger.logDebug("onCreate()");
		// The base onCreate runs before the layout is set.
		super.onCreate(bundle);
		setContentView(LayoutIds.inAppBilling);
	}

	/**
	 * コイン加算処理に必要な機能を呼び出す
	 */
	@Override
	protected final void runPurchase() {
		Logger.logDebug("runPurchase()");
		// Starting a purchase here means only binding the billing service.
		bindBillingService();
	}

}
