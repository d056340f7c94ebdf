/*
 * Screen that shows the combined ad list. onCreate copies the app id, title and cookie URL from
 * the launching intent into static fields, which SessionUtils and the ad sources read through the
 * static getters. Each onStart builds a new AdEntityManager, registers this activity as its
 * listener and fills the list; onStop cancels pending status updates and releases the manager.
 * When a source reports new ads, onAdUpdated rebuilds the list and refreshes the status text.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.noProguardInterface;

import java.util.List;

public class AdWallActivity extends Activity implements AdUpdateListener, noProguardInterface
{
    private Handler mHandler = new Handler();
    private AdEntityManager mEntities = null;

    public static String getAppId() { return mAppId; }
    public static String getAppTitle() { return mAppTitle; }
    public static String getCookieUrl() { return mCookie; }

    /**
     * These fields are static, so the values outlive this instance and are shared with any other
     * instance. They are empty strings until onCreate runs.
     */
    private static String mAppId = "";
    private static String mAppTitle = "";
    private static String mCookie = "";

    private List mList;
    private Runnable mRunnable;
    private Context mContext;
    
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        mContext = this;
        
        //Activityの起動パラメータを取得
        try
        {
            Intent intent = getIntent();
                    
            // getStringExtra returns null when an extra is missing, so these fields can become
            // null.
            mAppId = intent.getStringExtra( "appid" );
            mAppTitle = intent.getStringExtra( "title" );
            mCookie = intent.getStringExtra( "cookie_url" );
            
            String message = "AppId = " + mAppId + " AppTitle = " + mAppTitle + " CookieURL = " + mCookie;
        }
        catch( Exception ex )
        {
            String message = "" + ex;
        }
        
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        
        setContentView(LayoutIds.adWall);
    }
    
    public void onDestroy()
    {
        super.onDestroy();

        mContext = null;
    }
    
    public boolean onKeyDown( int keyCode, final KeyEvent event )
    {
        String message = "onKeyDown:" + keyCode + " " + event;
        return super.onKeyDown( keyCode, event );
    }
    
    public void onStart()
    {
        super.onStart();
        
        try
        {
            // An exception from either call skips the rest of this block, so the list may stay
            // unset. The close button is still wired below.
            initializeAdEntities();
            updateList();
        }
        catch( Exception ex )
        {
            String message = "AdWall startup failed : mEntities=" + mEntities + " #" + ex;
        }
        
        try
        {
            Button button = (Button)findViewById(IdRes.closeButton);
            button.setOnClickListener(new CloseClickListener(this));
        }
        catch( Exception ex )
        {
        }
    }
    
    public void onStop()
    {
        super.onStop();
        
        try
        {
            finalizeAdEntities();
        }
        catch( Exception ex )
        {
          //DO NOTHING
        }
    }
    
    public void initializeAdEntities()
    {
        mEntities = new AdEntityManager(mContext, mAppId, mAppTitle);
        mEntities.setListener(this);
        
        // There is one runnable instance per start, so finalizeAdEntities can remove every pending
        // post of it with a single removeCallbacks call.
        mRunnable = new UpdateMessageRunnable(this);
    }
    
    public void finalizeAdEntities()
    {
        if(mRunnable != null)
            mHandler.removeCallbacks( mRunnable );
        if(mEntities != null)
            mEntities.release();
    }

    public int updateList()
    {
        // Every call ends by posting mRunnable to run updateMessage 5000 ms later, so the status
        // text follows each rebuild after five seconds.
        ListView listView = (ListView)findViewById(IdRes.listView);

        //Adのリストを作成と設定
        try
        {
            mList = mEntities.getAdItems();
            String message = "mList.size=" + mList.size();
            // An empty result leaves any earlier adapter in place, and updateMessage then shows
            // the no-ads text.
            if(mList.size() != 0)
                listView.setAdapter(new AdItemAdapter(mContext, LayoutIds.adItem, mList));
        }
        catch( Exception ex )
        {
            String message = "makeing list failed: " + ex;
        }

        //クリックリスナーを設定
        listView.setOnItemClickListener(new ItemClickListener(this));
        
        //ステータスメッセージの更新を一定時間後に予約
        mHandler.postDelayed( mRunnable, 5000  );
        
        return 0;
    }

    @Override
    public void onAdUpdated()
    {
        // The list is rebuilt first so that updateMessage sees the new mList.
        updateList();
        updateMessage();
    }

    public void updateMessage()
    {
        try
        {
            TextView tv = (TextView)findViewById(IdRes.statusMessage);
        
            tv.setText("");
            // A null mList, left by a failed updateList, and an empty one both show the no-ads
            // message; otherwise the text stays empty.
            if(mList == null || mList.size() == 0)
                tv.setText(mContext.getString(StringIds.noAdsMessage));
        }
        catch( Exception ex )
        {
            String message = "update status message failed: " + ex;
        }
    }
}
