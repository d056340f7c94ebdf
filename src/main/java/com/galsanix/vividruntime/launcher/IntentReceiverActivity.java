/*
 * IntentReceiverActivity receives intents and sends each one on to the running app's task, to
 * GameMenuActivity or to Launcher, finishing itself on every path. The static currentAppId records
 * the first app id seen in the process and is used to recognise repeat requests for that app;
 * clearAppId resets it.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * IntentフィルターによるGlobalMenu表示受付<br>
 * Intentで受け取った情報からappidを参照して、起動先のActivityを判断する
 */
public class IntentReceiverActivity extends Activity {

    /**
     * Set once per process on the first pass through onCreate and cleared only by clearAppId.
     */
    static String currentAppId = null;

    public static void clearAppId() {
        String trace = "InitializationAppID mAppID:" + currentAppId;
        currentAppId = null;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        requestWindowFeature( Window.FEATURE_NO_TITLE );

        final Intent first = getIntent();
        String trace = "IntentReceiverActivity:" + first;

        // 受け取ったIntentのアクションを判断してActivityの起動チェックを行う
        String appid = "";
        try {
            // A null action throws here; the catch then skips to the routing steps below with
            // appid still empty.
            if( first.getAction().equals( Intent.ACTION_MAIN ) ) {
                if( first.hasExtra( "appid" ) ) {
                    appid = first.getStringExtra( "appid" );
                } else {
                    appid = "com.galsanix.gamecenter";
                }
                if( currentAppId != null ) {
                    String currentTrace = "mAppID:" + currentAppId;
                    // 起動中と同じアプリへの要求の場合
                    if( currentAppId.equals( appid ) ) {
                        // C2DMアクション時だけGameMenuActivityに直接切り替える
                        if( first.hasExtra( "opensns" )
                                || first.hasExtra( "openurl" )
                                || first.hasExtra( "openticket" )
                                || first.hasExtra( "opengame" ) ) {
                            // Only notification extras switch the target to GameMenuActivity; any
                            // other same-app request is restarted with the component it already
                            // has.
                            first.setClassName( getApplicationContext().getPackageName(),
                                    GameMenuActivity.class.getName() );
                        }

                        // setFlags replaces every flag already on the intent before the reset flag
                        // is added.
                        first.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        first.addFlags( Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
                        this.startActivity( first );
                        this.finish();
                        return;
                    }
                }
            }
        } catch( final Exception e ) {
        }
        // 現在のAppIDを記録
        if( currentAppId == null ) {
            currentAppId = appid;
        }

        // 起動条件の切換
        try {
            // No playtype, or any playtype other than "manager", goes to GameMenuActivity; only
            // "manager" reaches Launcher directly.
            if( (getIntent().hasExtra( "playtype" ) == false)
                    || ((getIntent().hasExtra( "playtype" ) == true) && (getIntent().getStringExtra( "playtype" )
                            .equals( "manager" ) == false)) ) {
                // appid is reused here to hold this package name, not the requested app id.
                appid = this.getApplicationContext().getPackageName();
                first.setClassName( appid, GameMenuActivity.class.getName() );
                this.startActivity( first );
                this.finish();
                return;
            }
        } catch( final Exception e ) {
        }
        // ゲームActivityを起動
        try {
            appid = getPackageName();
            first.setClassName( appid, Launcher.class.getName() );
            this.startActivity( first );
        } catch( final Exception e ) {
        }
        this.finish();
    }
}
