/*
 * Lets the user pick a settlement type and a coin amount, then starts the matching payment
 * activity and turns its result code into a finish or an error dialog. onCreate checks itemCode
 * and itemName and starts GetPurchaseOptionsTask. setupViews reads choices and coinGroups, so both
 * must be set before it runs; it builds the type and amount pickers and preselects entry 0 of
 * each. The type and amount buttons open dialogs 0 and 1, which bind ChargeCoinItemClickListener
 * and ChargeCoinSubItemClickListener to the two adapters. Each click disables all controls and
 * starts a DelayedStarter thread.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.AnalyticsTracker;

import java.util.ArrayList;

public class ChargeCoinActivity extends PurchaseActivityBase implements View.OnClickListener  {
//////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
// Members.

    ArrayList<com.norratro.api.PurchaseItem> choices;
    /**
     * Coin id of the chosen amount; initAmountSelector sets it from item 0 of the current group,
     * and onClick sends it as the coinId extra.
     */
    int coinId;
    /**
     * "8" and "D" select dedicated billing activities in onClick; any other value goes to the web
     * purchase.
     */
    String settlementType;

	String itemCode;
	private String itemName;
	/**
	 * Index into coinGroups of the group whose amounts are listed; setupViews resets it to 0,
	 * matching the preselected choices entry 0.
	 */
	int selectedIndex;
    /**
     * Groups of purchasable amounts, indexed by selectedIndex; their elements are read as
     * CoinItem.
     */
    ArrayList<ArrayList<com.norratro.api.PurchaseSubItem>> coinGroups;

	/**
	 * Labels for the type picker (dialog 0); amountAdapter backs the amount picker (dialog 1).
	 */
	ArrayAdapter<String> typeAdapter;
	private ArrayAdapter amountAdapter;

	Button typeButton;
	Button amountButton;
	private Button cancelButton;
	private Button purchaseButton;
	private TextView infoView;
    Handler handler = new Handler();
	
//////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////
// Methods.

    final void initAmountSelector() {
        // The amount list is rebuilt from scratch for the current group, so calling this again
        // after selectedIndex changes drops the old labels.
        amountAdapter = new ArrayAdapter(this, LayoutIds.choiceItem);
        ArrayList coinItemList = (ArrayList)coinGroups.get(selectedIndex);
        for (int i = 0; i < coinItemList.size(); i++) {
            com.norratro.api.CoinItem item = (com.norratro.api.CoinItem)coinItemList.get(i);
            amountAdapter.add(item.getLabel());
        }

        amountButton = (Button)findViewById(IdRes.amountButton);
        // The group must hold at least one item, because the button text and coinId both come from
        // item 0.
        String title = (String)((com.norratro.api.CoinItem)((ArrayList)coinGroups.get(selectedIndex)).get(0)).getLabel();
        amountButton.setText(title);
        amountButton.setOnClickListener(this);

        coinId = (int)((com.norratro.api.CoinItem)((ArrayList)coinGroups.get(selectedIndex)).get(0)).getCoinId();
    }

	/**
	 * Each view is checked for null, since the fields stay null until setupViews looks them up.
	 */
	void setClickableViewsEnabled(boolean enabled) {
		Logger.logDebug("clickableViewsSetEnabled() enabled:"+enabled);

		if(typeButton != null)
			typeButton.setEnabled(enabled);
        if(amountButton != null)
            amountButton.setEnabled(enabled);
        if(cancelButton != null)
            cancelButton.setEnabled(enabled);
        if(purchaseButton != null)
            purchaseButton.setEnabled(enabled);
        if (infoView != null)
        	infoView.setEnabled(enabled);
    }

	protected final void setupViews() {
		// Both layouts must contain every id looked up below, because each findViewById result is
		// used without a null check.
		if(!isActivityEnabled())
			setContentView(LayoutIds.chargeCoinAlternate);
        else
            setContentView(LayoutIds.chargeCoin);

		typeAdapter = new ArrayAdapter(this, LayoutIds.choiceItem);
        for (int i = 0; i < choices.size(); i++) {
            com.norratro.api.SettlementType item = (com.norratro.api.SettlementType)choices.get(i);
            typeAdapter.add(item.getLabel());
        }

        typeButton = (Button)findViewById(IdRes.typeButton);
        // Entry 0 is the default, so choices must be non-empty; dialog 0 also opens with item 0
        // checked.
        String defaultType = (String)typeAdapter.getItem(0);
        typeButton.setText(defaultType);
        typeButton.setOnClickListener(this);

        settlementType = ((com.norratro.api.SettlementType)choices.get(0)).getType();

        // selectedIndex must be set before initAmountSelector, which reads coinGroups at this
        // index.
        selectedIndex = 0;
        initAmountSelector();

        TextView v = (TextView)findViewById(IdRes.message);
        String pattern = this.getString(StringIds.chargeCoinMessage);
        // itemName fills the pattern; onCreate has already refused a null or empty name.
        String message = String.format(pattern, itemName);
        v.setText(message);

        cancelButton = (Button)findViewById(IdRes.cancelButton);
        cancelButton.setOnClickListener(this);

        purchaseButton = (Button)findViewById(IdRes.purchaseButton);
        purchaseButton.setOnClickListener(this);

        infoView = (TextView)findViewById(IdRes.infoText);
        infoView.setOnClickListener(this);
        
        AnalyticsTracker.trackPage("purchase_chargecoin");
		Logger.logDebug("Purchase Tracking: chargecoin");
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		Logger.logDebug("onActivityResult() resultCode:"+result);

		// -1 (RESULT_OK) returns settlementType and coinBalance to the caller, and 1 is passed on
		// unchanged; both finish this activity. 0 (RESULT_CANCELED) only hides the progress view.
		// Every other code hides the progress view and opens an error dialog; for example, 311,
		// which the other purchase activity finishes with, shows 1205, the same dialog as the
		// default.
		switch(result){
		case -1 :
			// data is read without a null check, so a -1 result must come with an Intent.
			String coinBalance = data.getStringExtra("coinBalance");

			Intent successIntent = new Intent();
			successIntent.putExtra("settlementType", settlementType);
			successIntent.putExtra("coinBalance", coinBalance);
            finishWithResult(-1, successIntent);
			break;
		case 0 :
			animateOut(findViewById(IdRes.progress));
			break;

        case 1  :
            finishWithResult(1);
            break;
        // Codes are paired 1xx/3xx so that either family gives the same dialog; for example, 101
        // and 301 both show 1101.
        case 101 :
        case 301 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1101);
            break;

        case 102 :
        case 302 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1205);
            break;

        case 103 :
        case 303 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1205);
            break;

        case 104 :
        case 304 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1205);
            break;

        case 105 :
        case 305 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1205);
            break;

        case 106 :
        case 306 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1100);
            break;

        case 107 :
        case 307 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1205);
            break;

        case 108 :
        case 308 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1100);
            break;

        case 109 :
        case 309 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1205);
            break;

        case 111 :
        case 311 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1205);
            break;

        case 112 :
        case 312 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1203);
            break;
            
        // 113 and 114 have no 3xx partner, so 313 and 314 reach the default, which also shows
        // 1205.
        case 113 :
            animateOut(findViewById(IdRes.progress));
            showDialog(1205);
            break;
            
        case 114 :
        	animateOut(findViewById(IdRes.progress));
        	showDialog(1205);
        	break;
        	
        case 115 :
        case 315 :
        	animateOut(findViewById(IdRes.progress));
        	showDialog(1205);
        	break;
        	
		// Charge.
		case 201 :
			animateOut(findViewById(IdRes.progress));
			showDialog(1205);
			break;
			
		// The 2xx charge codes are unpaired; 202 shares dialog 1101 with 101 and 301, and 203 and
		// 205 both show 1105.
		case 202 :
			animateOut(findViewById(IdRes.progress));
			showDialog(1101);
			break;
			
		case 203 :
			animateOut(findViewById(IdRes.progress));
			showDialog(1105);
			break;
			
		case 204 :
			animateOut(findViewById(IdRes.progress));
			showDialog(1205);
			break;

		case 205 :
			animateOut(findViewById(IdRes.progress));
			showDialog(1105);
			break;

		case 206 :
			animateOut(findViewById(IdRes.progress));
			showDialog(1205);
			break;

		default :
			animateOut(findViewById(IdRes.progress));
			showDialog(1205);
			break;
		}

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Controls are disabled before handling, cancel included, so a second tap cannot launch
		// twice; nothing in this method re-enables them.
		setClickableViewsEnabled(false);

		if(cancelButton == view){
			finish();
		}else if(purchaseButton == view){
			// The three branches differ only in the target activity. Each passes coinId,
			// accessToken from getBaseValue(), serviceId from getPendingCode(), itemCode and
			// settlementType, and uses request code 0.
			if("8".equals(settlementType)){
				// Android Market Billing(Declared as InApp-Billing).
				Logger.logDebug("startInAppBillingActivity()");

				Intent intent = new Intent(getApplicationContext(), InAppBillingActivity.class);

				intent.putExtra("coinId", coinId);
				intent.putExtra("accessToken", getBaseValue());
				intent.putExtra("serviceId", getPendingCode());

				intent.putExtra("itemCode", itemCode);
				intent.putExtra("settlementType", settlementType);

				animateIn(findViewById(IdRes.progress));
				// The progress view shown here is hidden again in onActivityResult for every code
				// except -1 and 1, which finish this activity instead.
				startActivityForResult(intent, 0);
			}else if("D".equals(settlementType)){
				// Amazon Payments Billing.
				Logger.logDebug("startAmazonPurchaseActivity()");

				Intent intent = new Intent();
				// The target is given by a class name string, so renaming or moving that class is
				// not caught at compile time.
				intent.setClassName(getApplicationContext(), "com.norratro.purchase.AmazonPurchaseActivity");

				intent.putExtra("coinId", coinId);
				intent.putExtra("accessToken", getBaseValue());
				intent.putExtra("serviceId", getPendingCode());

				intent.putExtra("itemCode", itemCode);
				intent.putExtra("settlementType", settlementType);

				animateIn(findViewById(IdRes.progress));
				startActivityForResult(intent, 0);
			}else{
				// WebPayment.
				Logger.logDebug("startWebPurchaseActivity()");

				Intent intent = new Intent(getApplicationContext(), WebPurchaseActivity.class);

				intent.putExtra("coinId", coinId);
				intent.putExtra("accessToken", getBaseValue());
				intent.putExtra("settlementType", settlementType);
				intent.putExtra("serviceId", getPendingCode());
				intent.putExtra("itemCode", itemCode);

				animateIn(findViewById(IdRes.progress));
				startActivityForResult(intent, 0);
			}

		}else if(infoView == view) {
        	animateIn(findViewById(IdRes.progress));
			openTerms();

		}else if(typeButton == view){
			showDialog(0);
		}else if(amountButton == view){
			showDialog(1);
		}
		// Started after every click, whichever view was hit.
		Thread thread = new Thread(new DelayedStarter(this));
		thread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading layout stays until setupViews replaces it.
		setContentView(LayoutIds.loading);

		Intent intent = getIntent();
		itemCode = intent.getStringExtra("itemCode");
		itemName = intent.getStringExtra("itemName");
		
		boolean extraChecked = 
			(	itemCode != null && itemCode.length() != 0 && 
				itemName != null && itemName.length() != 0 
			);

		// Both extras must be non-empty; otherwise the invalid-extras error code is recorded and
		// the activity finishes with result 2 before any options are fetched.
		if(!extraChecked){
			ErrorCodes.setErrorCode( ErrorCodes.fromExtraError(ExtraError.EXTRA_INVALD) );
			finishWithResult(2);
			return;
		}

		GetPurchaseOptionsTask task = new GetPurchaseOptionsTask(this);
		task.execute(new Void[0]);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// No dialog is built once isActivityFinished() reports true.
		if (isActivityFinished())
			return null;
		
		// Ids other than 0 and 1, such as the error dialogs from onActivityResult, are left to the
		// base class.
		Dialog dialog = super.onCreateDialog(id);
		AlertDialog.Builder builder;
		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			// Both pickers open with item 0 checked whatever the current selection is, and both
			// use the inherited keyListener.
			builder.setSingleChoiceItems(typeAdapter, 0, new ChargeCoinItemClickListener(this));
			builder.setOnKeyListener(keyListener);
			dialog = builder.create();
			break;
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setSingleChoiceItems(amountAdapter, 0, new ChargeCoinSubItemClickListener(this));
			builder.setOnKeyListener(keyListener);
			dialog = builder.create();
			break;
		}
		return dialog;
	}	
	

}
