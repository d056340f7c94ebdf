package com.galsanix.vividruntime.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.galsanix.vividruntime.launcher.extension.ExtensionManager;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.RequestQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DownloadService.
 */
public class DownloadService extends Service {

    /** The download queue. */
    List pendingTasks = new ArrayList();
    
    /** The download queue. */
    List activeTasks = new ArrayList();

    /** The extension manager. */
    private ExtensionManager extensionManager = null;

    /** The root directory. */
    String rootDirectory = null;
    
    /** The runtime directory. */
    String runtimeDirectory = null;

    /** The apk source path. */
    String apkSourcePath = null;

    /** The notification id. */
    static final int notificationId = StringIds.download_notification;

    /** The notification. */
    Notification notification;

    /** The intent. */
    PendingIntent contentIntent;

    /** The cancelled. */
    boolean cancelled = false;

    /** The started. */
    boolean started = false;

    /** The enabled. */
    boolean enabled = true;

    /** The progress. */
    int progress = 0;

    /** The notification manager. */
    NotificationManager notificationManager;

    /** The wake lock. */
    PowerManager.WakeLock wakeLock = null;                                                                                              

    /**
     * WAKE_LOCKを開放する.
     * Releases the wake lock. 
     */
    final void releaseWakeLock() {
        // Repeated calls do nothing once the reference is null.
        Logger.logDebug("releaseWakeLock start");

        //既にWakeLockがnullの場合、このメソッドは何もせずに処理を抜けて良い
        if( wakeLock == null){
            Logger.logDebug("releaseWakeLock available retrun");
            return;
        }

        //該当のパーミッションが存在する場合処理を続行する
        if(PackageUtils.hasOwnPermission(this, android.Manifest.permission.WAKE_LOCK)){
            //WAKE_LOCKを開放して参照をnullにする
            try {
                wakeLock.release();
                wakeLock = null;
                Logger.logDebug("releaseWakeLock ok");
            } catch (Exception e) {
                Logger.logError("releaseWakeLock error:" + e.toString());
            }
        }
    }

    /**
     * WAKE_LOCKを取得する.
     * Acquires the wake lock.
     */
    void acquireWakeLock() {
        Logger.logDebug("acquireWakeLock start");

        //既にWakeLockを取得済みの場合は何もしない
        if( wakeLock != null){
            Logger.logDebug("acquireWakeLock available return");
            return;
        }

        //該当のパーミッションが存在する場合処理を続行する
        if(PackageUtils.hasOwnPermission(this, android.Manifest.permission.WAKE_LOCK)){
            try {
                // A partial lock keeps the CPU running while the screen may turn off. If acquire
                // throws, wakeLock stays non-null, so later acquires return early.
                wakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GameDownload");
                wakeLock.acquire();
                Logger.logDebug("acquireWakeLock ok");
            } catch (Exception e) {
                Logger.logError("acquireWakeLock error:" + e.toString());
            }
        }
    }

    /**
     * ダウンロード通知を作成して表示する.
     *
     * @param ticker the ticker text
     * @param text the notification text
     * @param appId the app id
     * @param title the notification title
     * @param showProgress the progress flag
     */
    void initNotification(String ticker, String text, String appId, String title, boolean showProgress) {
        String msg = "initNotification id:" + appId + " title:" + title + " progress:true";
        notification = new Notification(android.R.drawable.stat_notify_sync_noanim, ticker, System.currentTimeMillis());
        notification.icon = android.R.drawable.stat_sys_download;
        // The ongoing flag keeps the user from clearing the notification. Only cancelNotification
        // removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // This picks the tap action. When the downloader class lives under this app's package, a
        // tap sends the servicecheck broadcast with the app id, title and notification id.
        // Otherwise it opens TicketLoader in a new task.
        if (RoDownloader.class.getName().startsWith(this.getApplicationContext().getPackageName())) {
            // 自パッケージの場合はサービスチェック用のブロードキャストを送る
            Intent intent = new Intent("android.intent.action.vividruntime.servicecheck");
            intent.putExtra("appid", appId);
            intent.putExtra("title", title);
            intent.putExtra("install_notification_id", notificationId);
            contentIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(this.getApplicationContext().getPackageName(),
                    "com.galsanix.vividruntime.ticketloader.TicketLoader");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        // Notification errors are swallowed so that a failed notify never interrupts a download.
        try {
            notification.setLatestEventInfo(this.getApplicationContext(), title, text, contentIntent);
            // Every download notification uses the same id, so each new one replaces the previous
            // one instead of stacking.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
        }
    }

    /**
     * ダウンロード通知を更新する.
     *
     * @param icon the icon id
     * @param text the notification text
     * @param title the notification title
     */
    void updateNotification(int icon, String text, String title) {
        try {
            // This depends on initNotification having set notification and contentIntent. Before
            // that, the exception is swallowed and nothing is shown.
            notification.icon = icon;
            notification.setLatestEventInfo(this.getApplicationContext(), title, text, contentIntent);
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
        }
    }

    /**
     * ダウンロード通知を消す.
     */
    void cancelNotification() {
        try {
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
        }
    }

    /** Binder given to clients. */
    private final DownloadManager binder = new DownloadManagerStub(this);

    /** The Handler of incoming messages from clients. */
    protected Handler handler = new DownloadHandler(this);

    /**
     * オープンAPIに対して、 署名リクエストを行う
     *
     * @param request 署名データ
     * @return the string
     */
    final String doRequest(final RoDownloader request)
    {
        String response;
        try {
            // ローカルシークレットの取得
            String lsik = PrefsStore.getDecrypted(getApplicationContext(),
                                               "local_lsik",
                                               "nvme0oda4tyu3gjs");

            // An empty stored secret is replaced with "session" before the request.
            if ( lsik.length() == 0 ) {
                lsik = "session";
            }

            response = Runtime.rorequest(runtimeDirectory, 
                                         apkSourcePath,
                                         request.getAppId(),
                                         request.getBuildNum(),
                                         lsik,
                                         "");            

        } catch (Exception e) {
            // Only the exact message "signature error" is passed on. Every other failure becomes
            // "", so callers can tell a signature rejection apart from any other failure.
            if ("signature error".equals(e.getMessage())) {
                response = "signature error";
            } else {
                response = "";
            }
        }
        return response;
    }

    /**
     * Called by the system when the service is first created. Do not call this method directly.
     */
    @Override
    public void onCreate() {
        // ストレージがマウントされているかを確認する
        try {
            // With external storage unmounted, all of this app's notifications are cleared. The
            // installerror broadcast is sent only when this class lives under the app's package.
            // The service is created either way.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                this.notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
                this.notificationManager.cancelAll();
                if( DownloadService.class.getName().startsWith(this.getApplicationContext().getPackageName())){
                    Intent intent2 = new Intent("android.intent.action.vividruntime.installerror");
                    this.sendBroadcast(intent2);
                }
            }
        } catch (Exception e) {
            // nothing to do
        }

    }

    /**
     * WakeLockが残っているケースがあるため開放する.
     * メモリが解放される場合にWakeLockの開放も行う 
     * Release the wake lock when out of memory 
     */
    @Override
    public void onLowMemory() {
        this.releaseWakeLock();
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.
     */
    @Override
    public void onDestroy() {
        this.releaseWakeLock();
        // When this class is not under the app's package, destroying the service kills the whole
        // process, and everything else running in it ends too.
        if ( !DownloadService.class.getName().startsWith(this.getApplicationContext().getPackageName())) {
            // 自パッケージのサービスでなければプロセスを終了する
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Called when a client binds to the service.
     * @return the binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        String msg = "onBind it:" + intent;
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // GGEE ユーザーデータ保存パス
        if( runtimeDirectory == null ) {
            // runtimeDirectory, apkSourcePath and extensionManager are set only once per instance.
            runtimeDirectory = "/data/data/" + this.getPackageName() + "/runtime/";
        }

        // check database object.
        AppRegistry.checkDatabase(this);

        // Unlike runtimeDirectory, this is re-read on every bind and falls back to <external
        // storage>/RuntimeApps.
        rootDirectory=intent.getStringExtra("rootdirectory");
        
        if (rootDirectory==null) {
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            rootDirectory = sd+"/RuntimeApps";
        }

        // APKのパス
        if (apkSourcePath == null) {
            apkSourcePath = getApplicationContext().getApplicationInfo().sourceDir;
        }

        RequestQuery.initQuery(getApplicationContext());
            
        // Extension
        if (extensionManager == null) {
            extensionManager = new ExtensionManager(null, getApplicationContext(), null, false);
        }
            
        // Return the binder
        return binder;
    }

    /**
     * Called by the system after unbindService() is called.
     * @return false
     */
    @Override
    public boolean onUnbind(Intent intent) {
        this.releaseWakeLock();
        String msg = "DownloadService: onUnbind " + intent;
        // Returning false means onRebind is never called.
        return false;
    }

    /**
     * Called when new clients bind after onUnbind.
     */
    @Override
    public void onRebind(Intent intent) {
        String msg = "DownloadService: onRebind " + intent;
    }

    /**
     * Called when the service is started.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        String msg = "DownloadService: onStart intent:" + intent+" id:"+startId;
    }
    
    
}
