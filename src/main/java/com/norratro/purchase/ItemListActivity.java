/*
 * Shows the purchasable item list and hands a tapped item to ItemInfoActivity. onCreate checks the
 * launch extras, always resets the error code, then loads the list from the network with
 * GetItemListTask or, when an itemListJson extra is given, with GetItemListLocalTask. showItemList
 * renders the items with one resolved icon path per item. Result codes from ItemInfoActivity
 * decide whether the list closes, shows dialog 1205, or only hides the progress overlay.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.item.ItemSummary;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Iterator;

//
//	商品一覧画面
//
public class ItemListActivity extends PurchaseActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * ItemSummary objects rendered by showItemList; nothing in this class assigns it.
     */
    ArrayList items;
    String coinBalance;

    private Button closeButton;
    private TextView closeLink;

    Handler handler = new Handler();


	// 引数に関わらずクリック可能なViewを有効にする
	static void access$2800( ItemListActivity activity, boolean enabled )
	{
		activity.setClickableViewsEnabled( true );
	}

	/**
	 * closeButton and closeLink exist only after showItemList has run, so both may still be null.
	 */
	private void setClickableViewsEnabled( boolean enabled )
	{
		Logger.logDebug( "clickableViewsSetEnabled() enabled:" + enabled );

		if( closeButton != null ){
			closeButton.setEnabled( enabled );
		}
		if( closeLink != null ){
			closeLink.setEnabled( enabled );
		}
	}

	protected final void showItemList()
	{
		if( isActivityEnabled() ){
			setContentView( LayoutIds.itemListPortrait );
		}else{
			setContentView( LayoutIds.itemListLandscape );
		}

		// Paths are added in item order, so the adapter can match row i to path i; an unresolved
		// path still adds an entry and keeps the indexes aligned.
		ArrayList fullPathList = new ArrayList();
		for( Iterator iterator = items.iterator(); iterator.hasNext(); ) {
		    ItemSummary item = (ItemSummary)iterator.next();
		    fullPathList.add( resolveImagePath( item.getCode() ) );
		}

		ListView listView = (ListView) findViewById( IdRes.itemList );
		listView.setAdapter( new PurchaseItemAdapter( this, items, fullPathList ) );
		listView.setOnItemClickListener( this );

		((TextView)findViewById( IdRes.coinBalance )).setText( String.format( getString(StringIds.coinBalanceFormat), coinBalance ) );

		closeButton = (Button)findViewById( IdRes.closeButton );
		closeButton.setOnClickListener( this );

		closeLink = (TextView )findViewById( IdRes.closeLink );
        closeLink.setOnClickListener( this );

		AnalyticsTracker.trackPage( "purchase_itemlist" );
        Logger.logDebug( "Purchase Tracking: purchase_itemlist" );
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 and 1 both close the list. 2, which ItemInfoActivity returns for invalid data, shows
        // dialog 1205. Any other code, such as cancel on the detail screen, only hides the
        // progress overlay so the list can be used again.
        switch ( resultCode ) {
		case -1:
		case 1:
			finish();
			break;
		case 2:
			showDialog(1205);
			break;
		default:
			animateOut( findViewById( IdRes.progressView ) );
			break;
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
		setClickableViewsEnabled( false );

		if( view == closeButton ){
			finish();
		}else if( view == closeLink ){
			animateIn( findViewById( IdRes.progressView ) );
			finishWithResult(1);
		}

		// Always started after the views are disabled, so they are enabled again even after finish
		// or finishWithResult.
		new Thread( new ItemListPostRunnable(this) ).start();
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

    	setContentView( LayoutIds.progress );

        // Reset on every launch, unlike ItemInfoActivity, which keeps the code when opened from
        // this list.
        ErrorCodes.resetErrorCode();

        boolean datasValid = true;

        //--- IntentからJSONデータを取得
        Intent intent = getIntent();
        if( intent == null ){
        	Logger.logError( "getIntent() is null" );
        	datasValid = false;
        }else{
			setBaseValue( intent.getStringExtra( "accessToken" ) );
			setFilePathBase( intent.getStringExtra( "iconDir" ) );
			setPendingCode( intent.getIntExtra( "serviceId",  -1 ) );
			setItemName( intent.getStringExtra( "appId" ) );

        	// Any missing string, or a serviceId left at the default -1, makes the launch invalid;
        	// orientation is read only when all four values are present.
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
        	// A present itemListJson skips the network fetch; present but empty counts as invalid.
        	if( !intent.hasExtra( "itemListJson" ) ){
        		new GetItemListTask( this, (byte) 0 ).executeCompat( new Void[0] );		// バックグランドでアイテム一覧取得
        	}else{
        		// 商品一覧が指定されている場合はそれを使う
        		String itemListJson = intent.getStringExtra( "itemListJson" );

        		if( itemListJson == null || itemListJson.length() == 0 ){
        			Logger.logError( "Extracted itemListJson is empty." );
        			datasValid = false;
        		}else{
        			new GetItemListLocalTask( this, (byte) 0 ).executeCompat( new String[]{ itemListJson } );
        		}
        	}
        }

        if( !datasValid ){
        	ErrorCodes.setErrorCode( ErrorCodes.fromArgumentError( ArgumentError.ARGUMENT_ERROR ) );
        	finish();
        }

		// Reached on every path, even after finish, keyed by the value stored through setItemName
		// from the appId extra.
		AnalyticsTracker.startTracker( this, getItemName() );
	    Logger.logDebug( "Purchase Tracking Start: appid="+ getItemName() );
    }

	//
	//	ItemListクリックイベント処理
	//	引数
	//		parent - 親ListView
	//		view - クリックされたView
	//		pos - クリックした行
	//		id - 未使用
	//	戻り値
	//		NON
	//
	public void onItemClick( AdapterView parent, View view, int pos, long id )
	{
		ListView list = (ListView)parent;

		setClickableViewsEnabled( false );

		// 商品一覧をタップ不可にする
		list.setEnabled( false );

		// パラメータ取得
		String itemCode = ((ItemSummary)list.getItemAtPosition( pos )).getCode();

		// The overlay stays until onActivityResult hides it or the list finishes.
		animateIn( findViewById( IdRes.progressView ) );

		//商品情報画面呼び出し
		Intent intent = new Intent( getApplicationContext(), ItemInfoActivity.class );
		intent.putExtra( "itemCode", itemCode );
		startActivityForResult( intent, 0 );

		// Receives both this activity and the disabled list, and is started only after the detail
		// activity has been requested.
		new Thread( new ListViewEnableRunnable( this, list ) ).start();
	}
}
