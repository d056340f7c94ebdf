/*
 * Activity that hosts the runtime. onCreate reads launch data and picks a launch manager by mode:
 * market, foreground or plain game. On the normal path it also sets a placeholder view and may
 * start RuntimeInitActivity. Lifecycle, focus, configuration and result callbacks go to the
 * runtime, the manager and the extension manager. Key events reach the runtime unless the finish
 * popup is showing. Other threads reach it through handler messages. Shutdown runs through
 * finishActivity and quitRuntime, and a static flag carries the quitting state to later instances
 * in the same process.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galsanix.vividruntime.launcher.extension.ExtensionManager;
import com.galsanix.vividruntime.launcher.extension.MyDevice;
import com.galsanix.vividruntime.launcher.layout.StereoManager;
import com.norratro.adview.adwall.AdWallLauncher;
import com.norratro.adview.AdContainer;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.utils.http.DeviceIdUtil;

import java.util.Timer;

/**
 * Launcherルートアプリケーション
 */
public class Launcher extends Activity 
{

    /**
     * Set by finishApp. It makes onPause and onResume skip the runtime pause and resume, and makes
     * onDestroy kill the process instead of calling quitRuntime.
     */
    private boolean finishRequested = false;
    
	/**
	 * Static, so it outlives this Activity. Once quitRuntime has run, a later onCreate in the same
	 * process relaunches the game directly when initialize succeeds.
	 */
	private static boolean runtimeQuitting = false;
	private FinishDialog popupManager;
    boolean destroyed = false;
    boolean paused = false;
    /**
     * Holds the result Intent before launchRuntime. A new instance starts with null, so onCreate's
     * relaunch path passes null.
     */
    Intent pendingIntent = null;
    LaunchGameManager gameManager = null;
    ExtensionManager extensionManager = null;
    
    /**
     * Replaced by each onCreate; dispatchKeyEvent hands it every key event.
     */
    public static KeyHandlerManager keyEventHandler = null;
    
    // runtimeからの通知を受け取る
    LauncherListener launchListener = new LauncherCallbackImpl(this);
    
    // thread間通信
    final android.os.Handler handler = new LauncherMessageHandler(this);
    
    // for Service
    ServiceConnection serviceConnection = new LauncherServiceConnection(this);
    
    // Activity stop
    final void finishActivity()
    {
        // Teardown order: stop the manager, release the views in slots 10 and 11, clear all views,
        // stop extensions, unbind the service, pause the trial, then call finish(). An exception
        // outside the inner unbind try skips every later step, finish() included, and is only
        // logged.
        try
        {
            Logger.logInfo("finishActivity");

            if(null != gameManager)
            {
                gameManager.stop();
            }
            
            if( GameViewManager.getInstance().getView(10) != null )
            {
                ((AdSense)(GameViewManager.getInstance().getView(10))).stopAll();
            }
            if( GameViewManager.getInstance().getView(11) != null )
            {
                GameViewManager.getInstance().getView(11);
                AdContainer.destroyAll();
            }
            
            GameViewManager.getInstance().clearAll();
            
            if(null != extensionManager)
            {
                extensionManager.runtime_stop();
                extensionManager.stop();
            }

            try
            {
                // Uses the same condition as the unbind in onDestroy.
                if(false == LaunchConfig.getInstance().isNormalMode() && true == ServiceProvider.getInstance().getEnableForegroundService())
                {
                    Logger.logInfo("unbind service");
                    unbindService(serviceConnection);
                }
            }
            catch(Exception e)
            {
                Logger.logError("ServiceManager.getEnableForegroundService() error e:"+e.toString());
            }
            
            TrialManager.getInstance().pause();

            
            Logger.logInfo("finish");
            finish();
        }
        catch(Exception e)
        {
            Logger.logError("finishActivity error e:"+e.toString());
        }        
    }
    
	final void quitRuntime()
	{
		Logger.logInfo("RuntimeQuit : "+runtimeQuitting);
		
		// The flag is set back to false only in onCreate's normal path, which runs only while it
		// is already false, so this body runs once per process. Outside debug mode, two daemon
		// timers follow at 500 ms and 10 s; daemon timers do not keep the VM alive.
		if (!runtimeQuitting) {
		    
		    // The stored app id is cleared only when running as the launcher.
		    if(false == ServiceProvider.isNotLauncher(Launcher.this))
		    {
		        Logger.logInfo("IntentReceiverActivity.InitializationAppID");
		        IntentReceiverActivity.clearAppId();
		    }
		    
			// The finish request and the flag are set before Runtime.quit, so any call during the
			// quit already sees runtimeQuitting as true.
			LaunchConfig.getInstance().requestFinish(true);
			runtimeQuitting = true;
			Runtime.quit();
			
			Logger.logInfo("finish timer start");
			if(false == LaunchConfig.getInstance().getDebug())
			{
    			new Timer(true).schedule(new LauncherFinishTimerTask(this), 500);
        		Logger.logInfo("timer start");
        		new Timer(true).schedule(new KillProcessTimerTask(this), 10000);
			}
		}
	}
	
	public final void finishApp()
	{
        Logger.logInfo("appFinish start");
        finishRequested = true;

        // The exit is posted rather than run here, so it runs on the handler's looper and this
        // method returns at once.
        handler.post(new LauncherDelayedExit(this));
        
        Logger.logInfo("appFinish end");
	}
    
    public final void launchRuntime(String appId)
    {
        Logger.logInfo("launchRuntime appid:"+appId);
        // launchRuntime, launchMarket and launchFinish each post one code (2, 3 and 6), the first
        // two carrying the app id as obj. Each then blocks the calling thread for 100 ms; an
        // interrupt only ends that wait early.
        Message message = handler.obtainMessage(2, appId); 
        handler.sendMessage(message);
        try
        {
            Thread.sleep(100);
        }
        catch(Exception e){}
    }
    
    protected final void viewFocusChange(boolean hasFocus)
    {
        Logger.logInfo("viewFocusChange");
        
        // Focus events are ignored once the Activity is finishing.
        if (!isFinishing()){
            extensionManager.focusChange(hasFocus);
        }
    }
    
    public final void launchFinish()
    {
        Logger.logInfo("launchFinish");
        Message message = handler.obtainMessage(6, null); 
        handler.sendMessage(message);
        try
        {
            Thread.sleep(100);
        }
        catch(Exception e){}        
    }
    
    public final void launchMarket(String appId)
    {
        Logger.logInfo("launchMarket appid:"+appId);
        Message message = handler.obtainMessage(3, appId); 
        handler.sendMessage(message);
        try
        {
            Thread.sleep(100);
        }
        catch(Exception e){}        
    }
    
    protected final void viewFocusChanged(boolean hasFocus)
    {
        Logger.logInfo("viewFocusChanged");
        
        if (!isFinishing()){
            extensionManager.focusChanged(hasFocus);
            
            // Regaining focus also has the manager recheck its view visibility.
            if(hasFocus)
            {
                gameManager.checkViewVisibility();
            }
        }
    }
    

    
    @Override
    public synchronized boolean dispatchKeyEvent (KeyEvent event)
    {
        // Stays true for the back and camera keys; volume and other keys return what super
        // reports.
        boolean handled = true;
        
        int keycode = event.getKeyCode();
        int action  = event.getAction();
        
        // Only down and up actions reach the runtime, and neither does while the finish popup is
        // showing.
        switch(action)
        {
        case KeyEvent.ACTION_DOWN:
            if(false==popupManager.isShowing())
            {
                Runtime.keyDown(keycode, event.getUnicodeChar(), event.getRepeatCount());
            }
            break;
        case KeyEvent.ACTION_UP:
            if(false==popupManager.isShowing())
            {
                Runtime.keyUp(keycode, event.getUnicodeChar(), event.getRepeatCount());
            }
            break;
        }

        // Every event also goes to keyEventHandler, whatever its action or the popup's state.
        keyEventHandler.dispatchKeyEvent(event);

        switch(keycode)
        {
        case KeyEvent.KEYCODE_BACK:
           // The popup opens on a long-press down of back without Alt while no popup shows, or on
           // any back down when single-finish is set. Every other back event goes to super.
           if((event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress() && false == popupManager.isShowing() && false == event.isAltPressed())
                   || (event.getAction() == KeyEvent.ACTION_DOWN && ServiceProvider.getInstance().isSingleFinish() ))
            {
               try
               {
                   // Back presses from a gamepad do not open the finish dialog
                   if(Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT && (event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                	   // Leaving the switch here skips super, and the event still counts as
                	   // handled.
                	   break;
                   }
               }
               catch(Exception e){
               }
               Logger.logInfo("finish popup draw");
               popupManager.showDefaultFinish();
            }
            else 
            {
                super.dispatchKeyEvent(event);
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // The press is flagged on MyDevice, and super still gets the key.
            MyDevice.setVolumeButtonPushed(true);
            handled = super.dispatchKeyEvent(event);
            break;
        case KeyEvent.KEYCODE_CAMERA: // the camera key is ignored
            break;
        default:
            handled = super.dispatchKeyEvent(event);
           break;
        }
        return handled;
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        Logger.logInfo("onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode+" data:"+data);
        
        // Request 65539 hands off to launchMarket, or stores the Intent in pendingIntent and calls
        // launchRuntime, both using the appid extra. Both cases return early, so the extension
        // manager never sees them. Request 65540 finishes and kills the process in both branches;
        // result 131077 first restarts the Activity from its original Intent.
        switch(requestCode)
        {
        case 65539:
            if(resultCode == 131075)
            {
                launchMarket(data.getStringExtra("appid"));
                return;
            }
            else if(resultCode==131078)
            {
                pendingIntent = data;
                launchRuntime(data.getStringExtra("appid"));
                return;
            }
            break;
            
        case 65540:
            if( resultCode == 131077)
            {
                // Captured before finishActivity so the same launch can be started again.
                Intent oldIntent = getIntent();
                finishActivity();
                try{startActivity(oldIntent);}catch(Exception e){}

                android.os.Process.killProcess(android.os.Process.myPid());
                
            }
            else
            {
                finishActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            break;
        }        
        
        // Other request codes, and 65539 results not matched above, reach the extension manager.
        if( null != extensionManager) extensionManager.extActivityResult(requestCode, resultCode, data);
    }


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Logger.logInfo("onConfigurationChanged:"+newConfig.toString());

		// Extensions hear of the change before the manager, and a failure in the manager ends the
		// Activity.
		if(null != extensionManager) extensionManager.configurationChanged();

		try
		{
			if(null != gameManager)
			{
				gameManager.handleConfigurationChange(newConfig);
			}
		}
		catch(Exception e)
		{
			Logger.logError("onConfiguration changed error");
			finishActivity();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Logger.logInfo("********** onCreate");
        Logger.logIntentExtras(getIntent());
        
        // Replaced on each creation, so the static handler always belongs to the latest Activity.
        this.keyEventHandler = new KeyHandlerManager(this);
        
        Runtime.set(this);
    
        // Must run before anything asks LaunchConfig for the app id or mode, as the next lines do.
        LaunchConfig.getInstance().readLaunchData(this, getIntent());
        
        ServiceProvider.getInstance().setAppId(LaunchConfig.getInstance().getAppId());
        
        popupManager = new FinishDialog(this, launchListener);

        // Normal mode uses the market manager. Otherwise it uses the foreground manager when not
        // running as the launcher, else the plain game manager.
        if(true == LaunchConfig.getInstance().isNormalMode())
        {
            gameManager = new LaunchMarketManager(this,this, launchListener);
        }
        else
        {
            if(true == ServiceProvider.isNotLauncher(Launcher.this))
            {
                gameManager = new ForegroundLaunchManager(this,this,launchListener);
            }
            else
            {
                gameManager = new LaunchGameManager(this,this,launchListener);
            }
        }

       // Nothing below runs if initialize returns false, so no content view is set.
       if(true == gameManager.initialize(getIntent()))
       {
           // A quit has already started in this process, so the game is relaunched with the appid
           // extra instead of repeating setup.
           if(runtimeQuitting)
           {
               Logger.logInfo("mQuitTimer check:"+runtimeQuitting);
               String appId = getIntent().getStringExtra("appid");
               
               gameManager.launchGame(appId, pendingIntent, getIntent());
           }
           else if( DeviceIdUtil.getDeviceId(getApplicationContext()).equals("") )
           {
               // An empty device id leads to a non-cancelable dialog whose only button exits.
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               DialogUtils.disableMenuKey(builder);
               
               builder.setCancelable(false);
               builder.setMessage(getString(StringIds.f_NoExternalPermission));
               
               builder.setPositiveButton(getString(StringIds.f_Exit), new LauncherExitClickListener(this));
               builder.show();
           }
           else
           {
               runtimeQuitting = false;
               paused = false;
               
               AnalyticsTracker.startTracker(this,LaunchConfig.getInstance().getAppId());

               try
               {
                   // When isResizable is false, the window is forced out of fullscreen here;
                   // onResume sets fullscreen when it is true.
                   boolean isFullScreen = LaunchConfig.getInstance().isResizable();
                   
                   Logger.logInfo("setWindowScreen:"+isFullScreen);
                   
                   if(isFullScreen == false)
                   {
                	   getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                	   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                   }
               }
               catch( Exception e)
               {
                   
               }
               
               // Any launch type other than 0 routes the volume keys to the music stream.
               if( 0 != LaunchConfig.getInstance().getLaunchType())
               {
                   this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
               }
               
               // Slot 0 gets a plain View that also becomes the content; onWindowFocusChanged
               // calls initRuntimeView only while slot 0 holds a view.
               View view = new View(this);
               GameViewManager.getInstance().setView(0, view);
               this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
               
               {
                   AdWallLauncher.preloadSponsorPay(this);
                   
                   // start the initialization activity when no GL info is stored yet
                   if(!RuntimeInitActivity.hasGlInfo(this))
                   {
                       // The result returns with request code 65544. onActivityResult's switch
                       // does not match it, so only the extension manager receives it.
                       Intent initIntent = new Intent(this, RuntimeInitActivity.class);
                       startActivityForResult(initIntent,65544);
                    }
               }

               Logger.logInfo("onCreate finish");
           }
       }
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if(null != gameManager)
		{
			gameManager.createOptionMenu(menu);
		}
		// Always true, so the menu the manager built is shown.
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.logInfo("onDestroy");

		// Shutdown order: stop extensions, unbind, flush analytics, destroy the manager,
		// unregister the trial, then call finishActivity only if finish() was not called first.
		// The last step depends on finishRequested: a requested finish kills the process at once,
		// and anything else goes through quitRuntime and its timers.
		if(null != extensionManager) extensionManager.stop();
		
        try
        {
            if(false==LaunchConfig.getInstance().isNormalMode() && true==ServiceProvider.getInstance().getEnableForegroundService()) 
            {
                Logger.logInfo("unbind service");
                unbindService(serviceConnection);
            }
        }
        catch(Exception e)
        {
            
        }
		
		AnalyticsTracker.flushTracker();
		
		gameManager.destroy();
		
        TrialManager.getInstance().unregister();
		if( false == isFinishing())
		{
		    Logger.logInfo("onDestroy finishActivity");
		    finishActivity();
		}
		
		destroyed = true;
        if(finishRequested)
        {
            Logger.logInfo("onDestroy kill process");
            android.os.Process.killProcess(android.os.Process.myPid());        
        }
        else
        {
            quitRuntime();            
        }
	}

    @Override
	protected void onNewIntent(Intent intent)
	{
        // New intents go to the manager along with the finish popup.
        gameManager.handleNewIntent(intent,popupManager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    try
	    {
	        if(null != gameManager)
	        {
	            gameManager.selectOptionMenu(item,popupManager);
	        }		    
	    }
	    catch(Exception e)
	    {
	    }
		// Always returns false; exceptions from the manager are swallowed.
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Logger.logInfo("onPause");

		paused = true;
		
        // Pause work depends on slot 2 holding a view; without one, only the paused flag changes.
        if( GameViewManager.getInstance().getView(2) != null ) {
            if(!finishRequested){
                Logger.logInfo("Runtime.pause");
                Runtime.pause();
            }
            if(null != extensionManager) extensionManager.pause();
            
            // True only when the finish popup was open. The popup is then dismissed and the flag
            // goes to disableStereo.
            boolean is_stereo_showing = false;
            if (this.popupManager.isShowing()){
                is_stereo_showing = true;
                this.popupManager.dismiss();
            }
            
            StereoManager.getInstance().disableStereo(is_stereo_showing);
            
        }
		

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Logger.logInfo("onRestart");
		try{com.flurry.android.e.a(this);}catch(Exception e){}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.logInfo("onResume");
        
		paused = false;
		
        // Read once here; slot 2 is read again further down for the runtime resume.
        View runtimeView = GameViewManager.getInstance().getView(2);
		if(runtimeView != null)
		{
		    if(LaunchConfig.getInstance().isResizable())
		    {
			    Logger.logInfo("set fullscreen");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			}
		    
		    // From API 9 on, orientation 2 from the manager, or the default 2 when there is no
		    // manager, makes the view hide and show again. A 200 ms sleep on the main thread sits
		    // between the two, before the view takes focus.
		    if(Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT)
		    {
		        
		        int orientation;
		        if( null != gameManager )
		        {
		            orientation = gameManager.getRequestedOrientation();
		        }
		        else
		        {
		            orientation = 2;
		        }
		        
		        Logger.logInfo("orientation="+orientation);
		        
		        if(orientation == 2)
		        {
		            try{
		                runtimeView.setVisibility(View.INVISIBLE);
		                try
		                {
		                    Thread.sleep(200);
		                }
		                catch(Exception e){}
		                runtimeView.setVisibility(View.VISIBLE);
		                runtimeView.requestFocus();
		            }catch(Exception e){}
		        }
		    }
		    
            runtimeView.requestFocus();
		}
		
		// Extensions resume whether or not slot 2 holds a view, unlike onPause, where their pause
		// depends on it.
		if(null != extensionManager) extensionManager.resume();

		// Mirrors onPause: skipped after finishApp, and stereo is reapplied after the runtime
		// resumes.
		if( GameViewManager.getInstance().getView(2) != null ) {
            if(!finishRequested) {
                Logger.logInfo("Runtime.resume");
                Runtime.resume();
            }
        
            StereoManager.getInstance().applyEnabled();
            
        }
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.logInfo("onStart");
		try{com.flurry.android.e.a(this, "YOUR_FLURRY_API_KEY");}catch(Exception e){}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.logInfo("onStop");
	}
    
    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged (hasFocus);
        
        Logger.logInfo("onWindowFocusChanged hasFocus:"+hasFocus);
        
        // Runs on every focus change, gained or lost, while slot 0 holds a view, which onCreate's
        // normal path sets.
        if( null != GameViewManager.getInstance().getView(0))
        {
            gameManager.initRuntimeView();
        }
        
    }
    
}
