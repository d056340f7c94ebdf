/*
 * Handles package broadcasts in two independent steps. For the service-check action, it clears the
 * download notification and tells the user when DownloadService is not running. Then, for every
 * broadcast, it brings the Launcher activity forward with the my_apps argument. Each step has its
 * own try block, so a failure in the first still lets the launch happen.
 */
package com.galsanix.vividruntime.launcher;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * パッケージ関連のブロードキャストを受信するレシーバ
 */
public class RPKPackageReceiver extends BroadcastReceiver {
    Context context;

    /**
     * Fetched once and reused for later broadcasts handled by the same receiver object.
     */
    private NotificationManager notificationManager;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String receiveLog = "onReceive:" + intent.toString();
        this.context = context;
        // ダウンロードサービスの起動状態をチェック
        try {
            final String intentAction = intent.getAction();
        	if( notificationManager == null ){
            	notificationManager = (NotificationManager) context
            	.getSystemService( android.content.Context.NOTIFICATION_SERVICE );
        	}
            Intent targetIntent = new Intent(
    				context,
    				DownloadService.class);
			if(intentAction.equals("android.intent.action.vividruntime.servicecheck")){
	    		// A null result means no running download service could be reached, so the
	    		// notification id and title carried by the intent are used to report the
	    		// interruption.
	    		if( peekService( context, targetIntent ) == null ){
	    			// サービスが起動していない場合は通知を消して失敗を知らせる
	                String title = intent.getStringExtra( "title" );
	                int notificationId = intent.getIntExtra( "install_notification_id" , 0 );
	                notificationManager.cancel( notificationId );
	                Toast.makeText( context, context.getString(StringIds.downloadInterrupted, title), Toast.LENGTH_SHORT ).show();
	    		}
			}
		}catch(Exception e){
			String log = e.getMessage();
		}

        try {
        	// The launch runs only when the Launcher class name starts with this context's package
        	// name.
        	if( Launcher.class.getName().startsWith(context.getPackageName()) ){
		        Intent launchIntent = new Intent( Intent.ACTION_MAIN );
		        launchIntent.setComponent( new ComponentName( context.getPackageName(), Launcher.class.getName() ) );
		        String[] args = new String[2];
		        args[0] = "";
		        args[1] = "my_apps";
		        launchIntent.putExtra( "arguments", args );
		        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
		        // activity.
		        launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		        launchIntent.addFlags( Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
		        context.startActivity( launchIntent );
        	}
        } catch( Exception e ) {
        	String log = e.getMessage();
        }
    }
}
