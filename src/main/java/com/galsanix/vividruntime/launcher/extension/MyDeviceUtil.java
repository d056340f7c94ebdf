/*
 * Bridges a runtime extension to device features, a background download service, login tickets and
 * encrypted preferences, and returns ints or strings so that failures surface as sentinel values
 * rather than exceptions. Calls that touch the UI or queue work (toasts, download and uninstall
 * requests, service start) are posted as numbered messages to uiHandler, and the calling thread
 * then sleep-polls for the result. Queries read downloadController directly and fall back to -1, 0
 * or "" whenever it is still null or throws. The vibration and shortcut switches are loaded once
 * in the constructor and written back on every change, while the progress bar is static and shared
 * by all instances.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.core.ShortcutUtil;
import com.galsanix.vividruntime.launcher.AppEntry;
import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DownloadController;
import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.c2dm.C2dmStatus;
import com.norratro.config.RuntimePaths;
import com.norratro.utils.AesCipher;
import com.norratro.utils.ByteEncoder;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.SessionCookie;
import com.norratro.utils.http.TicketStore;

import java.io.File;

public class MyDeviceUtil extends AbstractMyExtension {

    /**
     * Encryption key for getShareData, setShareData and setVibrateStatus; the constructor must
     * read the vibration flag with a key holding the same value, or the stored flag will not
     * decrypt.
     */
    private static final String MARKET_SHARE_DATA_PW = "YOUR_PREFS_KEY_1";

    private static final String MARKET_VIBRATOR_STATUS = "market_vibrator_status";

    /**
     * Stays null until a service connection is established; every controller call below is wrapped
     * so that a null here becomes a fallback return value instead of a crash.
     */
    DownloadController downloadController = null;
    /**
     * Non-null only while this instance owns a started and bound DownloadService; unBindDLService
     * clears it, so a second call there does nothing.
     */
    Intent serviceIntent = null;

    /**
     * In-memory copy of the persisted vibration switch; it defaults to true so that a missing or
     * unreadable preference leaves vibration on.
     */
    private boolean vibrateEnabled = true;
    /**
     * In-memory copy of the persisted shortcut switch, with the same true default as
     * vibrateEnabled.
     */
    private boolean shortcutEnabled = true;

    // プログレスバー
    public static ProgressBar marketProgressBar = null;
    /**
     * Fade-in animation built together with the bar in setMarketProgress; it stays null until that
     * has been called.
     */
    public static AlphaAnimation progressAnimation = null;

    /**
     * Created per instance and passed to both bindService and unbindService; the same object must
     * be used for both calls.
     */
    ServiceConnection downloadConnection = new DeviceUtilServiceConnection(this);

    /**
     * Carries one download or uninstall request as a message payload to uiHandler; for uninstalls,
     * title holds the package name and arg1 the class name.
     */
    class DeviceUtilApplicationData {
        public String key;
        public String id;
        public String buildNo;
        public String title;
        public String developerName;
        public int size;
        public String arg1;

        public DeviceUtilApplicationData( String key, String id, String buildNo, String title, String developerName, int size, String arg1 )
        {
            this.key = key;
            this.id = id;
            this.buildNo = buildNo;
            this.title = title;
            this.developerName = developerName;
            this.size = size;
            this.arg1 = arg1;
        }
    }

    // 固有の暗号化マスター鍵
    private final String encryptionKey = "YOUR_PREFS_KEY_1";
    // 振動オンオフの設定を端末内部に 暗号化して保存
    private final String vibratorStatusKey = "market_vibrator_status";
    /**
     * May be used from playVibrateTimer only after the constructor has fetched it.
     */
    private Vibrator vibrator;
    // ハンドラ
    final Handler uiHandler = new DeviceUtilHandler(this);

    /**
     * Interruption ends the sleep early and is ignored, so callers only ever get a wait of up to
     * the requested milliseconds.
     */
    final void UtilSleep(int time)
    {
        try {
            Thread.sleep(time);
        }
        catch (Exception e) {
        }
    }

    /**
     * Requests a service start when no controller is present, then waits at most 10 × 100 ms,
     * about one second, and returns even if the controller is still null; callers must tolerate
     * that case.
     */
    private void checkDLService()
    {
        if( downloadController == null )
        {
            // ダウンロードサービスの起動要求
            uiHandler.sendMessage( uiHandler.obtainMessage( 4099, null ) );

            for( int i = 0; i < 10; i++ )
            {
                UtilSleep( 100 );
                if( downloadController != null )
                    break;
            }
        }
    }

    /**
     * Passes a null manager to the base class; the download service is not started and the
     * preferences are not loaded here.
     */
    public MyDeviceUtil()
    {
        super(null);
    }

    //constructor
    public MyDeviceUtil(ExtensionManager extensionManager)
    {
        // Starts and binds the service only in market mode; both start and bind are used so the
        // service can outlive the binding until unBindDLService stops it.
        super(extensionManager);

        try {
            if(ismMarketMode())
            {
                serviceIntent = new Intent(getContext(),DownloadService.class );
                getContext().startService(serviceIntent);
                getContext().bindService(serviceIntent, downloadConnection, Context.BIND_AUTO_CREATE);
            }
            File file = new File( RuntimePaths.appDir );
            file.mkdirs();
        } catch (Exception e) {
            // Any failure while starting the service or creating the directory is swallowed, so
            // construction continues with no controller.
            e.getMessage();
        }
        vibrator = (Vibrator) getContext().getSystemService( getContext().VIBRATOR_SERVICE ); // インスタンス生成（Context#getSystemServiceメソッドを使用）
        try
        {
            String recVibrateStatus = PrefsStore.getDecrypted(getContext(), MARKET_VIBRATOR_STATUS,encryptionKey);
            // Only the exact string "false" turns vibration off; any other stored value enables
            // it, and a missing value (which throws here) keeps the true default.
            if (recVibrateStatus.equals("false")) {
                vibrateEnabled = false;
            } else {
                vibrateEnabled = true;
            }
        }
        catch (Exception e) {
            // 設定値なしなので、設定有り状態にするのみ
        }
        try
        {
            // Read under the same name and key that setShortcutStatus writes with, so the two must
            // be kept in sync.
            String recShortcutStatus = PrefsStore.getDecrypted(getContext(), "market_shortcut_status", "nvme0oda4tyu3gjs");
            if (recShortcutStatus.equals("false")) {
                shortcutEnabled = false;
            } else {
                shortcutEnabled = true;
            }
        }
        catch (Exception e) {
            // 設定値なしなので、設定有り状態にするのみ
        }
    }


    @Override
    public void runtime_stop()
    {
        // Lets the service stop itself only if it has nothing in progress; it stays bound.
        stopDLService();
    }

    @Override
    public void stop()
    {
        try
        {
            // Unbinds only once a controller has been obtained, since before that there may be
            // nothing bound; unbinding an already released connection throws, and the exception is
            // swallowed.
            if( downloadController != null )
                getContext().unbindService( downloadConnection );
        }catch( Exception e ){
        }
    }

    /**
     * Every rejection shows a dialog and broadcasts the install-error intent so that listeners
     * learn the request failed; size is used only for the space check and is not passed on.
     */
    final void startDownload(String key, String id, String buildNo, String title, String developerName, int size, String arg1)
    {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // sdcardが使えない状態
            String mess = state.equals(Environment.MEDIA_SHARED) ? getContext().getString(StringIds.sdcardUnavailable)
                    : getContext().getString(StringIds.sdcardMissing);
            new AlertDialog.Builder( getContext() ).setMessage(mess).setPositiveButton("OK",null).show();
            getContext().sendBroadcast(new Intent("android.intent.action.vividruntime.installerror") );
        } else {
            try {
                // 空き容量チェック（アプリサイズの3倍必要）
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                StatFs stat = new StatFs(path);
                // size is compared as kilobytes and needs three times its value free. Example:
                // size 2048 needs 6144 KB, while 4096-byte blocks with 1000 free give 4 × 1000 =
                // 4000 KB, so the request is refused and the dialog shows 6 and 3 (MB).
                long availableKb = stat.getBlockSize() / 1024 * stat.getAvailableBlocks();
                // A size of zero or less skips the space check entirely.
                if (size > 0 && size * 3 > availableKb) {
                    String mess = getContext().getString(StringIds.notEnoughSpace, Integer.valueOf(size * 3 / 1024), Long.valueOf(availableKb / 1024L));
                    new AlertDialog.Builder( getContext() ).setMessage(mess).setPositiveButton("OK",null).show();
                    getContext().sendBroadcast(new Intent("android.intent.action.vividruntime.installerror") );
                    return;
                }
            } catch (Exception e) {
                // Uses the resource-id overload of setMessage, so the id is resolved to text by
                // the dialog.
                new AlertDialog.Builder( getContext() ).setMessage(StringIds.sdcardUnavailable).setPositiveButton("OK",null).show();
                getContext().sendBroadcast(new Intent("android.intent.action.vividruntime.installerror") );
                return;
            }
            try {
                downloadController.addFileDownloadList(key, id, buildNo, title, developerName, arg1);
            } catch (Exception e) {
                // サービス未接続の場合は後で再試行
                new Thread( new DeviceUtilDownloadRunnable( this, key, id, buildNo, title, developerName, arg1 ) ).start();
            }
        }
    }

    /**
     * Always returns 0; the loop below only delays the return by up to about one second until the
     * id appears in the controller's list, and a timeout is not reported.
     */
    public int applicationDownload(final String key, final String id, final String buildNo, final String title, final String developerName, final int size, final String arg1) {

        checkDLService();

        // ダウンロード開始要求
        uiHandler.sendMessage(uiHandler.obtainMessage(4097, MyDeviceUtil.this.new DeviceUtilApplicationData( key, id, buildNo, title.replace("&#44;", ","), developerName.replace("&#44;", ","), size, arg1 )));

        int i;
        for( i = 0; i < 10; i++ )
        {
            if( getDownloadApplicationInfoFromId( id ) != -1 )
            {
                break;
            }
            UtilSleep( 100 );
        }

        return 0;
    }


    /**
     * Returns 0 whether or not the cancel reached the controller.
     */
    public int applicationDownloadCancel(String id) {
        checkDLService();

        try{
            downloadController.cancelDownload( id );
        }catch( Exception e ){
        }
        return 0;
    }

    /**
     * Pausing is done through enableManagerMode, and resuming through disableManagerMode.
     */
    public int applicationDownloadPause() {

        checkDLService();

        try{
            downloadController.enableManagerMode();
        }catch( Exception e ){
        }
        return 0;
    }

    public int applicationDownloadResume() {

        checkDLService();

        try{
            downloadController.disableManagerMode();
        }catch( Exception e ){
        }
        return 0;
    }

    /**
     * Reuses the download payload type: the package name goes into the title slot and the class
     * name into arg1, with the remaining fields empty or zero.
     */
    public int applicationUninstall(String id, String packageName, String className) {
        checkDLService();

        // アンインストール要求
        Message msg = uiHandler.obtainMessage( 4098, MyDeviceUtil.this.new DeviceUtilApplicationData( "", id, "", packageName.replace("&#44;", ","), "", 0, className ) );
        uiHandler.sendMessage(msg);

        return 0;
    }

    /**
     * Returns the controller's completion state, or 0 when it is unavailable.
     */
    public int applicationDownloadGetNetowrkPauseStatus() {
        checkDLService();
        int ret = 0;
        try{
            ret = downloadController.getCompletionState();
        }catch( Exception e ){
        }
        return ret;
    }

    /**
     * Returns the controller's manager state, which applicationDownloadPause and
     * applicationDownloadResume switch; the fallback is 0.
     */
    public int applicationDownloadGetPauseStatus() {
        checkDLService();
        int ret = 0;
        try{
            ret = downloadController.getManagerState();
        }catch( Exception e ){
        }
        return ret;
    }

    /**
     * Only the upper bound is checked, so a negative index reaches the controller; an out-of-range
     * index, a missing controller or any exception gives -1.
     */
    public int getDownloadApplicationInfoFromIndex(int index) {

        int ret=-1;
        try{
            if( index < downloadController.getDownloadCount() )
            {
                ret = downloadController.getDownloadStatus(index);
            }
        }catch( Exception e ){
        }
        return ret;
    }



    public int getDownloadApplicationGetLastErrorCode() {
        int ret=0;
        try{
            ret = downloadController.getErrorCode();
        }catch( Exception e ){
            // This fixed code is reported whenever the controller cannot be asked, including
            // before it exists, so it never comes back as 0 in that case.
            ret = 1900544;
        }
        return ret;
    }

    public int getDownloadApplicationCount() {
        // -1 separates "no controller" from an empty list, which returns 0.
        int ret=-1;
        try{
            ret = downloadController.getDownloadCount();
        }catch( Exception e ){
        }
        return ret;
    }

    /**
     * Scans the list linearly and returns the status of the first entry whose id matches;
     * applicationDownload polls this for a result other than -1.
     */
    public int getDownloadApplicationInfoFromId(String id) {
        int ret=-1;
        try{
            int max = downloadController.getDownloadCount();
            for( int i = 0; i < max; i++ )
            {
                String retID = downloadController.getDownloadId(i );
                if( id.equals( retID ) )
                {
                    int status = downloadController.getDownloadStatus(i);
                    return status;
                }
            }
        }catch( Exception e ){
        }
        return ret;
    }


    /**
     * Returns the download flag of the first matching entry, the same value that
     * getDownloadApplicationSizeFromIndex returns by index.
     */
    public int getDownloadedSizeApplicationInfoFromId(String id) {
        int ret=-1;
        try{
            int max = downloadController.getDownloadCount();
            for( int i = 0; i < max; i++ )
            {
                String retID = downloadController.getDownloadId(i );
                if( id.equals( retID ) )
                {
                    int status = downloadController.getDownloadFlag(i);
                    return status;
                }
            }
        }catch( Exception e ){
        }
        return ret;
    }

    /**
     * Returns the controller's download size, unlike getDownloadApplicationSizeFromIndex, which
     * returns the download flag.
     */
    public int getDownloadApplicationBodySizeFromIndex(int index) {

        int ret=-1;
        try{
            if( index < downloadController.getDownloadCount() )
            {
                ret = downloadController.getDownloadSize(index);
            }
        }catch( Exception e ){
        }
        return ret;
    }
    public int getDownloadApplicationSizeFromIndex(int index) {

        int ret=-1;
        try{
            if( index < downloadController.getDownloadCount() )
            {
                ret = downloadController.getDownloadFlag(index);
            }
        }catch( Exception e ){
        }
        return ret;
    }

    /**
     * type 0 gives the id, 1 the build number and 2 the title; an unknown type, an index past the
     * end or a failure all give "".
     */
    public String getDownloadApplicationTypeInfoFromIndex(int index, int type) {
        String ret="";
        try{
            if( index < downloadController.getDownloadCount() )
            {
                switch( type )
                {
                    case 0:
                        ret = downloadController.getDownloadId(index);
                        break;
                    case 1:
                        ret = downloadController.getBuildNo(index);
                        break;
                    case 2:
                        ret = downloadController.getDownloadTitle(index);
                        break;
                    default:
                        ret = "";
                        break;

                }
            }
        }catch( Exception e ){
            ret = "";
        }
        return ret;
    }


    /**
     * Only type 0 (the id) is supported; every other type gives "".
     */
    public String getUninstallApplicationTypeInfoFromIndex(int index, int type) {
        String ret="";
        try{
            if( index < downloadController.countUninstallTasks() )
            {
                switch( type )
                {
                    case 0:
                        ret = downloadController.getUninstallId(index);
                        break;
                    default:
                        ret = "";
                        break;

                }
            }
        }catch( Exception e ){
            ret = "";
        }
        return ret;
    }


    /**
     * -1 when no controller is available, just as in getDownloadApplicationCount.
     */
    public int getUninstallApplicationCount() {
        int ret=-1;
        try{
            ret = downloadController.countUninstallTasks();
        }catch( Exception e ){
        }
        return ret;
    }


    /**
     * True once a controller has been obtained; it does not recheck whether the binding is still
     * alive.
     */
    public boolean isServiceInterface()
    {
        if( downloadController == null )
            return false;
        return true;
    }

    public void stopDLService()
    {
        try
        {
            if( downloadController != null )
                downloadController.stopIfIdle();
        }catch( Exception e ){
        }
    }

    public void unBindDLService()
    {
        try{
            // Keyed on serviceIntent rather than the controller, so it can release a service that
            // bound but never delivered a controller.
            if(serviceIntent != null){
                getContext().unbindService( downloadConnection );
                getContext().stopService(serviceIntent);
                serviceIntent = null;
            }
        }catch( Exception e ){
        }
    }



    /**
     * Free space in kilobytes, cast to int, or 0 when storage is not mounted. Example: 250000 free
     * blocks of 4096 bytes give 250000 × 4 = 1,000,000.
     */
    public int getDownloadDirInfo() {
        int size = 0;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            final long blockSize = stat.getBlockSize();
            final long availableBlocks = stat.getAvailableBlocks();
            size = (int) ((availableBlocks) * (blockSize / 1024));
        }
        return size;
    }

    public int showToast(String str) {
        // トースト表示要求
        Message msg = uiHandler.obtainMessage( 4096, str );
        uiHandler.sendMessage(msg);
        return 0;
    }

    /**
     * Reports the cached flag as 1 or 0 without reading the preferences again.
     */
    public int getVibrateStatus() {
        if (vibrateEnabled) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Any nonzero n enables vibration; the in-memory flag changes even if saving fails, and the
     * call still returns 0.
     */
    public int setVibrateStatus(int n) {
        if (n == 0) {
            vibrateEnabled = false;
        } else {
            vibrateEnabled = true;
        }
        try
        {
            String vibratestr = "true";
            if(!vibrateEnabled){
                vibratestr = "false";
            }
            PrefsStore.putEncrypted(getContext(), MARKET_VIBRATOR_STATUS, vibratestr,MARKET_SHARE_DATA_PW);
        }
        catch (Exception e) {
        }

        return 0;
    }

    public int getShortcutStatus() {
        // Logged before the value changes, so the setter's log line shows the old state.
        Logger.logDebug("getShortcutStatus mMarketShortcutStatus:" + shortcutEnabled);
        if (shortcutEnabled) {
            return 1;
        } else {
            return 0;
        }
    }

    public int setShortcutStatus(int n) {
        Logger.logDebug("setShortcutStatus mMarketShortcutStatus:" + shortcutEnabled);
        if (n == 0) {
            shortcutEnabled = false;
        } else {
            shortcutEnabled = true;
        }
        try
        {
            String vibratestr = "true";
            if(!shortcutEnabled){
                vibratestr = "false";
            }
            PrefsStore.putEncrypted(getContext(), "market_shortcut_status", vibratestr, "nvme0oda4tyu3gjs");
        }
        catch (Exception e) {
        }

        return 0;
    }

    /**
     * n is the vibration length in milliseconds; nothing happens while vibration is switched off.
     */
    public int playVibrateTimer(int n) {
        if (vibrateEnabled) {
            vibrator.vibrate(n);
        }
        return 0;
    }

    /**
     * str is looked up in the app registry; an unknown id or a failure is ignored, and the call
     * returns 0.
     */
    public int makeShortcut(String str) {
        try {
            AppEntry anDt = AppRegistry.getAppInfo(getContext(), str);
            ShortcutUtil
                    .sendInstallShortcut(getContext(), anDt.id, anDt.title, anDt.icon);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Wipes local store state in a fixed order. Downloads are cleared first, then shortcuts are
     * removed while the registry entries that supply their id and title still exist, then the
     * entries, failure records, runtime files and preferences are deleted. A failure from the
     * first two steps is ignored, while any later failure returns -32768.
     */
    public int storeLogout(boolean ret) {
        try {
            try{
                downloadController.clearDownloads();
            }catch( Exception e ){
            }

            try {
                int cnt = AppRegistry.getAppCount(getContext());
                for( int i = 0; i < cnt; i++ )
                {
                    com.galsanix.vividruntime.launcher.AppEntry anDt = AppRegistry.getAppInfoAt(getContext(), i);
                    if(anDt != null){
                        ShortcutUtil.removeShortcut(
                                getContext(), anDt.id, anDt.title);
                    }
                }
            } catch (Exception e) {
            }

            // Always deletes index 0 and rereads the count, so removal does not depend on indices
            // staying stable as entries are deleted.
            while( AppRegistry.getAppCount(getContext()) != 0 )
            {
                com.galsanix.vividruntime.launcher.AppEntry anDt =  AppRegistry.getAppInfoAt(getContext(), 0);
                AppRegistry.deleteApp(getContext(), anDt.id);
            }

            while( AppRegistry.getFailedCount(getContext()) != 0 )
            {
                String id = AppRegistry.getFailedIdAt(getContext(), 0);
                AppRegistry.deleteFailed(getContext(), id);
            }

            //fileを全て削除
            final ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0);
            //runtimeのfileを全て削除
            FileUtils.deleteRecursively(new File(info.dataDir
                    .concat(File.separator)
                    .concat("runtime").concat(File.separator)));

            //ローカルのshareデータ削除
            PrefsStore.clearAll(getContext());

            // When ret is true the database directory is also deleted and cookies are kept;
            // otherwise only cookies are cleared.
            if(ret){
                //アプリのデータも全部削除
                FileUtils.deleteRecursively(new File(info.dataDir
                        .concat(File.separator)
                        .concat("databases").concat(File.separator)));
            }
            else{
                // ログイン永続化のcookie削除
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // Written after PrefsStore.clearAll, so that clear cannot remove the flag.
            if(ret){
                //マーケットに移動
                setShareData( "autoLogined", "true" );
                com.galsanix.vividruntime.launcher.Runtime.launchMarket( null );
            }

        } catch (Exception e) {
            return -32768;
        }

        return 0;
    }

    /**
     * Returns -1 until setMarketProgress has registered a bar; the visibility change is posted to
     * uiHandler so that it runs on that handler's thread.
     */
    public int setProgress(boolean stat) {
        if (marketProgressBar == null) {
            return -1;
        }
        int vis = View.GONE;
        if (stat) {
            vis = View.VISIBLE;
        }
        uiHandler.post(new DeviceUtilShowRunnable(this, vis));

        return 0;
    }

    /**
     * Static, so one bar is shared by every instance; each call replaces the bar and builds a new
     * 500 ms fade-in from transparent to opaque.
     */
    public static final void setMarketProgress(ProgressBar bar) {
        marketProgressBar = bar;
        progressAnimation = new AlphaAnimation(0.0f,1.0f);
        progressAnimation.setDuration(500);
    }

    /**
     * The "lsik_gc" slot has priority, and "lsik" is read only when it is empty; any failure
     * returns "".
     */
    public String getAutoLoginID() {

        String str = "";
        try{
            TicketStore tk = new TicketStore( null );
            // gc制限版ログイン情報読み込み
            str = tk.loadEncrypted("lsik_gc", TicketStore.getKeyMaterial(), false);
            if(str.length() == 0){
                str = tk.loadEncrypted("lsik", TicketStore.getKeyMaterial(), false);
            }
        }
        catch(Exception e){
        }
        return str;
    }

    /**
     * Unlike most methods here, exceptions from PrefsStore are not caught and reach the caller.
     */
    public String getShareData(String key) {
        String data = "";

        data = PrefsStore.getDecrypted( getContext(), key, MARKET_SHARE_DATA_PW);
        return data;
    }

    public int setShareData(String key, String data) {
        int ret = PrefsStore.putEncrypted( getContext(), key, data, MARKET_SHARE_DATA_PW);
        return ret;
    }

    public int setC2DMStatus( int status )
    {
        // Outside market mode nothing is stored, and 0 is returned as if it had succeeded.
        if( ismMarketMode() ){
            return C2dmStatus.setStatus(
                    getContext(),
                    status);
        }
        return 0;
    }

    /**
     * Reads the status regardless of mode.
     */
    public int getC2DMStatus()
    {
        return C2dmStatus.getStatus(
                getContext());

    }

    /**
     * Accounts are counted only if this package's requested permissions include one containing
     * "GET_ACCOUNTS"; otherwise, or on any failure, 0 is returned.
     */
    public int getDefaultMailAddressCnt() {
        int i;
        int k=0;
        try{
             PackageManager pm = getContext().getPackageManager();

            PackageInfo info = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestPermissions = info.requestedPermissions;
            int max = 0;
            if (requestPermissions != null)
            {
                max = requestPermissions.length;
                for (i = 0; i < max; i++)
                {
                    if(requestPermissions[i].contains("GET_ACCOUNTS"))
                    {
                        k = DeviceIdUtil.getAccountCount(getContext());
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return k;
    }

    /**
     * "" when the account at n cannot be read, including an out-of-range n.
     */
    public String getDefaultMailAddress(int n) {
        String mail = "";

        try{
            mail = DeviceIdUtil.getAccount(getContext(),n);
        } catch (Exception e) {
        }

        return mail;
    }

    /**
     * Both strings are turned into bytes with the platform default charset before AES encryption,
     * and the result is text-encoded; any failure returns "".
     */
    public String encryptValue(String key,  String data) {

        String ret="";
        try{
            byte[] cryptdata = AesCipher.encrypt(data.getBytes(), key.getBytes());

            ret = new ByteEncoder().encode(cryptdata);
        }
        catch( Exception e )
        {
        }
        return ret;
    }

    public int setAutoLoginID(String autoid) {
        try{
            String marketAutoLoginId = "";
            // With an empty id, the value is taken from the session cookie for getCookieURL() and
            // must split on "=" into exactly two parts: "sid=abc123" gives "abc123", while "a=b=c"
            // leaves it "".
            if (autoid.length() == 0) {
                try
                {
                    final String	cookie = SessionCookie.getSessionKey(getContext(), this.getCookieURL(), true, true);
                    final String[]	data = cookie.split("=");
                    if (data.length == 2)
                        marketAutoLoginId = data[1];
                }
                catch (final Exception ex)
                { /* ignore */ }
            }
            else
            {
                // 自動ログインID存在したらそれを使う
                marketAutoLoginId = autoid;
            }


            TicketStore tk = new TicketStore( null );
            //認証
            tk.saveEncrypted("lsik_gc", marketAutoLoginId, TicketStore.getKeyMaterial());
            // 生認証に保存
            if(tk.loadEncrypted("lsik", TicketStore.getKeyMaterial(), false).length() == 0 ){
                tk.saveEncrypted("lsik", marketAutoLoginId, TicketStore.getKeyMaterial());
            }

        }catch( Exception e){
            return -32768;
        }
        return 0;
    }



    /**
     * Gives access to the shared intent; setting it to null makes unBindDLService a no-op.
     */
    protected Intent getServiceIt()
    {
        return serviceIntent;
    }

    protected void setServiceIt(Intent intent)
    {
        serviceIntent = intent;
    }
    protected ServiceConnection getConnection()
    {
        return downloadConnection;
    }

}
