/*
 * Shows one item's purchase flow: a progress screen, then detail, under-process and success
 * screens, each built in a portrait or landscape layout chosen by isActivityEnabled. onCreate
 * checks the launching Intent and, when valid, starts GetItemInfoTask in the background. Purchase
 * runs in PurchaseTask, and coin charging goes through ChargeCoinActivity, whose result code picks
 * the next screen in onActivityResult. Every click first disables the buttons, then starts
 * ItemInfoRunnable on a new thread. Each icon ImageView a screen fills is kept in imageViews so
 * onDestroy can recycle its bitmap.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.item.ItemDetail;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.utils.http.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

//
//	商品詳細画面
//
public class ItemInfoActivity extends PurchaseActivityBase implements View.OnClickListener
{
	/**
	 * Taken from the itemCode extra in onCreate; used to resolve the icon path and handed to
	 * PurchaseHelper before a purchase.
	 */
	String itemCode;
    /**
     * Name, price, description and code for every screen come from here, but nothing in this class
     * assigns it, so the screen builders rely on it being set beforehand.
     */
    ItemDetail itemData;
    /**
     * Replaced by the coinBalance extra when ChargeCoinActivity returns -1.
     */
    String coinBalance;
    /**
     * True when ItemListActivity started this activity. It decides whether error codes are reset,
     * whether launch extras are read, and whether exits return a result code or just finish.
     */
    private boolean fromItemList;
    private String settlementType;

    private Button cancelButton;
    private Button purchaseButton;
    private Button doneButton;
    private TextView closeLink;
    /**
     * Kept so dispatchKeyEvent can tell whether a purchase is still RUNNING.
     */
    private PurchaseTask purchaseTask;

    LinkedList imageViews = new LinkedList();

    Handler handler = new Handler();


	// 引数に関わらずクリック可能なViewを有効にする
	static void access$2800( ItemInfoActivity activity, boolean enabled )
	{
		activity.setClickableViewsEnabled( true );
	}

	/**
	 * Runs when ChargeCoinActivity returns -1, after settlementType and coinBalance have been
	 * taken from its result.
	 */
	final void showItemInfoSuccess()
	{
		if( isActivityEnabled() ){
			setContentView( LayoutIds.itemInfoSuccessPortrait );
		}else{
			setContentView( LayoutIds.itemInfoSuccessLandscape );
		}

		AnalyticsTracker.trackPage( "purchase_iteminfo_success" );
        Logger.logDebug( "Purchase Tracking: iteminfo_success" );

		String iconFullPath = resolveImagePath( itemCode );
		if( null != iconFullPath && 0 != iconFullPath.length() ){
  		  // The view is queued before decoding, so onDestroy still visits it even if every decode
  		  // below fails.
  		  imageViews.add( (ImageView)findViewById( IdRes.itemIcon ) );
		  	String resPathString = PackageUtils.getAssetPath(iconFullPath);
		  	Bitmap bitmap = null;
		  	if (resPathString != null) {
		  		AssetManager am = getResources().getAssets();
		        InputStream is = null;
		        try {
		            is = am.open(resPathString);
			        if (is != null) {
			        	bitmap = BitmapFactory.decodeStream(is);
			        }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		  	}
		  	// Each fallback runs only while bitmap is still null: first the asset path, then bytes
		  	// from Resources.load, then the raw file path.
		  	if (bitmap == null) {
		        byte[] bytbitmap = Resources.load(iconFullPath);
		        if (bytbitmap != null) {
		            bitmap = BitmapFactory.decodeByteArray(bytbitmap, 0, bytbitmap.length);	
		        }
	    	}
		    if (bitmap == null) {
		        bitmap = BitmapFactory.decodeFile( iconFullPath );
		    }
    		((ImageView)imageViews.getLast()).setImageBitmap(bitmap);
		}

		((TextView)findViewById(IdRes.itemName)).setText( itemData.getName() );
		((TextView)findViewById(IdRes.purchaseCompleteMessage)).setText( String.format( getString(StringIds.purchaseCompleteFormat), itemData.getName() ) );

		doneButton = (Button)findViewById( IdRes.doneButton );
		doneButton.setOnClickListener( this );

		TextView coinBalanceTextView = (TextView)findViewById( IdRes.coinBalance );
		// A null or empty balance removes the line instead of showing a format with no value.
		if( null != coinBalance && 0 != coinBalance.length() ){
			coinBalanceTextView.setText( String.format( getString(StringIds.coinBalanceFormat), coinBalance ) );
		}else{
			coinBalanceTextView.setVisibility( View.GONE );
		}

		// Only settlement type "8" shows the notice; any other value, including null, keeps the
		// layout's default visibility.
		if( "8".equals( settlementType ) ){
			findViewById( IdRes.settlementNotice ).setVisibility( View.VISIBLE );
		}
	}

	/**
	 * Each screen finds only some of these views: doneButton only on the success screen, the other
	 * three only on the detail screen. That is why every reference is null-checked.
	 */
	private void setClickableViewsEnabled( boolean enabled )
	{
		Logger.logDebug( "clickableViewsSetEnabled() enabled:" + enabled );

		if( cancelButton != null ){
			cancelButton.setEnabled( enabled );
		}
		if( purchaseButton != null ){
			purchaseButton.setEnabled( enabled );
		}
		if( doneButton != null ){
			doneButton.setEnabled( enabled );
		}
		if( closeLink != null ){
			closeLink.setEnabled( enabled );
		}
	}

	// 購入処理中画面を表示する
	static void access$3200( ItemInfoActivity activity )
	{
		// Orientation comes from the static isActivityEnabled, so every instance shares the same
		// choice.
		if( isActivityEnabled() ){
			activity.setContentView( LayoutIds.itemInfoUnderProcessPortrait );
		}else{
			activity.setContentView( LayoutIds.itemInfoUnderProcessLandscape );
		}

		String iconFullPath = activity.resolveImagePath( activity.itemCode );
		if( null != iconFullPath && 0 != iconFullPath.length() ){
  		  activity.imageViews.add( (ImageView)activity.findViewById( IdRes.itemIcon ) );
		  	String resPathString = PackageUtils.getAssetPath(iconFullPath);
		  	Bitmap bitmap = null;
		  	if (resPathString != null) {
		  		AssetManager am = activity.getResources().getAssets();
		        try {
		        	bitmap = BitmapFactory.decodeStream(am.open(resPathString));
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		  	}
		  	if (bitmap == null) {
		        byte[] bytbitmap = Resources.load(iconFullPath);
		        if (bytbitmap != null) {
		            bitmap = BitmapFactory.decodeByteArray(bytbitmap, 0, bytbitmap.length);
		        }
	    	}
		    if (bitmap == null) {
		        bitmap = BitmapFactory.decodeFile( iconFullPath );
		    }
    		((ImageView)activity.imageViews.getLast()).setImageBitmap(bitmap);
		}

		((TextView)activity.findViewById(IdRes.itemName)).setText( activity.itemData.getName() );
		((TextView)activity.findViewById(IdRes.itemPrice)).setText( String.format( activity.getString(StringIds.priceFormat), activity.itemData.getPrice() ) );

		AnalyticsTracker.trackPage( "purchase_iteminfo_UnderProcess" );
        Logger.logDebug( "Purchase Tracking: iteminfo_UnderProcess" );
	}

	// コイン購入画面を呼び出す
	static void access$3400( ItemInfoActivity activity )
	{
		// The progress view covers the screen until onActivityResult replaces the layout or
		// finishes.
		activity.animateIn( activity.findViewById( IdRes.progressView ) );

		Intent intent = new Intent( activity.getApplicationContext(), ChargeCoinActivity.class );
		intent.putExtra( "itemCode", activity.itemData.getCode() );
		intent.putExtra( "itemName", activity.itemData.getName() );
		// Request code 0 is not checked on return; only the result code matters.
		activity.startActivityForResult( intent, 0 );
	}

	/**
	 * Builds the detail screen and sets up cancel, purchase and close as click targets. It is also
	 * rebuilt for any result code from ChargeCoinActivity that onActivityResult does not list.
	 */
	protected final void showItemInfo()
	{
		if( isActivityEnabled() ){
			setContentView( LayoutIds.itemInfoPortrait );
		}else{
			setContentView( LayoutIds.itemInfoLandscape );
		}

		((TextView)findViewById(IdRes.itemName)).setText( itemData.getName() );

	    String iconFullPath = resolveImagePath( itemCode );
		if( null != iconFullPath && 0 != iconFullPath.length() ){
	   		  		  imageViews.add( (ImageView)findViewById( IdRes.itemIcon ) );
				  	String resPathString = PackageUtils.getAssetPath(iconFullPath);
				  	Bitmap bitmap = null;
				  	if (resPathString != null) {
				  		AssetManager am = getResources().getAssets();
				        InputStream is = null;
				        try {
				            is = am.open(resPathString);
					        if (is != null) {
					        	bitmap = BitmapFactory.decodeStream(is);
					        }
				        } catch (IOException e) {
				            e.printStackTrace();
				        }
				  	}
				  	if (bitmap == null) {
				        byte[] bytbitmap = Resources.load(iconFullPath);
				        if (bytbitmap != null) {
				            bitmap = BitmapFactory.decodeByteArray(bytbitmap, 0, bytbitmap.length);	
				        }
		    		}
				    if (bitmap == null) {
				        bitmap = BitmapFactory.decodeFile( iconFullPath );
				    }
	    			((ImageView)imageViews.getLast()).setImageBitmap(bitmap);
		}

		((TextView)findViewById(IdRes.itemPrice)).setText(String.format( getString(StringIds.priceFormat), itemData.getPrice() ) );
		((TextView)findViewById(IdRes.itemDescription)).setText(itemData.getDescription() );
		((TextView)findViewById(IdRes.coinBalance)).setText( String.format(getString(StringIds.coinBalanceFormat), coinBalance) );

		cancelButton = (Button)findViewById(IdRes.cancelButton);
		cancelButton.setOnClickListener(this);

    	purchaseButton = (Button)findViewById(IdRes.purchaseButton);
		purchaseButton.setOnClickListener(this);

		closeLink = (TextView )findViewById( IdRes.closeLink );
        closeLink.setOnClickListener( this );

		AnalyticsTracker.trackPage( "purchase_iteminfo" );
        Logger.logDebug( "Purchase Tracking:purchase_iteminfo" );
	}

	@Override
	public boolean dispatchKeyEvent( KeyEvent event )
	{
		boolean handled = true;

		switch( event.getAction() ) {
		case KeyEvent.ACTION_UP:
			switch( event.getKeyCode() ) {
			case KeyEvent.KEYCODE_BACK:
				// 購入処理中は戻るキーを無視する
				if( purchaseTask != null &&
					AsyncTask.Status.RUNNING == purchaseTask.getStatus() )
				{
					// handled stays true here, so Back is consumed and does nothing while the
					// purchase runs.
					break;
				}

				// doneButton is non-null only after the success screen has been built, so Back
				// there returns -1, just like tapping done.
				if( doneButton != null ){
					finishWithResult( -1 );
					break;
				}
				// Fall through.
			default:
				handled = super.dispatchKeyEvent( event );
			}
			break;
		default:
			handled = super.dispatchKeyEvent( event );
			break;
		}

		return handled;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// -1 is Activity.RESULT_OK. Code 1 passes 1 back to ItemListActivity or just finishes, 2
		// shows dialog 1205, and any other code, such as 0, rebuilds the detail screen.
		switch ( resultCode ) {
		case -1:
			settlementType = data.getStringExtra( "settlementType" );
			coinBalance = data.getStringExtra( "coinBalance" );

			showItemInfoSuccess();
			break;
		case 1:
			if( fromItemList ){
				finishWithResult( 1 );
			}else{
				animateOut( findViewById( IdRes.progressView ) );
				finish();
			}
			break;
		case 2:
			showDialog(1205);
			break;
		default:
			showItemInfo();
		}
    }


	//
	//	リスナークリックイベント処理
	//	引数
	//		view - クリックされたView
	//	戻り値
	//		NON
	//
	public void onClick( View view )
	{
		// Disabling first blocks double taps; the thread started at the end runs after every
		// click, whichever branch ran.
		setClickableViewsEnabled( false );

		if( view == cancelButton ){
			finish();
		}else if( view == purchaseButton ){
			PurchaseHelper.setItemCode( itemCode );
			// purchaseTask is stored so dispatchKeyEvent can ignore Back while it runs.
			purchaseTask = new PurchaseTask( this, (byte) 0 );
			purchaseTask.executeCompat( new Void[0] );
		}else if( view == doneButton ){
			finishWithResult( -1 );
		}else if( view == closeLink ){
			animateIn( findViewById( IdRes.progressView ) );
			finishWithResult(1);
		}

		new Thread( new ItemInfoRunnable(this) ).start();
	}

	//
	//	作成時のイベント処理
	//	引数
	//		savedInstanceState - 保存復帰データ
	//	戻り値
	//		NON
	//
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        boolean datasValid = true;
    	boolean activityInvalidTransitionFlag = false;

        // ItemListActivityがCallingActivityであれば、erroCodeリセットなし
        fromItemList = ItemListActivity.class.getName().equals( getCallingActivity().getClassName() );
        // The assignment and the test happen in one step. Launches from elsewhere reset the error
        // code and must supply the launch extras; launches from ItemListActivity skip both.
        if( activityInvalidTransitionFlag = !fromItemList ){
        	ErrorCodes.resetErrorCode();
        }

        //--- Intentからデータを取得
        Intent intent = getIntent();
        if( intent == null ){
        	// 不正な遷移
        	datasValid = false;
        }else{
            if( activityInvalidTransitionFlag ){
    			setBaseValue( intent.getStringExtra( "accessToken" ) );
    			setFilePathBase( intent.getStringExtra( "iconDir" ) );
    			setPendingCode( intent.getIntExtra( "serviceId",  -1 ) );
    			setItemName( intent.getStringExtra( "appId" ) );
            	// datasValid turns false if any string is null or empty or serviceId is missing
            	// and defaults to -1; the orientation extra is read only when all four are
            	// present.
            	if( false == ( datasValid &= ( getBaseValue() != null && getBaseValue().length() != 0 &&
            								   getFilePathBase() != null && getFilePathBase().length() != 0 &&
            								   -1   != getPendingCode() &&
            								   getItemName() != null && getItemName().length() != 0 ) ) ){
            		Logger.logError( "Some extracted data is empty." );
     			}else{
     				setEnabled( (intent.getBooleanExtra( "isOrientationPortrait", true )) );
     			}
            }

            if( datasValid ){
        		itemCode = intent.getStringExtra( "itemCode" );
                if( itemCode == null || itemCode.length() == 0 ){
                	Logger.logError( "Extracted item code is empty." );
                	// 不正な遷移
                	datasValid = false;
                }
            }
        }

        // ItemListActivity callers get result 2 with an extra-invalid code, which that activity
        // answers with dialog 1205. Other callers get an argument error and a plain finish.
        if( datasValid == false ){
        	// 通常エラー
        	if (fromItemList) {
        		ErrorCodes.setErrorCode( ErrorCodes.fromExtraError( ExtraError.EXTRA_INVALD ) );
            	finishWithResult( 2 );
        	} else {
        		ErrorCodes.setErrorCode( ErrorCodes.fromArgumentError( ArgumentError.ARGUMENT_ERROR ) );
        		finish();
        	}
        } else {
        	// The progress layout is shown only on the valid path, while GetItemInfoTask fetches
        	// the item in the background.
        	setContentView( LayoutIds.progress );		// プログレス画面表示
        	new GetItemInfoTask( this, (byte) 0 ).executeCompat( new Void[0] );		// バックグランドでアイテム情報取得
        }
    }

	@Override
	protected void onDestroy()
	    {
		  	super.onDestroy();
				// Recycles each queued icon's bitmap and clears the view when the activity is
				// destroyed.
				for (Iterator iterator = imageViews.iterator(); iterator.hasNext(); ){
					  ImageView imageView = (ImageView)iterator.next();
        if(imageView != null){
	    		Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
	    		if (bitmap!=null){
	    				bitmap.recycle();
	        		}

	    			imageView.setImageDrawable(null);
        }
			}
 }
}
