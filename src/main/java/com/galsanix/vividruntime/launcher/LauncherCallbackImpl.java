/*
 * Bridges launcher events to the Launcher activity: ready finishes the activity, URL opens go to
 * the market, exit quits the runtime, busy reports the paused flag, and pause empties the init
 * view slot. When a view is attached, it builds a fresh ExtensionManager from LaunchConfig and
 * gives it whichever optional views are registered in GameViewManager. It then sets up stereo, may
 * bind a foreground service, and shows the view.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.galsanix.vividruntime.launcher.extension.ExtensionManager;
import com.galsanix.vividruntime.launcher.layout.StereoManager;
import com.norratro.adview.admob.AdMobView;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;

final class LauncherCallbackImpl implements LauncherListener
  {
  final Launcher launcher;
  LauncherCallbackImpl( Launcher launcher )
     {
     this.launcher = launcher;
     }
   
   @Override
   public void onLaunchReady()
      {
      Logger.logDebug("OnFinish Listener");

      launcher.finishActivity();
      }

   @Override
   public void onUrlOpen( final String url )
      {
      launcher.launchMarket( url );
      }
   
   @Override
   public void onViewAttached( final View view )
      {
      Logger.logDebug( "OnStartContentView Listener" );

      try
         {
         // The surface view is read from its slot by ordinal. If that slot holds a different view
         // type, the cast throws ClassCastException, which lands in the catch below.
         GameSurfaceView2 gameSurfaceView = (GameSurfaceView2)GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_GAME_SURFACE_VIEW.ordinal());

         launcher.extensionManager = new ExtensionManager(launcher,launcher,view, LaunchConfig.getInstance().isNormalMode());
         launcher.extensionManager.setExtData(LaunchConfig.getInstance().getAppId(),LaunchConfig.getInstance().getRootDirectory());
         launcher.extensionManager.setCookieURL(LaunchConfig.getInstance().getCookieUrl());
         launcher.extensionManager.setOrientation(LaunchConfig.getInstance().getOrientation());
         // Each optional view is passed on only when its slot is filled, so the setter for an
         // absent feature is never called.
         if (GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_ADD_JACKET_VIEW.ordinal()) != null)
            {
            launcher.extensionManager.setJacketView( (Jacket)GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_ADD_JACKET_VIEW.ordinal()));
            }
         if (GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_ADD_AVATAR_VIEW.ordinal()) != null) {
             launcher.extensionManager.setAvatarView((WebViewContainer) GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_ADD_AVATAR_VIEW.ordinal()));
         }
         if (GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_ADD_ADSENSE.ordinal()) != null) {
             launcher.extensionManager.setAdSenseView((AdSense) GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_ADD_ADSENSE.ordinal()));
         }
         if (GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_ADD_ADMOB.ordinal()) != null) {
             launcher.extensionManager.setAdMobView((AdMobView) GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_ADD_ADMOB.ordinal()));
         }
         if (GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_GAME_CAMERA_VIEW.ordinal()) != null) {
             launcher.extensionManager.setCameraView( (AbsoluteLayout)GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_GAME_CAMERA_VIEW.ordinal()));
         }
         if (GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_GAME_MOVIE_VIEW.ordinal()) != null) {
             launcher.extensionManager.setMovieView( (AbsoluteLayout)GameViewManager.getInstance().getView(GameViewType.VIEW_TYPE_GAME_MOVIE_VIEW.ordinal()));
         }
         if ( ServiceProvider.getInstance().isSingleFinish() ) {
             gameSurfaceView.disableBackKey( false );
         }

         StereoManager.getInstance().init(gameSurfaceView, launcher.handler);

         // ビューを利用可能にする
         launcher.setContentView( view );
         }
      catch ( Exception e )
         {
         // On any setup failure the view is still shown and the method returns early, so the
         // foreground-service binding below is skipped.
         Logger.logError( "OnStartContentView error e:" + e.toString() );
         launcher.setContentView( view );
         return;
         }

      try
         {
         // The service is bound only outside normal mode and only when the provider enables it.
         // BIND_AUTO_CREATE creates the service if it is not running, and the title and app id
         // travel as extras. Failures here are ignored.
         if ( !LaunchConfig.getInstance().isNormalMode() &&
               ServiceProvider.getInstance().getEnableForegroundService() )
            {
            Intent foregroundServiceIntent = new Intent( "com.norratro.FOREGROUND" );
            foregroundServiceIntent.setClass( launcher, ForegroundService.class );

            // サービスへ情報伝達
            foregroundServiceIntent.putExtra( "title", LaunchConfig.getInstance().getAppName() );
            foregroundServiceIntent.putExtra( "appid", LaunchConfig.getInstance().getAppId() );
            launcher.bindService( foregroundServiceIntent, launcher.serviceConnection, Context.BIND_AUTO_CREATE );
            }
         }
      catch ( Exception e )
         {
         }

      // On the success path the view was already set inside the first try, so it is set a second
      // time here after the binding attempt.
      launcher.setContentView( view );
      }

   @Override
   public void onExit()
      {
      Logger.logDebug("OnGameFinish Listener");
      launcher.quitRuntime();
      }
   
   @Override
   public boolean isBusy()
      {
      Logger.logDebug("OnIsPause Listener");
      // Returns the launcher's paused flag. isBusy on the listener interface is what
      // MarketMessageHandler polls to put off its messages.
      return launcher.paused;
      }
   
   @Override
   public void onPause()
      {
      Logger.logDebug("OnClearInitView Listener");
      // Pause empties only the init view slot; every other registered view stays in
      // GameViewManager.
      GameViewManager.getInstance().clearView(GameViewType.VIEW_TYPE_INIT_VIEW.ordinal());
      }
   }
