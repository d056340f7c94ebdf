/*
 * Handler that dispatches on msg.what: 2 launches a game, 3 opens the market, 6 finishes the
 * activity and kills the process, and any other code is ignored. An optional String in msg.obj
 * carries the URL for codes 2 and 3. Any exception is logged and not rethrown.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

final class LauncherMessageHandler extends Handler
   {
  final Launcher launcher;
  LauncherMessageHandler( Launcher launcher )
     {
     this.launcher = launcher;
     }

   @Override
   public void handleMessage( Message msg )
      {
      try
         {
         Logger.logDebug( "Launcher handleMessage what:" + msg.what );

         // A non-String obj throws ClassCastException here, and the outer catch logs it.
         String url = null;
         if (msg.obj != null){
             url = (String) msg.obj;
         }

         switch ( msg.what )
            {
             // Launches the game with the pending intent, then clears pendingIntent so the same
             // launch is not repeated.
             case 2 : {
                launcher.gameManager.launchGame(url, launcher.pendingIntent, launcher.getIntent());
                launcher.pendingIntent = null;
                break;
            }
            case 3: {
                launcher.gameManager.launchMarket(url);
                break;
            }
            case 6: {
                try {
                    launcher.finishActivity();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {}
             }
             default:
                break;
            }
         }
      catch( Exception e )
         {
         Logger.logError( "handleMessage error:" + e.toString() );
         }
      }
   }
