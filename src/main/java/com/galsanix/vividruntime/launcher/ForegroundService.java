/*
 * Moves the service into the foreground with an ongoing notification and back out on request,
 * calling startForeground and stopForeground through reflection. onCreate looks the methods up
 * once. handleCommand, reached from onBind, onStart and onStartCommand, acts on the intent's
 * action. "com.norratro.FOREGROUND" builds the notification, whose tap opens
 * IntentReceiverActivity with the appid or else the TicketLoader activity.
 * "com.norratro.BACKGROUND" and onDestroy remove the foreground state under the same notification
 * id.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norratro.config.ServiceProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//--------------------------------------------
// ForegroundService
//
// 通知を表示してサービスをフォアグラウンドにする
///--------------------------------------------
public class ForegroundService extends Service {

    private NotificationManager notificationManager;
    /**
     * Resolved in onCreate; the start and stop methods are either both set or both null.
     */
    private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;

    /**
     * Argument arrays are fields reused across calls and filled just before each invoke.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    /**
     * Signatures used to find the methods on this class by name and parameter types.
     */
    private static final Class[] setForegroundParamTypes = {
        boolean.class
    };
    private static final Class[] startForegroundParamTypes = {
        int.class, Notification.class
    };
    private static final Class[] stopForegroundParamTypes = {
        boolean.class
    };

    //
    // foregroundInvocation
    //
    private void invokeStartForeground() {
        try {
            // Failures are caught and dropped, so a failed promotion leaves the service in the
            // background without any error reaching the caller.
            startForegroundMethod.invoke(this, startForegroundArgs);
        } catch (InvocationTargetException e) {
            // Should not happen.
            String msg = "Unable to invoke method:"+e;
        } catch (IllegalAccessException e) {
            // Should not happen.
            String msg = "Unable to invoke method:"+e;
        }
    }


    //
    // start/stopForegroundのAPI呼び出し切り替え
    //
    private void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (stopForegroundMethod != null) {
            // TRUE makes stopForeground also remove the notification.
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (InvocationTargetException e) {
                // Should not happen.
                String msg = "Unable to invoke stopForeground:"+e;
            } catch (IllegalAccessException e) {
                // Should not happen.
                String msg = "Unable to invoke stopForeground:"+e;
            }
            // Skips the older path below once the new API was used.
            return;
        }

        // Fall back on the old API.  Cancel before changing the
        // foreground state.
        notificationManager.cancel(id);
        setForegroundArgs[0] = Boolean.FALSE;
        invokeStartForeground();
    }


    private void handleCommand(Intent intent)
    {

        int iconId = DrawableIds.notification_icon;

        String act = intent.getAction();
        if ("com.norratro.FOREGROUND".equals(act)) {

            String tmptext = intent.getStringExtra("title");
            // Falls back to appid when the title is missing or empty; if both are missing the text
            // is null.
            if ( tmptext==null || tmptext.length()==0 ){
                tmptext = intent.getStringExtra("appid");
            }

            final String text = tmptext;

            Notification notification = new Notification(
                                            iconId, // Icon Id
                                            text, // Ticker Text
                                            System.currentTimeMillis());

            // 起動するアクティビティを指定する
            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            // In launcher builds the tap opens IntentReceiverActivity with the appid; otherwise it
            // opens TicketLoader, which gets no appid.
            if ( !ServiceProvider.isNotLauncher(getApplicationContext()) ) {
                intent2.setClassName(this, com.galsanix.vividruntime.launcher.IntentReceiverActivity.class.getName());
                intent2.putExtra("appid", intent.getStringExtra("appid"));
                String msg = "handleCommand appid:"+intent.getStringExtra("appid");
            } else {
                intent2.setClassName(this, "com.galsanix.vividruntime.ticketloader.TicketLoader");
            }

            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
            // tap delivers the latest appid extra.
            PendingIntent contentIntent
                = PendingIntent.getActivity(
                                    this, 0, intent2,
                                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notification.setLatestEventInfo(
                                this,
                                this.getText(StringIds.foreground_title),
                                text,
                                contentIntent);

            // The BACKGROUND branch and onDestroy use the same id, so they remove exactly this
            // notification.
            int notificationId = StringIds.foreground_title;
            // If we have the new startForeground API, then use it.
            if (startForegroundMethod != null) {
                // Fills the (int, Notification) arguments matching startForegroundParamTypes.
                startForegroundArgs[0] = notificationId;
                startForegroundArgs[1] = notification;
                invokeStartForeground();
            } else {
                // Fall back on the old API.
                setForegroundArgs[0] = Boolean.TRUE;
                invokeStartForeground();
                notificationManager.notify(notificationId, notification);
            }
        }
        else if ("com.norratro.BACKGROUND".equals(act)) {
            // Any intent whose action is neither FOREGROUND nor BACKGROUND is ignored.
            stopForegroundCompat(StringIds.foreground_title);
        }
    }

    /**
     * bindService
     *
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding only runs the command; clients get no interface back.
        handleCommand(intent);
        return null;
    }

    //
    // onStart
    //
    @Override
    public void onStart(Intent intent, int startId) {

        handleCommand(intent);
    }

    //
    // onStartCommand
    //
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system can receive a null intent, and then nothing is
        // done.
        if (intent != null) {
            handleCommand(intent);
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }


    //
    // onCreate
    //
    @Override
    public void onCreate() {
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Both lookups share one try, so if either is missing both are cleared.
            startForegroundMethod = getClass().getMethod("startForeground", startForegroundParamTypes);
            stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundParamTypes);
            // On success the older setForeground lookup is skipped.
            return;
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = stopForegroundMethod = null;
        }
        try {
            setForegroundMethod = getClass().getMethod("setForeground", setForegroundParamTypes);
        } catch (NoSuchMethodException e) {
            // With neither API present, creating the service fails.
            throw new IllegalStateException(
                    "OS doesn't have Service.startForeground OR Service.setForeground!");
        }
    }


    //
    // onDestroy
    //
    @Override
    public void onDestroy() {
        // Stops the foreground state and removes the notification when the service is destroyed.
        stopForegroundCompat(StringIds.foreground_title);
    }
}
