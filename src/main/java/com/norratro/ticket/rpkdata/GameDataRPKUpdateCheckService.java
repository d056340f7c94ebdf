/*
 * Runs an update check for a game. Each start reads the app id and update fields from the intent
 * and hands them to an UpdateCheckRunnable on a new thread. checkUpdate posts the app id, its
 * installed version code, the device id and, when configured, an apk check flag to the game data
 * update URL. It then reads the JSON reply into an UpdateCheckResult that has separate apk and rpk
 * update flags. checkUpdate uses appContext, which only onStartCommand sets, so it needs a prior
 * start.
 */
package com.norratro.ticket.rpkdata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galsanix.vividruntime.launcher.AppEntry;
import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.RequestQuery;

import org.json.JSONObject;

public class GameDataRPKUpdateCheckService extends Service {
    Context appContext;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug("TicketLoaderUpdateCheckService onBind");
        return null;
    }

    @Override
    public void onCreate() {
        Logger.logDebug("TicketLoaderUpdateCheckService onCreate");
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("TicketLoaderUpdateCheckService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Logger.logDebug("TicketLoaderUpdateCheckService onStartCommand flags:" + flags + " startId:" + startId);        
            RequestQuery.initQuery(getApplicationContext());   
            appContext = this.getApplicationContext();
            // Under START_STICKY the system may restart the service with a null intent;
            // getStringExtra then throws, the empty catch absorbs it, and no thread starts.
            String key_app_id = intent.getStringExtra("appid");
            String key_data_key = intent.getStringExtra("data_key");
            String key_update_flg = intent.getStringExtra("key_update_flg");
            String key_apk_update_url = intent.getStringExtra("key_apk_update_url");
            String key_update_date = intent.getStringExtra("key_update_date");
            // Each start creates one more thread, so repeated starts can run checks at the same
            // time.
            Thread thread = new Thread(new UpdateCheckRunnable(this, key_app_id, key_apk_update_url, key_data_key, key_update_flg, key_update_date));
            thread.start();
        } catch (Exception e) {
        }
        return START_STICKY;
    }

    final UpdateCheckResult checkUpdate(String appId) {
        // Any failure below leaves this result as constructed, so the caller sees no update flags
        // set.
        UpdateCheckResult result = new UpdateCheckResult(this);

        try {
        	Context context = this.appContext;
            String serverURL = ServiceProvider.getInstance().getGameDataUpdateUrl();
            AppEntry appInfo = AppRegistry.getAppInfo(context, appId);

            MyHttp httpsender = new MyHttp(0);
            httpsender.setUserPtr(-1);
            httpsender.setContext(context);
            httpsender.init(serverURL, 0, 2, 0);
            httpsender.SetPostKey("applicationId");
            httpsender.SetPostValue(appId);
            httpsender.SetPostKey("versionCode");
            // A null appInfo for an unknown app id throws here and ends in the outer catch, which
            // only logs it.
            httpsender.SetPostValue(appInfo.versionCode);
            httpsender.SetPostKey("imei");
            String deviceId = DeviceIdUtil.getDeviceId(context);
            httpsender.SetPostValue(deviceId);
            if (ServiceProvider.getInstance().getIsApkUpdateCheck()) {
                httpsender.SetPostKey("apkCheck");
                httpsender.SetPostValue("1");
            }
            httpsender.connectRun();

            // Integer division accepts any 2xx code: 204 / 100 is 2, while 302 / 100 is 3 and
            // skips parsing.
            if ((httpsender.getResponseCode() / 100) == 2) {
                String jsonstr = new String(httpsender.getBody(), "UTF-8");
                Logger.logDebug("jsondata:" + jsonstr);
                JSONObject json = new JSONObject(jsonstr);
                String stat = json.getString("stat");
                Logger.logDebug("stat:" + stat);

                //通信結果
                if (stat.equals("ok") == true) {
                    // The apk and application blocks each have their own catch, so a missing apk
                    // object still lets the rpk flag be read.
                    try {
                        String apk_updated = json.getJSONObject("apk").getString("updated");
                        String apk_url = json.getJSONObject("apk").getString("updateUrl");
                        Logger.logDebug("apk_updated:" + apk_updated);
                        Logger.logDebug("apk_url:" + apk_url);

                        //apk更新あり
                        if (apk_updated.equals("true") == true) {
                            result.apkUpdate = true;
                            // version receives the update URL from the reply, not a version
                            // number.
                            result.version = apk_url;
                        }
                    } catch (Exception e) {
                    }

                    try {
                    	String rpk_updated  = json.getJSONObject("application").getString("updated");
                        Logger.logDebug("available:" + rpk_updated);

                        //rpk更新あり
                        if (rpk_updated.equals("true") == true) {
                            result.rpkUpdate = true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("isUpdate e:" + e.toString());
        }
        
        return result;
    }
}
