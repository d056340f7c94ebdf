/*
 * Market-mode launch manager. It asks a server whether a newer client APK exists, at most once per
 * recorded calendar day, and can show a wait spinner or an update dialog. It also resets a
 * temporary directory before starting a background startup task. isDateValid keeps the last check
 * date in encrypted preferences and posts message 10002 to handler2 when an update exists. stop
 * posts 10000 once the wait dialog has been created. An app id of "finish" reports readiness and
 * ends the process; other ids go to the base class.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Menu;

import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.norratro.config.RegionConfig;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.RequestQuery;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** 
 * Launcherアプリ（マーケット）用
 */
public final class LaunchMarketManager extends LaunchGameManager
{
    /**
     * Receives this class's requests: 10002 from isDateValid when an update exists, and 10000 from
     * stop.
     */
    final android.os.Handler handler2 = new MarketMessageHandler(this);
    
    /**
     * Assigned only in drawWaitDialog and never cleared here. stop uses a non-null value to decide
     * whether to post 10000.
     */
    ProgressDialog progressDialog = null;
    
    /**
     * Reset to an empty string before the response is parsed. A response missing stat or marketUrl
     * therefore leaves it empty rather than holding an older value.
     */
    String marketUrl;
    
    /**
     * コンストラクタ
     */
    public LaunchMarketManager(Activity activity, Context context, LauncherListener launcher)
    {
        super(activity,context,launcher);
        Logger.logInfo("Constructor");
    }

    final void drawWaitDialog()
    {
        try
        {
            Logger.logInfo("drawWaitDialog");
            // Exceptions are swallowed, so if show() fails, progressDialog can be non-null even
            // though nothing appears.
            progressDialog = new NoSearchProgressDialog(this, getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getContext().getString(StringIds.f_WaitMessage, getContext().getString(StringIds.f_AppName)));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        catch(Exception e)
        {

        }
    }

    final void drawApkVersionUpDialog()
    {
        Logger.logInfo("drawAPKVersionUPDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        DialogUtils.disableMenuKey(builder);
        builder.setMessage(getContext().getString(StringIds.f_ApkUpdateMessage, getContext().getString(StringIds.f_AppName)));
        builder.setPositiveButton(getContext().getString(StringIds.f_Update), new MarketInstallClickListener(this));
        builder.setNegativeButton(getContext().getString(StringIds.f_Cancel), new MarketRetryClickListener(this));
        AlertDialog dialog = builder.create();
        // Being non-cancelable means the user must pick one of the two buttons, whose listeners
        // both receive this manager.
        dialog.setCancelable(false);
        dialog.show();
    }

    final void saveCheckDate()
    {
        // If formatting fails, the empty string is stored. No yyyy/MM/dd string equals it, so the
        // next isDateValid call contacts the server again.
        String currentDateString = "";
        try
        {
            Date currentDate = new Date();
            currentDateString = new SimpleDateFormat("yyyy/MM/dd").format(currentDate.getTime());
        }
        catch(Exception e)
        {
            Logger.logError("check date error");
        }
        // The preference name and key argument must match the ones isDateValid reads.
        PrefsStore.putEncrypted(getContext(), "apk_update_check_time", currentDateString, "nvme0oda4tyu3gjs");
    }

    final void deleteApkFromDownloadDir()
    {
        Logger.logInfo("deleteAPKfromDownloaddir");
        // API 8 and later use the public Downloads directory; older levels fall back to a download
        // folder on external storage.
        String downloadDir = Build.VERSION.SDK_INT >= 8
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                : Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
        File apkFile = new File(downloadDir + "/market-client.apk");
        Logger.logInfo("file:" + apkFile.getPath());
        // Only a regular file is deleted; a missing path or a directory with that name is left
        // alone.
        if( apkFile.isFile() )
        {
            apkFile.delete();
        }
    }
    
    /**
     * Returns false only when the server reports an update, after message 10002 has been posted.
     * Every other outcome returns true, including no network, a non-2xx status, stat not ok, or
     * any exception, so a failed check does not hold the launch.
     */
    final boolean isDateValid()
    {
        boolean success = false;
        
        try
        {
            ConnectivityManager connectManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager    telManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            
            // An offline device skips the check and records no date.
            if(false == RequestQuery.isNetworkConnected(connectManager))
            {
                success =  true;
                Logger.logInfo("network connect error");
                return success;
            }            
            
            String currentDateString = "";
            try
            {
                Date currentDate = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                currentDateString  = dateFormat.format(currentDate.getTime());
                String lastCheckString = PrefsStore.getDecrypted(getContext(), "apk_update_check_time", "nvme0oda4tyu3gjs");
                
                Logger.logInfo("save date:"+lastCheckString);
                Logger.logInfo("now  date:"+currentDateString);
                
                // A day already recorded here short-circuits the network request.
                if( true == currentDateString.equals(lastCheckString))
                {
                    success =  true;
                    return success;
                }
            }
            catch(Exception e)
            {
                // A failure while reading or formatting the date is only logged, and the check
                // goes on to the server.
                Logger.logError("check date error");
            }
            
            // チェックの必要あり
            PackageInfo info;
            info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            
            String imsi = DeviceIdUtil.getImsi(telManager);
              // A null IMSI becomes six zeros; otherwise only the first six characters are sent,
              // e.g. 440101234567890 becomes 440101.
              if(imsi == null) {
                  imsi = "000000";
              } else {
                  imsi = imsi.substring(0, 6);
            }

            Logger.logInfo("versionCode:" + info.versionCode);
            
            String url = RegionConfig.getInstance().getMarket(2)+"app/1.0.0/api/client.getCheckInfo";
            MyHttp http = new MyHttp(0);
            
            http.setUserPtr(-1);
            http.setContext(getContext());
            http.setTimeout(5000,10000);
            http.init(url,0,2,0);
            
            http.SetPostKey("version");
            http.SetPostValue(Integer.toString(info.versionCode));
            http.SetPostKey("imsi");
            http.SetPostValue(imsi);                
            
            http.connectRun();
            
            // Integer division keeps the status class: 200 or 204 give 2 and are parsed, while 404
            // gives 4 and is treated as a non-blocking error.
            if( 2 == (http.getResponseCode() / 100))
            {
                marketUrl = "";
                
                String checkTime = new String(http.getBody(), "UTF-8");
                JSONObject obj = new JSONObject(checkTime);
               
                String stat = obj.getString("stat");
                String isUpdateAvailable = obj.getString("versionUpdateAvailable");
                marketUrl = obj.getString("marketUrl");

                Logger.logInfo("stat:" + stat);
                Logger.logInfo("available:" + isUpdateAvailable);
                Logger.logInfo("mMarketUrl:" +  marketUrl);
                
                // Any stat other than ok counts as nothing to do and returns true without saving
                // the date.
                if( !stat.equals("ok") )
                {
                    success = true;
                }
                else
                {
                    if( !isUpdateAvailable.equals("true") )
                    {
                        // 更新データなし
                    	// 日付更新きろくのみ
                        PrefsStore.putEncrypted(getContext(), "apk_update_check_time", currentDateString, "nvme0oda4tyu3gjs");
                        
                        // The date is saved only on this no-update path. UpdateCheckTask runs on
                        // its own thread, so this method does not wait for it.
                        Logger.logInfo("checkRPKVersion");
                        // RPKの日付を確認、古ければ更新
                        Thread updateThread = new Thread(new UpdateCheckTask(this));
                        updateThread.start();
                        
                        success = true;
                    }
                    else
                    {
                        // 更新ありのためダイアログ表示
                        handler2.sendMessage(handler2.obtainMessage(10002, null));
                        
                        // No date is saved here, so each call reaches the server again until the
                        // update is taken.
                        success = false;
                    }
                }
            }
            else
            {
                Logger.logError("HTTP request error");
                success =  true;
            }
        }
        catch(Exception e)
        {
            Logger.logError("checkApkVersion e:"+e.toString());
            success =  true;
        }        
        
        return success;
    }

    @Override
    public final void createOptionMenu(Menu menu)
    {
        menu.add(Menu.NONE, 1, Menu.NONE, StringIds.f_ABOUT).setIcon(DrawableIds.f_EXCLAMATION);
        menu.add(Menu.NONE, 102, Menu.NONE, StringIds.f_LICENSE).setIcon(DrawableIds.f_PAGE);
    }

    @Override
    public final void launchGame(String appId, Intent resultIntent, Intent intent)
    {
        Logger.logInfo("launchGame appid:" + appId );
        try
        {
            // The null check keeps a missing app id away from equals() and passes it on to the
            // base class.
            if(null != appId && appId.equals("finish"))
            {
                // The listener is told first, because nothing runs after the process kills its own
                // pid.
                runtimeListener.onLaunchReady();
                android.os.Process.killProcess(android.os.Process.myPid());                
            }
            else
            {
                super.launchGame(appId, resultIntent, intent);
            }
        }
        catch (Exception e)
        {
            Logger.logInfo("launchGame error e:"+e.toString());
        }
    }

    @Override
    public final void stop()
    {
        try
        {
            Logger.logInfo("stop");
            
            // No message is posted if drawWaitDialog never ran.
            if( null != progressDialog )
            {
                handler2.sendMessage(handler2.obtainMessage(10000, null)); 
            }
            
        }
        catch(Exception e)
        {

        }
    }

    @Override
    protected final void checkAdvance()
    {
        Logger.logInfo("createTmpDir");
        String tmpDir = LaunchConfig.getInstance().getMarketTmpDir();
        Logger.logInfo("tmpdir:"+tmpDir);
        // Ensures the directory exists afterwards: mkdirs when it is missing, otherwise
        // deleteFilesRecursively followed by mkdirs, which recreates it if the delete removed the
        // directory itself.
        if( !(new File(tmpDir)).isDirectory() )
        {
            (new File(tmpDir)).mkdirs();
        }
        else
        {
            File dir = new File(tmpDir);
            FileUtils.deleteFilesRecursively(dir);
            dir.mkdirs();
        }
        
        // The per-app tmp directory under the base dir, e.g. base/appId/tmp, is removed only once
        // the market tmp dir is confirmed to exist.
        String oldTmpDir = LaunchConfig.getInstance().getBaseDir()+"/" + LaunchConfig.getInstance().getAppId()+"/"+"tmp";
        Logger.logInfo("oldtmpdir:"+oldTmpDir);
        
        if( (new File(tmpDir)).isDirectory() )
        {
            FileUtils.deleteRecursively(new File(oldTmpDir));
        }
        
        Logger.logInfo("Market checkAdvance");
        // Startup work continues on a background thread, so checkAdvance returns at once.
        Thread updateThread = new Thread(new MarketStartupTask(this));
        updateThread.start();
    }
    
    @Override
    protected final void createIntentReceiver()
    {
        // Fills the inherited gameIntentReceiver field with a receiver bound to this manager.
        gameIntentReceiver = new GameIntentReceiver(this);
    }
}
