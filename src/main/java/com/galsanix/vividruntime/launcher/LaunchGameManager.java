/*
 * Drives the launcher side of a game runtime on Android: it prepares storage, cookies and
 * broadcast handling, steps through a startup sequence, builds the layered game view, and hands
 * control either to another activity or to a redirect dialog. initialize must run first; it
 * registers the broadcast receiver and returns true only when the date, storage and requirement
 * checks pass. Several startup steps share the handler and the messageCode counter: a finished
 * step sends the next numbered message, and a step that must wait (a pending rotation or an
 * unmeasured status bar) holds its message back until a later callback or retry. makeGameView
 * stores each layer it creates in a numbered GameViewManager slot, and the menu handler,
 * visibility check and screenshot receiver read these slots back later. The launch paths start
 * IntentReceiverActivity and then kill the current process.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.core.RequirementsUtil;
import com.galsanix.vividruntime.core.UserConfig;
import com.galsanix.vividruntime.launcher.extension.MyDeviceUtil;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.config.ApiUrls;
import com.norratro.config.RegionConfig;
import com.norratro.config.RuntimePaths;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.LicenseDialog;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.SessionCookie;
import com.norratro.vividruntime.gg_893.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import android.graphics.Bitmap;
import com.galsanix.vividruntime.launcher.extension.MyDevice;
import com.norratro.utils.FileUtils;
import java.io.FileOutputStream;
import java.io.IOException;

public class LaunchGameManager {
    /**
     * Formed by appending "l/" directly to RuntimePaths.BASE_DIR; no separator is added here.
     */
    public static final String LAUNCHER_LOCAL_DIR = RuntimePaths.BASE_DIR + "l/";

	/**
	 * Receives the view attachment, pause, launch-ready, URL-open and exit callbacks; it is
	 * dereferenced without null checks, so it must be non-null.
	 */
	protected LauncherListener runtimeListener = null;

	/**
	 * Created by createIntentReceiver inside initialize and unregistered in destroy; it stays null
	 * until initialize runs.
	 */
	protected BroadcastReceiver gameIntentReceiver;
	Activity activity;
	Context context;

    /**
     * Pixels taken by the status bar, measured by updateStatusBarSize and passed to
     * LaunchConfig.setDisplaySize in makeGameView; 0 when hidden or not measurable.
     */
    int statusBarSize = 0;

    /**
     * Set when checkOrientation requested a rotation that the current configuration does not yet
     * match; handleConfigurationChange clears it once the match arrives.
     */
    boolean orientationPending = false;
    /**
     * Step counter shared by every method that advances startup: each sends a message whose what
     * is the current value and then increments it, so the first advance sends 0, the next 1, and
     * so on.
     */
    protected int messageCode =0;

    /**
     * Carries the startup step messages and the delayed tasks (status bar retry, forced layout,
     * screenshot toasts); it is built with this manager so those tasks can reach back into it.
     */
    protected final Handler handler = new LaunchHandler(this);

    /**
     * Builds the RuntimeApps path at the root of external storage on each call; it is used for the
     * .nomedia marker, the screenshot folder and the rootdirectory extra sent by launchGame.
     */
    public static String getRootDirectory() {
    	String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps";
    	return rootDirectory;
    }

    /**
     * Only stores its arguments; receiver registration and all checks wait for initialize.
     */
    public LaunchGameManager(Activity activity, Context context, LauncherListener listener){
        Logger.logDebug("Constructor");
        this.activity = activity;
        this.context = context;
        this.runtimeListener = listener;
    }

    /**
     * On devices whose model name starts with the checked prefix, the measurement is deferred 100
     * ms on a daemon Timer through PollTask; on all other devices it runs at once.
     */
    void checkStatusBar() {
        Logger.logDebug("checkStatusBar");
        // Kindleでは少し待ってからステータスバーのサイズを測る
        if (Build.MODEL.startsWith("Kindle")) {
            new Timer(true).schedule(new PollTask(this), 100L);
        } else {
            updateStatusBarSize();
        }
    }

    /**
     * Requests the configured orientation and advances the sequence only if the device is already
     * in it. Any value other than "portrait" is treated as landscape. requestedOrientation holds a
     * Configuration constant, not an ActivityInfo one, because handleConfigurationChange compares
     * it with Configuration.orientation. Example: a portrait app started while the device is
     * landscape sets orientationPending and returns; the next configuration change that reports
     * portrait sends the message instead.
     */
    void checkOrientation() {
        try {
            Logger.logDebug("checkOrientation");
            String orientation = LaunchConfig.getInstance().getOrientation();
            Configuration config = context.getResources().getConfiguration();
            Logger.logDebug("orientation:" + config.orientation);
            Logger.logDebug("mOrientation:" + orientation);
            if (orientation.equals("portrait")) {
                Logger.logDebug("setRequestedOrientation SCREEN_ORIENTATION_PORTRAIT");
                requestedOrientation = Configuration.ORIENTATION_PORTRAIT;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // 回転が終わるまで次の処理を待つ
                if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    // No message is sent here; handleConfigurationChange resumes the sequence.
                    orientationPending = true;
                    return;
                }
            } else {
                Logger.logDebug("setRequestedOrientation SCREEN_ORIENTATION_LANDSCAPE");
                requestedOrientation = Configuration.ORIENTATION_LANDSCAPE;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    orientationPending = true;
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing orientation setting, still falls through to the
            // message below so startup does not stall.
            Logger.logError("orientation error");
        }
        handler.sendMessage(handler.obtainMessage(messageCode++, null));
    }

    /**
     * Wraps the game view in nested containers, innermost first: the WebViewContainer (slot 7),
     * then a Jacket around it in jacket mode (slot 8), then a ResourceCheckView when resource
     * checking is on (slot 12). Whichever is outermost goes to the listener to be attached.
     * makeGameView reads statusBarSize and requestedOrientation, so their values at this call
     * decide the display size.
     */
    void loadView() {
        Logger.logDebug("loadView");
        View gameView = makeGameView();
        WebViewContainer contentView = new WebViewContainer(context, gameView, handler);
        GameViewManager.getInstance().setView(7, contentView);
        RelativeLayout layout;
        if (ServiceProvider.getInstance().isJacket()) {
            Logger.logDebug("Jacket Mode");
            layout = new Jacket(context, handler, contentView, LaunchConfig.getInstance().getAppId(), LaunchConfig.getInstance().getOrientation(), LaunchConfig.getInstance().getCookieUrl());
            GameViewManager.getInstance().setView(8, layout);
        } else {
            layout = contentView;
        }
        if (LaunchConfig.getInstance().getReschk()) {
            Logger.logDebug("*** Res Check Mode");
            ResourceCheckView resCheckView = new ResourceCheckView(context, layout);
            GameViewManager.getInstance().setView(12, resCheckView);
            layout = resCheckView;
        }
        runtimeListener.onViewAttached(layout);
    }

    /**
     * Returns true at once when the device clock is past a fixed start date. When the clock is
     * earlier or parsing fails, it shows a non-cancelable dialog whose OK button goes through
     * QuitOnClickListener and returns false; the dialog code is reached only then, because the
     * valid branch returns early.
     */
    private boolean isDateValid(){
    	boolean valid = true;
    	try{
    		Logger.logDebug("isDateCheck");
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    		Date startdate = sdf.parse("2010.11.20");
    		Date nowTime=new Date();
    		Logger.logDebug("startdate:"+startdate+" time:"+startdate.getTime());
    		Logger.logDebug("localtime:"+nowTime+" time:"+nowTime.getTime());
    		if(startdate.getTime()<nowTime.getTime()){
				return true;
    		}else{
    			valid=false;
    		}
    	}catch(Exception e){
    		valid=false;
    	}

		Logger.logDebug("isDateCheck Error");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogUtils.disableMenuKey(builder);
		builder.setMessage(context.getString(StringIds.DATE_ERROR_MESSAGE));
		builder.setPositiveButton("OK", new QuitOnClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		return valid;
	}

    /**
     * Pauses the runtime through the listener, then measures the status bar as display height
     * minus the height of the decor view in slot 0. Example: an 800-pixel display with a 775-pixel
     * decor view gives 25. A zero decor height (no status bar mode) and any negative result both
     * become 0.
     */
    final void updateStatusBarSize() {
        try {
            Logger.logDebug("setStatusBarSize");

            View decormView = GameViewManager.getInstance().getView(0);

        	// ランタイムを一時停止し、ステータスバーのサイズを測る
    		runtimeListener.onPause();

            int hAll = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            statusBarSize = hAll - decormView.getHeight();

            //ステータスバーを表示しないモードの場合
            if (decormView.getHeight() == 0) {
                statusBarSize = 0;
            }

            if (statusBarSize < 0) {
              statusBarSize = 0;
            }

            // On API 10 and below, a zero size on a non-resizable layout counts as not yet
            // measured: StatusBarSizeTask is scheduled after 100 ms and no step message is sent
            // from this call. The resizable flag is set in initialize as the inverse of the status
            // bar requirement.
            if (statusBarSize == 0 && !LaunchConfig.getInstance().isResizable() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                handler.postDelayed(new StatusBarSizeTask(this), 100);
                return;
            }
        } catch(Exception e) {
            // An exception still advances the sequence with the size stored so far.
            Logger.logError("setStatusBarSize error e:"+e.toString());
        }

        Logger.logDebug("mStatusBarSize:"+statusBarSize);
        handler.sendMessage(handler.obtainMessage(messageCode++, null));
    }

    /**
     * Orientation requested by checkOrientation, as a Configuration constant; landscape until that
     * runs.
     */
    int requestedOrientation = Configuration.ORIENTATION_LANDSCAPE;

    /**
     * Asks LaunchConfig for the display size, creates the game surface, optionally scales a
     * fixed-size surface into the display, stacks the other layers around it, and registers each
     * view in a numbered GameViewManager slot for later lookup.
     */
    final View makeGameView(){
        Logger.logDebug("makeGameView");

		LaunchConfig.getInstance().setDisplaySize(context, 0, statusBarSize, requestedOrientation, LaunchConfig.getInstance().isNormalMode());
		int[] displayArray= LaunchConfig.getInstance().getDisplaySize();
		int dispWidth=displayArray[0];
		int dispHeight=displayArray[1];
		GameSurfaceView2 gameSurface = new GameSurfaceView2(activity, LaunchConfig.getInstance().getRootDirectory(), LaunchConfig.getInstance().getAppId(), LaunchConfig.getInstance().getArguments(), LaunchConfig.getInstance().getDebug(), LaunchConfig.getInstance().getReschk());
		gameSurface.setSurfaceSize2(dispWidth, dispHeight);
		TouchHandler multiTouchHandler = null;
		RelativeLayout.LayoutParams paramGameSurface=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		try{
			// Fixed size is read as "WIDTHxHEIGHT". A value that does not split into exactly two
			// parts, a non-number, or any other exception leaves the surface full-screen with a
			// default TouchHandler; "-1x-1" also means no fixed size.
			String[] size=LaunchConfig.getInstance().getFixedSize().split("x");
			if(size.length==2){
				int argFixedWidth=Integer.parseInt(size[0]);
				int argFixedHeight=Integer.parseInt(size[1]);
				String logStr="w:"+argFixedWidth+" h:"+argFixedHeight;
				if(argFixedWidth!=-1 || argFixedHeight!=-1){
					int drawWidth=dispWidth;
					int drawHeight=dispHeight;
					int fixedWidth=argFixedWidth;
					int fixedHeight= argFixedHeight;
					String aspectStr=LaunchConfig.getInstance().getAspect();
					// Scales by the smaller stretch factor so the whole fixed image fits, centered
					// with bars. Example: display 800x480 and fixed 400x300 give stretches 2.0 and
					// 1.6, so the draw area is 640x480, starting at x 80, y 0, with a ratio of
					// 1.6.
					if(aspectStr.equals("fixed")){
						drawWidth=dispWidth;
						drawHeight=dispHeight;

						double widthStretch = (double) drawWidth/ (double)fixedWidth;
						double heightStretch = (double) drawHeight/ (double)fixedHeight;

						String fixlogStr="fw:"+widthStretch+" fh:"+heightStretch;

						if (widthStretch>heightStretch) {
							drawWidth= (int) ((double)fixedWidth*heightStretch);
							drawHeight=fixedHeight;
							drawHeight=(int) ((double)fixedHeight*heightStretch);
						} else {
							drawWidth= (int) ((double)fixedWidth*widthStretch);
							drawHeight=fixedHeight;
							drawHeight= (int) ((double)fixedHeight*widthStretch);
						}
					}else if(aspectStr.equals("original")){
						// Keeps the fixed pixel size unscaled and centered; 400x300 on an 800x480
						// display starts at x 200, y 90 with a ratio of 1.0.
						drawWidth=fixedWidth;
						drawHeight=fixedHeight;
					}else if(aspectStr.equals("width_fixed")){
						// Fills the display and derives the buffer height from the display aspect:
						// drawWidth comes out as dispWidth, and fixedHeight =
						// dispHeight*fixedWidth/drawWidth, so 800x480 with a fixed width of 400
						// gives a 400x240 buffer drawn at 800x480; the height from the setting is
						// not used.
						drawWidth=dispWidth;
						drawHeight=dispHeight;
						drawWidth=(int) (((double)dispWidth/(double)fixedWidth)*(double)fixedWidth);
						fixedHeight=dispHeight*fixedWidth/drawWidth;
						drawHeight=dispHeight;
					}else{
						// Any other aspect value stretches the fixed buffer over the whole
						// display, so the scale can differ per axis.
						drawWidth=dispWidth;
						drawHeight=dispHeight;
					}
					// The surface buffer is set to the game resolution while the view gets
					// drawWidth x drawHeight layout params, so the buffer is scaled into the draw
					// area.
					gameSurface.getHolder().setFixedSize(fixedWidth, fixedHeight);

					// Offset of the centered draw area and the width scale from buffer to screen,
					// both handed to TouchHandler; when the draw area equals the display the
					// offsets are 0.
					int drawStartX=(dispWidth-drawWidth)/2;
					int drawStartY=(dispHeight-drawHeight)/2;

					double drawRatio = (double) drawWidth/ (double)fixedWidth;

					multiTouchHandler = new TouchHandler(drawStartX, drawStartY, drawRatio);
					gameSurface.setSurfaceSize2(fixedWidth, fixedHeight);
					logStr="drawWidth:"+drawWidth+" drawHeight:"+drawHeight;
					logStr="drawStartX:"+drawStartX+" drawStartY:"+drawStartY;
					logStr="drawRatio:"+drawRatio;
					paramGameSurface=new RelativeLayout.LayoutParams(drawWidth,drawHeight);
					paramGameSurface.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
					paramGameSurface.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				}
			}
		}catch(Exception e){
			Logger.logDebug("not use fixed size");
		}



		TouchHandler multiTouch=multiTouchHandler;

		// Without a fixed size the default TouchHandler is used; either way one instance handles
		// surface touches, receives forwarded web form touches and becomes the content holder.
		if(multiTouch==null){
		    multiTouch=new TouchHandler();
		}

		// Views added later draw on top, so from bottom to top the stack is web form, optional
		// camera, optional movie, game surface, splash overlay, prepare view, centered progress
		// spinner and ad view. The extra layers start GONE, and the camera and movie layers exist
		// only when their requirements are enabled.
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.BLACK);

		gameSurface.setOnTouchListener(multiTouch);

		//progress bar
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
		progress.setVisibility(View.GONE);

		OverlayView splashView = new OverlayView(context, handler, dispWidth, dispHeight);

		View prepareView = new View(context);
		prepareView.setVisibility(View.GONE);

		View webFormView = new View(context);
		webFormView.setVisibility(View.GONE);
		// Touches on the web form layer go to the same handler as the game surface.
		webFormView.setOnTouchListener(new TouchForwarder(multiTouch));

		AbsoluteLayout cameraView = null;
		if(RequirementsUtil.getInstance().isBackgroundCameraEnabled()){
			cameraView = new AbsoluteLayout(context);
			cameraView.setVisibility(View.GONE);
		}

		AbsoluteLayout movieView = null;
		if(RequirementsUtil.getInstance().isBackgroundMovieEnabled()){
			movieView = new AbsoluteLayout(context);
			movieView.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams paramFill=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams paramCenterProgress=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramCenterProgress.addRule(RelativeLayout.CENTER_IN_PARENT, 1);


		layout.addView(webFormView, paramFill);
		if (cameraView != null) {
			layout.addView(cameraView, paramFill);
		}
		if (movieView != null) {
			layout.addView(movieView, paramFill);
		}
		layout.addView(gameSurface, paramGameSurface);

		layout.addView(splashView, paramFill);
		layout.addView(prepareView, paramFill);
		layout.addView(progress, paramCenterProgress);
		AdSense adSense = new AdSense(context);
		layout.addView(adSense, paramFill);
		GameViewManager.getInstance().setView(10, adSense);



		MyGgee.setProgress(layout, progress);

        // Normal mode also passes the spinner to MyDeviceUtil as the market progress indicator.
        if (LaunchConfig.getInstance().isNormalMode()) {
		    MyDeviceUtil.setMarketProgress(progress);
        } else {
		    MyGgee.setProgress(layout, progress);
        }


		// Slot numbers are the contract with the rest of the code: 1 layout, 2 surface (read by
		// the screenshot receiver), 3 splash, 4 progress, 5 prepare and 6 web form (both read by
		// checkViewVisibility), 10 ads, 13 camera and 14 movie, the last two only when created.
		GameViewManager.getInstance().setView(1, layout);
		GameViewManager.getInstance().setView(2, gameSurface);
		GameViewManager.getInstance().setView(3, splashView);
		GameViewManager.getInstance().setView(4, progress);
        GameViewManager.getInstance().setView(5, prepareView);
        GameViewManager.getInstance().setView(6, webFormView);
        if(cameraView!=null){
        	GameViewManager.getInstance().setView(13, cameraView);
        }
        if(movieView!=null){
        	GameViewManager.getInstance().setView(14, movieView);
        }
		GameViewManager.getInstance().setContentHolder(multiTouch);


		return layout;
    }

    /**
     * Performs one-time setup and reports whether the runtime may start. It returns true only if
     * the date check passes, external storage is mounted and, in manager mode, the requirement
     * version check succeeds; the date and storage failures each show a blocking dialog. Cookie,
     * query, cache, registry, trial manager and receiver setup run before those checks whatever
     * their outcome.
     */
    public boolean initialize(Intent intent){
    	boolean ret = false;

        Logger.logDebug("init");

    	// A .nomedia file keeps the Android media scanner out of the RuntimeApps folder; a failure
    	// to create it, for example when the folder does not exist, is ignored.
    	File file = new File(getRootDirectory()+"/.nomedia");
    	if (!file.isFile()) {
    		try {
				file.createNewFile();
			} catch (Exception e) {
			}
    	}

		SessionCookie.ensureCookieSyncManager(context);
		RequestQuery.initQuery(context);

		RequestQuery.clearWebCache(context,"nvme0oda4tyu3gjs");

        AppRegistry.getDatabaseName(context);

		TrialManager tm = TrialManager.getInstance();
		tm.attach(activity, handler);

		// The receiver must exist before it is registered just below; destroy unregisters this
		// same instance.
		createIntentReceiver();
		{
			final IntentFilter intentFilter = new IntentFilter("android.intent.action.vividruntime.finish");
			intentFilter.addAction("android.intent.action.vividruntime.installed");
			intentFilter.addAction("android.intent.action.vividruntime.uninstalled");
			intentFilter.addAction("android.intent.action.vividruntime.installerror");
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			// Screenshot actions are subscribed only in developer mode, and the receiver checks
			// the mode again when they arrive.
			if (LaunchConfig.getInstance().isDeveloperMode()) {
	  		  intentFilter.addAction("android.intent.action.vividruntime.screenshot");
	  		  intentFilter.addAction("android.intent.action.vividruntime.delete_screenshot");
	  	    }
			// Signature permission: only this app, apps signed alike and the system can send these.
			context.registerReceiver(gameIntentReceiver, intentFilter, "com.norratro.vividruntime.permission.RUNTIME_BROADCAST", null);
		}

    	//旧アドレスのcookieを移す
        Logger.logDebug("copyOldCookie");
        // Cookie migration runs only when this package acts as the launcher. When the old market
        // differs from the current one and no session key exists yet for the current API base URL,
        // the key is copied over from the old API address.
        if (!ServiceProvider.isNotLauncher(context)) {
	    	if (!RegionConfig.getInstance().getOldMarket(0).equals(RegionConfig.getInstance().getMarket(0))) {
	            String oldAddr = RegionConfig.getInstance().getOldMarket(2) + "app/1.0.0/api/";
	    		Logger.logDebug("oldaddr :" + oldAddr);
	    		Logger.logDebug("newaddr :" + ApiUrls.getApiBaseUrl());
	            if (SessionCookie.getSessionKey(context, ApiUrls.getApiBaseUrl(), true, false).length() == 0) {
	            	Logger.logDebug("### Copy cookie");
	            	SessionCookie.copyKey(ApiUrls.getApiBaseUrl(), oldAddr);
	            }
	    	}

	    	// The session key for the current base URL is then read again with different flags,
	    	// and the shared cookie is applied to that URL.
	    	SessionCookie.getSessionKey(context, ApiUrls.getApiBaseUrl(), true, true);
            SessionCookie.setCookieFromShared(context, ApiUrls.getApiBaseUrl());
		}

		//日付チェック
		if (isDateValid()){
            //SDカード利用不可時の判断
    		Logger.logDebug("isSDCardStatus");
    		String status = Environment.getExternalStorageState();
    		boolean validSDCard=false;
    		// Any state other than mounted blocks startup; shared (USB mass storage) gets its own
    		// message, and every other state gets the unmounted message. The dialog cannot be
    		// cancelled and its close button goes through ExitOnClickListener.
    		if (!status.equals(Environment.MEDIA_MOUNTED)) {
    			String message;
    			if (status.equals(Environment.MEDIA_SHARED)) {
    				// USBマスストレージ
    				message = context.getString(StringIds.SDCARD_SHARED_MESSAGE);
    			} else {
    				// 非搭載、もしくは未挿入
    				message = context.getString(StringIds.SDCARD_UNMOUNTED_MESSAGE);
    			}

    			AlertDialog.Builder builder = new AlertDialog.Builder(context);
                DialogUtils.disableMenuKey(builder);
                builder.setMessage(message);
                builder.setPositiveButton(context.getString(StringIds.CLOSE),new ExitOnClickListener(this));
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
    		}else{
    			validSDCard = true;
    		}

    		if(validSDCard){
    			boolean isAvailable = true;
    			// Only manager mode checks the requirement version, with DownloadApkClickListener
    			// passed to the check; a false result leaves ret false.
    			if(LaunchConfig.getInstance().isManagerMode()){
    				DownloadApkClickListener listener = new DownloadApkClickListener(this);
    				RequirementsUtil.getInstance();
    				isAvailable = RequirementsUtil.checkRequirementVersion(context, LaunchConfig.getInstance().getAppId(), listener);
    			}
    			if(isAvailable){
                	// The resizable flag derived below decides whether updateStatusBarSize retries
                	// a zero measurement.
                	RequirementsUtil.getInstance().init(context, LaunchConfig.getInstance().getRootDirectory(), handler, LaunchConfig.getInstance().getAppId());
                	UserConfig.getInstance().load(LaunchConfig.getInstance().getRootDirectory(), LaunchConfig.getInstance().getAppId());
                	LaunchConfig.getInstance().setResizable((!RequirementsUtil.getInstance().isStatusbarEnabled()));
            		//初期化済み
                	ret = true;
    			}

    		}
    	}
        return ret;

    }

    /**
     * Decides whether a new intent resumes quietly, starts directly or shows a redirect dialog.
     * onResume stays true only for a VIEW action in normal mode, or for an appid the registry does
     * not know while the current app is the game center id. An intent for the current app returns
     * silently unless it carries an openurl, opensns, openticket or opengame extra. Any exception
     * while reading the intent also just returns.
     */
    public void handleNewIntent(final Intent intent, final FinishDialog fd) {
        Logger.logDebug("newIntent:"+intent.toString());
        String mAppID = LaunchConfig.getInstance().getAppId();
        Logger.logDebug("mAppID : "+mAppID);

        boolean onResume=true;

        try{
            String action = intent.getAction();
            Logger.logDebug("action:"+action);

            if(Intent.ACTION_VIEW.equals(action)){
                if (!LaunchConfig.getInstance().isNormalMode()) {
                    onResume=false;
                }
            }else{
                String appid = intent.getStringExtra("appid");

                //appidがない場合はマーケット起動
                if(appid==null){
                    appid="com.galsanix.gamecenter";
                    onResume=false;
                }else{
                    Logger.logDebug("appid:"+appid);
                    Logger.logDebug("mAppID:"+mAppID);
                    // Example: with the game center running and an appid unknown to the registry,
                    // onResume stays true and the intent is started directly; an installed appid
                    // leads to the redirect dialog instead.
                    if(AppRegistry.hasApp(context, appid) || !mAppID.equals("com.galsanix.gamecenter")){
                        onResume=false;
                    }
                }

                if(appid.equals(mAppID)){
                    if(intent.hasExtra("openurl")){
                        Logger.logDebug("c2dm open url popoup");
                    }else if(intent.hasExtra("opensns")){
                        Logger.logDebug("c2dm open sns popoup");
                    }else if(intent.hasExtra("openticket")){
                        Logger.logDebug("c2dm open ticket popoup");
                    }else if(intent.hasExtra("opengame")){
                        Logger.logDebug("c2dm open game popoup");
                    }else{
                        Logger.logDebug("onNewIntent on resume");
                        return;
                    }
                }
            }
        }catch(Exception e){
            Logger.logDebug("error:"+e.toString());
            return;
        }

        if (!ServiceProvider.isNotLauncher(context)) {
            // In launcher mode the intent is retargeted to IntentReceiverActivity in this package,
            // so both branches below deliver it there.
            intent.setClassName(context.getPackageName(), IntentReceiverActivity.class.getName());
        }

        //リダイレクトなら終了ダイアログ
        if(!onResume){
            // Chooses the name given to the dialog: the registry entry's id when found, the raw
            // appid for an unknown app with playtype manager, and the default app name for a
            // missing appid, any other unknown app or any exception.
            String appid;
            try{
                appid = intent.getStringExtra("appid");
                if(appid==null){
                    appid = context.getString(StringIds.DEFAULT_APP_NAME);
                }else{
                    AppEntry appObj = AppRegistry.getAppInfo(context, appid);
                    if(appObj==null){
                        if(intent.hasExtra("playtype") && intent.getStringExtra("playtype").equals("manager")){
                        }else{
                            appid = context.getString(StringIds.DEFAULT_APP_NAME);
                        }
                    }else{
                        appid = appObj.id;
                    }
                }
            }catch(Exception e){
                appid = context.getString(StringIds.DEFAULT_APP_NAME);
            }
            fd.showRedirectDialog(intent, appid);
        }else{
            //リダイレクトじゃないのでそのまま移動
            runtimeListener.onLaunchReady();
            try{
                context.startActivity(intent);
            }catch(Exception e){

            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * While a rotation is pending, each configuration change is compared with the requested
     * orientation, and only a match clears the flag and sends the next step message; changes with
     * no pending rotation are ignored.
     */
    public final void handleConfigurationChange(Configuration config) {
    	if (orientationPending) {
    		String message = "orientation            :" + config.orientation;
    		String lager = "mStateOrientationVaules:" + requestedOrientation;

    		if (requestedOrientation == config.orientation) {
    			orientationPending = false;
                handler.sendMessage(handler.obtainMessage(messageCode++, null));
    		}
    	}
    }

    /**
     * Manager mode adds only the resource check item (103), and only when reschk is on; other
     * modes add my page (2, jacket mode only), edit (3) and game center (5). Volume, vibration,
     * screenshot and close are added in every mode. These ids must match the cases in
     * selectOptionMenu.
     */
    public void createOptionMenu(Menu menu) {
    	if (LaunchConfig.getInstance().isManagerMode()) {
    		if (LaunchConfig.getInstance().getReschk()) {
    			menu.add(Menu.NONE, 103, 0 ,StringIds.MENU_RES_CHECK).setIcon(android.R.drawable.ic_menu_preferences);
    		}
    	} else {
    		if (ServiceProvider.getInstance().isJacket()) {
      		  menu.add(Menu.NONE, 2, 0 ,StringIds.MENU_MYPAGE).setIcon(DrawableIds.ICON_MYPAGE);
      	    }
    		menu.add(Menu.NONE, 3, 0 ,StringIds.MENU_EDIT).setIcon(android.R.drawable.ic_menu_edit);
    		menu.add(Menu.NONE, 5, 0 ,StringIds.MENU_GAMECENTER).setIcon(DrawableIds.ICON_GAMECENTER);
    	}

	    menu.add(Menu.NONE, 101, 0 ,R.string.menu_volume).setIcon(android.R.drawable.ic_lock_silent_mode_off);
	    menu.add(Menu.NONE, 100, 0 ,R.string.menu_vibration).setIcon(android.R.drawable.ic_menu_preferences);
	    menu.add(Menu.NONE, 4, 0 ,R.string.menu_screenshot).setIcon(android.R.drawable.ic_menu_camera);
	    menu.add(Menu.NONE, 1, 0 ,StringIds.CLOSE).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
  	}

    /**
     * Dispatches on the item ids from createOptionMenu; any exception, such as a missing view
     * slot, is logged and the action is dropped.
     */
    public final void selectOptionMenu(MenuItem item, FinishDialog fd) {
    	Logger.logDebug("selectOptionMenu");

    	try {
    		switch (item.getItemId()) {
    			case 4:
      	             // The screenshot work runs on a new thread so the menu callback returns at
      	             // once.
      	             new Thread(new ScreenshotTask(this)).start();
    		      break;
    			//閉じる
    			case 1:
    				fd.showFinishDialog(true);
    				break;
    			case 3:
    				runtimeListener.onUrlOpen(LaunchConfig.getInstance().getAppId());
    				break;
    			//マイページ
    			case 2:
    			    // Slot 8 holds a Jacket only in jacket mode, which is also the only mode that
    			    // adds this item.
    			    Jacket jacket=(Jacket) GameViewManager.getInstance().getView(8);
    			    jacket.setAddPost("targetPageCode=MYPAGE");
					jacket.openJacket(LaunchConfig.getInstance().getAppId());
    			    break;
    			case 5:
    			    AnalyticsTracker.trackPage("gogamecenter");
    			    // A null URL is passed to onUrlOpen for the game center entry.
    			    runtimeListener.onUrlOpen((String)null);
    				break;
    			 case 103:
    				 ((ResourceCheckView) GameViewManager.getInstance().getView(12)).showSettingsDialog();
    				 break;
    			 case 100:
    				 new SettingsDialog(activity).showToggleDialog();
    		      break;
    			 case 101:
    				 new SettingsDialog(activity).showVolumeDialog();
    		      break;
    			 case 102:
    				 new LicenseDialog(context).showLicenses();
    		      break;
    		}
    	}catch(Exception e){
    		Logger.logError("selectOptionMenu error e:"+e.toString());
    	}
    }

    /**
     * @param intentObject 現在のIntent　パラメータ取得用
     */
    public void launchGame(String appid, Intent intent, Intent intentObject) {
        // Builds a new explicit intent for IntentReceiverActivity: root directory, appid and empty
        // arguments first, then playtype and arguments from intent when present, and, when
        // intentObject has playtype manager, its orientation, size, aspect, fullscreen and debug
        // extras as well. A later putExtra replaces an earlier one under the same key, so the
        // manager playtype wins. reschk is sent as boolean true whatever its original value.
        // intentObject must not be null; any exception skips the start and the kill and is
        // dropped.
        try{
			String rootDirectory = getRootDirectory();
			runtimeListener.onLaunchReady();

			Intent runApp = new Intent(Intent.ACTION_MAIN);
			runApp.setComponent(new ComponentName(context.getPackageName(), IntentReceiverActivity.class.getName()));
			runApp.putExtra("rootdirectory", rootDirectory);
			runApp.putExtra("appid", appid);
			runApp.putExtra("arguments", new String[]{});
	        if(intent != null){
	        	String appendStr = "append:"+intent;
	            if(intent.hasExtra("playtype")){
	            	runApp.putExtra("playtype", intent.getStringExtra("playtype"));
	            }
	            if(intent.hasExtra("arguments")){
	            	runApp.putExtra("arguments", intent.getStringArrayExtra("arguments"));
	            }
	        }
			if(intentObject.hasExtra("playtype") && intentObject.getStringExtra("playtype").equals("manager")){
				runApp.putExtra("playtype", intentObject.getStringExtra("playtype"));
				if(intentObject.hasExtra("orientation")){
					runApp.putExtra("orientation", intentObject.getStringExtra("orientation"));
				}
				if(intentObject.hasExtra("fixedsize")){
					runApp.putExtra("fixedsize", intentObject.getStringExtra("fixedsize"));
				}
				if(intentObject.hasExtra("aspect")){
					runApp.putExtra("aspect", intentObject.getStringExtra("aspect"));
				}
				if(intentObject.hasExtra("fullscreen")){
					runApp.putExtra("fullscreen", intentObject.getStringExtra("fullscreen"));
				}
				if(intentObject.hasExtra("debug")){
					runApp.putExtra("debug", intentObject.getStringExtra("debug"));
				}
				if(intentObject.hasExtra("reschk")){
					runApp.putExtra("reschk", true);
				}
			}
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			runApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(runApp);
			android.os.Process.killProcess(android.os.Process.myPid());
		}catch(Exception e){
			String msg = "launchGame error:"+e.toString();
		}
    }

    /**
     * Starts IntentReceiverActivity with no appid or root directory; a non-null url is sent as the
     * arguments pair {url, "gototop"}, while a null url sends no arguments. Like launchGame it
     * notifies the listener first and kills the process after starting.
     */
    public void launchMarket(String url){
        try{
        	Logger.logDebug("launchMarket appid:"+url);
            runtimeListener.onLaunchReady();

            Intent runApp = new Intent(Intent.ACTION_MAIN);
            runApp.setComponent(new ComponentName(context.getPackageName(), IntentReceiverActivity.class.getName()));
            if(url!=null){
            	runApp.putExtra("arguments", new String[]{url,"gototop"});
            }
            context.startActivity(runApp);
            android.os.Process.killProcess(android.os.Process.myPid());
        }catch(Exception e){
        	Logger.logDebug("launchMarket error:"+e.toString());
        }
    }

    protected final Activity getActivity() {
        return activity;
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Returns the Configuration constant set by checkOrientation, landscape before it runs.
     */
    public final int getRequestedOrientation() {
    	return requestedOrientation;
    }

    public void stop(){
		Logger.logDebug("stop");
    }

    public final void destroy() {
        Logger.logDebug("destroy");

        try {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when initialize did not run; it is swallowed so destroy works in
        // any state.
        context.unregisterReceiver(gameIntentReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Advances the startup sequence by one step with no check.
     */
    public final void initRuntimeView(){
        Logger.logDebug("initRuntimeView");
        handler.sendMessage(handler.obtainMessage(messageCode++, null));
    }

    /**
     * Sends the same advance as initRuntimeView; it is protected and not final, so subclasses can
     * override it.
     */
    protected void checkAdvance() {
    	Logger.logDebug("Game checkAdvance");

    	handler.sendMessage(handler.obtainMessage(messageCode++,null));
    }

    /**
     * When both the prepare view (slot 5) and the web form view (slot 6) exist and the web form is
     * not GONE, a ForceLayoutTask is posted on the handler 1 ms later; missing views or exceptions
     * do nothing.
     */
    public final void checkViewVisibility(){
    	try{
	        View view = GameViewManager.getInstance().getView(5);
	        View webformView = GameViewManager.getInstance().getView(6);
	        if(view!=null && webformView!=null){
	        	String logStr="bg:"+webformView.getVisibility();
	        	if(webformView.getVisibility()!= View.GONE){
	        		handler.postDelayed(new ForceLayoutTask(this), 1);
	        	}
	        }
    	}catch(Exception e){
    	}
    }

    /**
     * Protected so subclasses can supply a different receiver; it has to run before the
     * registration in initialize.
     */
    protected void createIntentReceiver() {
        gameIntentReceiver = new GameIntentReceiver(this);
    }

/**
 * Handles the runtime broadcasts registered in initialize plus headset plug events, for the
 * manager it holds.
 */
public static class GameIntentReceiver extends BroadcastReceiver {
    final LaunchGameManager manager;

    protected GameIntentReceiver(LaunchGameManager launchGameManager) {
        manager = launchGameManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String logStr = "ApplicationsIntentReceiver:" + intent;

        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // The headset plug broadcast reports state 1 for plugged and 0 for unplugged; a
            // missing extra counts as unplugged.
            boolean plugged = (intent.getIntExtra("state", 0) == 1);
            String pluggedStr = "plugged:" + plugged;
            MyDevice.setHeadsetPluged(plugged, context);

        } else if (intent.getAction().equals("android.intent.action.vividruntime.screenshot")) {
            // スクリーンショット
            if (!LaunchConfig.getInstance().isDeveloperMode()) {
                return;
            }

            FileOutputStream out = null;
            try {
                GameSurfaceView2 surface = (GameSurfaceView2) GameViewManager.getInstance().getView(2);
                int w = surface.getSurfaceWidth();
                int h = surface.getSurfaceHeight();
                // One int per surface pixel, sized from the surface in slot 2;
                // Runtime.waitScreenshot receives 5000, the buffer and its length, and a false
                // result posts the failure toast instead of saving.
                int[] imageBuffer = new int[w * h];
                boolean isScreenshot = Runtime.waitScreenshot(5000, imageBuffer, imageBuffer.length);
                if (isScreenshot) {
                    String dirPath = LaunchGameManager.getRootDirectory() + "/screenshot/";
                    File dir = new File(dirPath);
                    if (!dir.isDirectory()) {
                        new File(dirPath).mkdirs();
                    }

                    // The file name comes from the current time in yyyyMMdd_hhmmss form, inside
                    // the screenshot folder created just above if missing.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_hhmmss");
                    String fileName = format.format(new Date().getTime());

                    out = new FileOutputStream(dirPath + fileName + ".png");
                    // The ints are read as ARGB_8888 pixels and written as PNG; the quality value
                    // of 100 has no effect for PNG, which is lossless.
                    Bitmap bitmap = Bitmap.createBitmap(imageBuffer, w, h, Bitmap.Config.ARGB_8888);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();

                    final String imageFilePath = dirPath + fileName + ".png";
                    // Toasts are posted through the manager's handler rather than shown from the
                    // receiver; the saved path goes to the success message.
                    manager.handler.post(new ToastMessageTask(this, imageFilePath));
                } else {
                    manager.handler.post(new GameReceiverScreenshotToast(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
                manager.handler.post(new GameReceiverScreenshotErrorToast(this));
            } finally {
                // Once opened, the stream is closed in every outcome; a close failure is ignored.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ie) {
                        // ignored
                    }
                }
            }
        } else if (intent.getAction().equals("android.intent.action.vividruntime.delete_screenshot")) {
            // スクリーンショットを削除
            if (!LaunchConfig.getInstance().isDeveloperMode()) {
                return;
            }

            String dirPath = LaunchGameManager.getRootDirectory() + "/screenshot/";
            File dir = new File(dirPath);
            // Removes the whole screenshot folder with its contents.
            FileUtils.deleteRecursively(dir);
        } else if (intent.getAction().equals("android.intent.action.vividruntime.finish")) {
            // Debug state is cleared before the listener is told to exit.
            LaunchConfig.getInstance().clearDebug(false);
            manager.runtimeListener.onExit();
        } else if (intent.getAction().equals("android.intent.action.vividruntime.installed")) {
            // Install results are forwarded to static Runtime handlers, with no data taken from
            // the intent.
            Runtime.installed();
        } else if (intent.getAction().equals("android.intent.action.vividruntime.uninstalled")) {
            Runtime.uninstalled();
        } else if (intent.getAction().equals("android.intent.action.vividruntime.installerror")) {
            Runtime.install_error();
        }
    }
}
}
