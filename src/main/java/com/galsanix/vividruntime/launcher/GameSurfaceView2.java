/*
 * Surface view that hosts the native game. The constructor packs launch flags, options and an
 * argument array, and surfaceCreated passes them with the surface to Runtime.launch or
 * Runtime.marketlaunch depending on LaunchConfig's normal mode. Focus and destruction are then
 * reported to Runtime, and surface size only in normal mode. setSurfaceSize2 must run before the
 * first surfaceCreated for its size to be sent. The back key is consumed here in every case and,
 * outside normal mode, shows a rate-limited notice.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.Date;

import com.galsanix.vividruntime.core.RequirementsUtil;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;

/**
 *  ゲームを描写するView
 */
final class GameSurfaceView2 extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Set on the first surfaceCreated so the stored initial size is sent only once.
	 */
	private boolean firstSurface; // 1度目
	/**
	 * Time of the last press that showed the back-key toast; starting at the epoch means the first
	 * press always shows it.
	 */
	private Date lastBackPress;
	/**
	 * Cleared by disableBackKey; while false, back presses are consumed without a toast.
	 */
	private boolean backKeyEnabled;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Size stored by setSurfaceSize2 and sent to Runtime on the first surface creation; a zero in
	 * either value means nothing is sent.
	 */
	private int initialWidth=0;
	private int initialHeight=0;

	private String packageName;
	private String appFolder;
	private String launchOptions;
	private String launchArgs[];
	/**
	 * Bit 1 is auto rotation and bit 2 is event sending, so both true gives 3.
	 */
	private int launchFlags;

	public GameSurfaceView2(Context context, String appPackageName, String appDir, String[] sdcardPaths, Boolean autoRotation, Boolean sendEvent)
	{
		super(context);
		firstSurface = false;
		lastBackPress = new Date(0);
		backKeyEnabled = true;

		surfaceWidth = 0;
		surfaceHeight = 0;

		launchFlags = 0;
		launchOptions = "";

		packageName = appPackageName;
		appFolder = appDir;

		// Comparing a Boolean with false unboxes it, so a null argument here throws
		// NullPointerException.
		if( autoRotation != false ) launchFlags = launchFlags | 1;
		if( sendEvent != false ) launchFlags = launchFlags | 2;
		// launchOptions ends up either empty or exactly this token.
		if(LaunchConfig.getInstance().isManagerMode()) launchOptions = launchOptions + "from_manager";

		String log = "mParams:" + launchFlags;

		// リスナの登録とSurfaceのタイプを指定する
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

		// バックグランドカメラとムービーを使う時は透過処理
		if(	RequirementsUtil.getInstance().isBackgroundCameraEnabled() 		||
			RequirementsUtil.getInstance().isBackgroundMovieEnabled() 		) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

		if(!LaunchConfig.getInstance().isNormalMode()) {
			// 画面が消えないようにする
			setKeepScreenOn(true);
		}

		// Viewがフォーカスを持てるようにする
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);

		// 引数の設定
		if(!LaunchConfig.getInstance().isNormalMode()) {
			// Outside normal mode the arguments are a straight copy of sdcardPaths; a null array
			// fails on length and falls back to an empty array.
			try {
				final int newLength = sdcardPaths.length;
				final int currentLength = 0;
				final String dbgStrings1 = "arguments len:" + newLength;
				Logger.logDebug(dbgStrings1);

				launchArgs = new String[currentLength + newLength];

				System.arraycopy(sdcardPaths, 0, launchArgs, currentLength, newLength);
			}
			catch (Exception e){
				Logger.logDebug("argument error");
				launchArgs = new String[0];
			}
		}
		else {
			//sdcard選択をセット
			String s = "arguments:" + sdcardPaths;

			//引数追加処理
			//始めにマーケット識別子を付す
			int offset = 0;
			// In normal mode two market entries come first and the paths follow, e.g. paths
			// {"/a","/b"} give [market1, market2, "/a", "/b"]; null paths give only the two
			// entries.
			if(null == sdcardPaths){
				launchArgs = new String[offset + 2];
			} else {
				launchArgs = new String[offset + sdcardPaths.length + 2];
				for(int i=0; i<sdcardPaths.length; i++) {
					String dbgStrings2 = "i:" + i + " data:" + sdcardPaths[i];
					launchArgs[i + offset + 2] = sdcardPaths[i];
				}
			}
			launchArgs[0] = RegionConfig.getInstance().getMarket(1);
			launchArgs[1] = RegionConfig.getInstance().getMarket(2);

			//引数の確認
			for(String data : launchArgs) {
				Logger.logDebug("data:" + data);
			}
		}
		//フォーカス取得
		this.requestFocus();
	}

	final public int getSurfaceWidth(){
		return surfaceWidth;
	}
	/**
	 * Only stores the size; surfaceCreated sends it on the first creation, so a call after that
	 * never reaches Runtime.
	 */
	final public void setSurfaceSize2(int width,int height){
		String log = "setSurfaceSize(" + width + ", " + height + ");";
		initialWidth = width;
		initialHeight = height;
	}
	/**
	 * Turns the back-key toast off; nothing in this class turns it back on.
	 */
	final public void disableBackKey(boolean disableBackKey){
		backKeyEnabled = false;
	}

	final public int getSurfaceHeight(){
		return surfaceHeight;
	}

	//----------------------------------------------------------------------
	/**
	 * @see android.view.View#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// The do/while(false) lets each check break out early; however it exits, the back
			// event is still consumed below.
			do{
				if(LaunchConfig.getInstance().isNormalMode()){
					// マーケット版ではトーストを表示しない
					break;
				}

				// Only the key release counts, so one press shows at most one toast.
				if(event.getAction()!=KeyEvent.ACTION_UP){
					break;
				}

				if(event.isAltPressed()){
					break;
				}

				if(backKeyEnabled==false) break;
				try {
					// getSource exists from API level 9 on, hence the version check; presses
					// coming from a gamepad are consumed silently.
					if (android.os.Build.VERSION_CODES.GINGERBREAD <= android.os.Build.VERSION.SDK_INT){
						// ゲームパッドからの入力は無視する
						if( ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)) {
							break;
						}
					}
				}
				catch(Exception e){
				}

				if(event.isCanceled() != true){
					Date thisPress = new Date();
					// Shows the toast unless the last shown one was at most 5 s ago or at most 1 s
					// ahead. After a toast at t=10000 ms, a press at 13000 is silent, while one at
					// 16000 shows it and becomes the new reference. A clock set back by over a
					// second also shows it.
					if( !(lastBackPress.getTime() + 5000 >= thisPress.getTime() &&
							lastBackPress.getTime() - 1000 <= thisPress.getTime()) ){
						Toast.makeText(this.getContext(), this.getContext().getString(StringIds.backKeyNotice), Toast.LENGTH_SHORT).show();
						lastBackPress = thisPress;
					}
				}
				break;
			}while(false);
			// Back never reaches the parent's dispatch, in any mode.
			result = true;  // 戻るキーイベントは親に投げず、終了
			break;

		default:
		{
			result = super.dispatchKeyEvent(event);
		}
		break;
		}
		return result;
	}


	/**
	 * viewがフォーカスを変えた時の処理
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public final void onWindowFocusChanged(final boolean hasFocus) {
		String text = "onWindowFocusChanged view:" + hasFocus;

		try {
			// The context must be the Launcher activity; any failure, including a failed cast, is
			// swallowed and the focus change is dropped.
			Launcher activity = (Launcher) this.getContext();
			if (!activity.isFinishing() &&
				!LaunchConfig.getInstance().isFinishRequested()) {

				// The activity is told both before and after Runtime hears of the change.
				activity.viewFocusChange(hasFocus);

				Runtime.focusChanged(hasFocus);

				activity.viewFocusChanged(hasFocus);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Surfaceに変更があった場合の処理
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		String text = "surfaceChanged format w:" + width + " h:" + height;

		// 終了中なら何もしない
		Launcher activity = (Launcher) this.getContext();
		try {
			// While finishing, the size is neither stored nor forwarded.
			if (activity.isFinishing()) {
				return;
			}
		}
		catch (Exception e) {
		}

		// 画面サイズを設定
		surfaceWidth = width;
		surfaceHeight = height;


		// Outside normal mode the size is only stored for getSurfaceWidth/getSurfaceHeight, not
		// sent to Runtime.
		if(LaunchConfig.getInstance().isNormalMode()) {
			// 画面サイズ変化を応答する
	 		Runtime.surfaceChanged(width, height);
		}
	}

    /**
     * サーフェスが作成された時の処理
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public final void surfaceCreated(final SurfaceHolder holder)
    {
        // バージョン情報を取得する

        int version = android.os.Build.VERSION.SDK_INT;

        // ランチャ用の設定を行う
        if (!LaunchConfig.getInstance().isNormalMode()) {
	        // ランチ
	        Runtime.launch(	version,								// OSのバージョン
	        				getHolder().getSurface(),				// サーフェイス
	        				LaunchConfig.getInstance().getDataDirectory(),				// データディレクトリ
	        				this.getContext().getApplicationInfo().sourceDir,	// スタブのAPKパス
	        				packageName,  						// メインのAPKパッケージ名
	        				appFolder,		 					// アプリフォルダ
	        				launchFlags, 							// フラグ
	        				launchOptions,
	        				launchArgs);							// 引数

        } else {

	        // ランチ
	        Runtime.marketlaunch(	version,								// OSのバージョン
					        				getHolder().getSurface(),				// サーフェイス
					        				LaunchConfig.getInstance().getDataDirectory(),				// データディレクトリ
					        				this.getContext().getApplicationInfo().sourceDir,	// スタブのAPKパス
					        				packageName,  						// メインのAPKパッケージ名
					        				appFolder,		 					// アプリフォルダ
					        				"/lib/" + appFolder +"/app.exe",		//libディレクトリにおけるapp.exeのパス
					        				LaunchConfig.getInstance().getBaseDir(),
					        				LaunchConfig.getInstance().getMarketRootDir(),
					        				LaunchConfig.getInstance().getMarketTmpDir(),
					        				launchFlags, 							// フラグ
					        				launchOptions,
					        				launchArgs);
        }
        // Runs after the launch call, so Runtime gets the initial size once the game has been
        // launched; later creations skip it.
        if(firstSurface==false){
			// 初回のみ保持しているサイズを通知する
			firstSurface = true;
			// Both dimensions must be nonzero, so without a setSurfaceSize2 call nothing is sent.
			if(initialWidth!=0 && initialHeight!=0){
	        	String text = "Send first Runtime.surfaceChanged("+initialWidth+","+initialHeight+")";
		 		Runtime.surfaceChanged(initialWidth, initialHeight);
			}
		}
    }

    /**
     * サーフェスが破棄された時の処理
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
    	// 終了中なら何もしない
		Launcher activity = (Launcher) this.getContext();
		try {
			// While finishing, Runtime is not told that the surface was destroyed.
			if (activity.isFinishing()) {
				return ;
			}
		}
		catch (Exception e) {
		}

		// サーフェイスの破棄
		Runtime.surfaceDestroyed();
    }
}
