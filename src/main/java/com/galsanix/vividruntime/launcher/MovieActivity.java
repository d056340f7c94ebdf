/*
 * Plays one movie full screen and reports how playback ended to the activity that started it.
 * onCreate reads the path, byte range, type and app id from the intent, builds a VideoPlayerView
 * and starts it. The touch handler, listeners and menu end in finishMovie or
 * finishWithoutMarketLaunch, which set the result and finish. pausedFlag and mDuration are shared
 * by onPause, the long-press menu, onWindowFocusChanged and resumeMovie: whichever pauses saves
 * the position, and a later restart seeks back to it.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norratro.utils.android.DialogUtils;

import java.util.ArrayList;
import java.util.Date;

/*
 * 動画再生用Activity
 */
public class MovieActivity extends Activity
{
	VideoPlayerView mVideoView = null;                //!< Videoプレイヤー
	private MediaController mMediaController = null;  //!< MediaController
    
	
	private String mMoviePath = "";           //!< movieのpath
	private long mMovieOffset = 0;              //!< オフセット
	private long mMovieSize = 0;                //!< サイズ
	private String mAppId = "";				//!< Appid
	/**
	 * Holds milliseconds from getCurrentPosition and is passed back to seekTo when playback
	 * restarts.
	 */
	private int mDuration = 0;					//!< 一時停止時の再生位置
	/**
	 * A value of 0 makes a tap show the media controller and 1 makes a tap end playback; any other
	 * value ignores taps.
	 */
	private int movieType;				//!< ムービータイプ
	static final int defaultLayoutId = SysLayoutIds.movie;	//!< レイアウトID
	boolean finishedFlag;	//!< trueの場合はRESULT_CANCELEDで終了する
	
	private boolean pausedFlag;	//!< 休止フラグ
	
	/**
	 * Starts at the epoch, so the first back-key release always shows the notice.
	 */
	private Date mLastBackPress = new Date(0);	//!< バックキー押下時間
	private String mTitle = "";					//!< タイトル
	
	boolean mMenuShowing = false;					// !< メニューが表示状態（表示しようとしている）
    AlertDialog m_menuDialog = null;

    /*
     * キーイベント発生時のメソッドです。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean result = true;
    	switch (event.getKeyCode()) {
    	case KeyEvent.KEYCODE_BACK:
    		{
    			// Releasing the back key never leaves the movie. It only shows a notice toast, and
    			// result stays true, so the key is consumed.
    			if (event.getAction() == KeyEvent.ACTION_UP && !event.isAltPressed()) {
    				// ゲームパッドからのバックキーは無視する
    				try {
    					// getSource exists only from Gingerbread on, hence the version check. Any
    					// failure here is ignored, and the key is then treated as not coming from
    					// a gamepad.
    					if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT
    							&& (event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
    						break;
    					}
    				} catch (Exception e) {
    				}
    				if (!event.isCanceled()) {
    					Date curate = new Date();
    					// 前回の通知から間もない場合は再度通知しない
    					if (mLastBackPress.getTime()+5000 >= curate.getTime() &&
    						mLastBackPress.getTime()-1000 <= curate.getTime() ){
    						break;
    					}
    					String str = getString(StringIds.backKeyNotice);
    					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    					mLastBackPress = curate ;
    				}
    				break;
    			}

    			// A long press opens the menu only once. mMenuShowing stays true until onPause or
    			// clearDialog resets it, so repeated long-press events do not stack dialogs.
    			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress() && !this.mMenuShowing
    					&& ! event.isAltPressed()) {
    				// ゲームパッドからのバックキーは無視する
    				try {
    					if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT
    							&& (event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
    						break;
    					}
    				} catch (Exception e) {
    				}
                    // メニュー表示指示を受け付ける
                    mMenuShowing = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    DialogUtils.disableMenuKey(builder);
                    builder.setCancelable(false);
                    String end = getString(StringIds.menuEnd, getString(StringIds.menuEndTarget));
                    String report = getString(StringIds.menuReport);
                    String cancel = getString(StringIds.menuCancel);

                    MovieDialogClickListener listener = new MovieDialogClickListener(this);
                    String logStr = "mTitle:" + mTitle;
                    if(  mTitle.length() > 0 ){
                        builder.setTitle(mTitle);
                      }
                    else {
                        builder.setTitle(getString(StringIds.menuTitle));
                    }
                    // The rows are report, cancel and end, in that order; the listener receives
                    // the position of the clicked row.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(report);
                    list.add(cancel);
                    list.add(end);
                    builder.setAdapter(new MovieChoiceAdapter(this, this, list), listener);
                    m_menuDialog = builder.show();

                    // 再生中の映像を止めるために、状態を保存しておく
                    try {
                        // The position is saved before pausing so a later restart can seek back to
                        // it. This is skipped when onPause has already paused playback.
                        if (! pausedFlag && mVideoView != null) {
                            mDuration = mVideoView.getCurrentPosition();
                            mVideoView.pause();
                            pausedFlag = true;
                        }

                    }
                    catch (Exception e) {
                    }
    			}
    		}
    		break;
    	// Camera, menu and search keys are consumed with no action.
    	case KeyEvent.KEYCODE_CAMERA:
    	case KeyEvent.KEYCODE_MENU:
    	case KeyEvent.KEYCODE_SEARCH:
    		{
    			// 何もしないようにする。
    		}
    		break;
    	default:
    		{
    			result = super.dispatchKeyEvent(event);
    		}
    		break;
    	}
		return result;
    }
	
	
    /*
     * 画面をタップ時のメソッドです。
     */
    @Override
    public boolean dispatchTouchEvent( MotionEvent e ) { 
    	// Every touch is consumed here and never reaches the view hierarchy, because the super
    	// method is not called. Only the release of a touch triggers an action.
    	if( e.getAction() == MotionEvent.ACTION_UP && mVideoView != null ){
    		switch(movieType){
    		case 0:	// タップでMediaControllerを表示
    			{
        	 		// The controller is created on the first tap and reused afterwards.
        	 		if( mMediaController == null ){
	            		mMediaController = new MediaController( this );
	            		mVideoView.setMediaController( mMediaController );
                    }
                    mMediaController.show();
        		}
	        	break;
        	case 1:	// タップで再生を終了
        		{
	        		// Because playback ends only while it is playing, a tap on a paused or
	        		// finished video does nothing.
	        		if( mVideoView.isPlaying() ){
	        			finishMovie(false);
	        		}
        		}
        		break;
        	default:
        		break;
        	}
        }
        return true;
    }	

	@Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setVolumeControlStream(AudioManager.STREAM_MUSIC);  
        finishedFlag = false;
        pausedFlag = false;
        mVideoView = null;
        mMediaController = null;
        
        //Intentでappid, movieType, moviePathを受け取る。
        mMoviePath = getIntent().getStringExtra( "movie_path" );
        // Offset and size default to 0 when absent and are passed straight to setPlaybackRange.
        mMovieOffset = getIntent().getLongExtra( "movie_offset", 0/*default*/ );
        mMovieSize = getIntent().getLongExtra( "movie_size", 0/*default*/ );
        movieType = getIntent().getIntExtra( "movie_type", 0/*default*/ );
        mAppId = getIntent().getStringExtra( "appid" );
        
		// Without a registry entry, mTitle stays empty and the menu falls back to the generic
		// title string.
		AppEntry appInfo = AppRegistry.getAppInfo( this, mAppId );
        if( appInfo != null ){	// アプリ情報が取得できた場合のみタイトルを設定
        	mTitle = appInfo.title;
        }
        try {
        	mVideoView = new VideoPlayerView( this );
            mVideoView.requestFocus();
            mVideoView.setOnCompletionListener( new MovieCompletionListener(this) );
            mVideoView.setOnErrorListener( new MovieErrorListener(this) );
            mVideoView.setVideoPath( mMoviePath );
            
            //再生範囲を設定する
            mVideoView.setPlaybackRange(mMovieOffset, mMovieSize);
            
            //再生を開始する
            mVideoView.start();
            
            // mVideoViewをcenterに配置
            RelativeLayout relativeLayout = new RelativeLayout( this );
            relativeLayout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            // Centers the video in a full-screen black layout, so any area the video does not
            // cover shows black.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT,1);
            relativeLayout.addView( mVideoView, lp );
            setContentView( relativeLayout );
        }catch(Exception err){
		   	String log = "error" + err.toString();
			// Any setup failure ends the activity at once, with the result that finishMovie
			// chooses.
			finishMovie(false);
        }
	}
	
       
    @Override
    public void onPause(){
		super.onPause();
		// Set before pausing so that onWindowFocusChanged restarts playback when focus returns.
		pausedFlag = true;
		
	 	try {
			if( mVideoView != null ){
				mDuration = mVideoView.getCurrentPosition();
				mVideoView.pause();					
			} 

		      // Dismissing and forgetting the menu here also lets a later long press open it
		      // again.
		      if (null != m_menuDialog) {
		    	  m_menuDialog.dismiss();
		    	  m_menuDialog = null;
		    	  mMenuShowing = false;
                }
        }catch(Exception e){
        	// do nothing
		}
    }


    @Override
    public void onResume(){
		super.onResume();
    }

    @Override
    public void onWindowFocusChanged ( boolean hasFocus ) {
    	super.onWindowFocusChanged( hasFocus );
    	String log = "onWindowFocusChanged hasFocus:" + hasFocus; 

    	try {
			if(hasFocus){
				// Restarts playback after any pause that set pausedFlag, then seeks to the saved
				// mDuration.
				if( pausedFlag) {
					pausedFlag = false;
					mVideoView.start();
					String mdur = "mDuration:" + mDuration; 
					mVideoView.seekTo(mDuration);
				}
			}

    	}catch(Exception err){
		   	log = "error" + err.toString();
			finishMovie(false);
    	}
    }     
	
    /**
     * Clearing mVideoView first stops onMovieCompleted from finishing a second time. The caller
     * gets launchMarket under movie_game_finish, with RESULT_CANCELED when setMovieFinished(true)
     * was called and RESULT_OK otherwise.
     */
    final void finishMovie(boolean launchMarket) {
    	mVideoView = null;
    	Intent intent = new Intent();
    	intent.putExtra("movie_game_finish", launchMarket);
    	if (finishedFlag) {
    		setResult(RESULT_CANCELED, intent);
    	} else {
    		setResult(RESULT_OK, intent);
    	}
    	finish();
    }

    /** Forgets the menu dialog once it is closed. */
    final void clearDialog(AlertDialog dialog) {
        m_menuDialog = dialog;
        mMenuShowing = false;
    }

    final void setMovieFinished(boolean finished) {
        finishedFlag = finished;
    }

    /** Plays on from the position saved when the menu paused the movie. */
    final void resumeMovie(boolean seek) {
        // Does nothing unless playback was paused and the view still exists. Passing seek as false
        // restarts from wherever the player stopped.
        if (pausedFlag && mVideoView != null) {
            pausedFlag = false;
            mVideoView.start();
            if (seek) {
                mVideoView.seekTo(mDuration);
            }
        }
    }

    /** The menu's end choice: ends the movie and the game. */
    final void showMovieChoices() {
        finishMovie(true);
    }

    /** The end of playback ends the activity, unless it has ended already. */
    final void onMovieCompleted() {
        if (mVideoView != null) {
            finishMovie(false);
        }
    }

    /*
     * マーケットを起動せずに再生を終了する。
     */
    void finishWithoutMarketLaunch() {
    	// Unlike finishMovie, this ignores finishedFlag, always returns RESULT_OK, and reports
    	// false under movie_launch_market instead of movie_game_finish.
    	mVideoView = null;
    	Intent intent = new Intent();
    	intent.putExtra("movie_launch_market", false);
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
}
