/*
 * Checks for app updates in the background. After a three-second pause it sends every registered
 * app's id and version code to the market's update-total endpoint. If the reply is 2xx with stat
 * "ok" and a nonzero total, it posts UpdateAvailableToast to the manager's handler. Every failure
 * is silently dropped.
 */
package com.galsanix.vividruntime.launcher;

import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;

import org.json.JSONObject;

// LaunchMarketManagerの独自クラス
final class UpdateCheckTask implements Runnable {
    final LaunchMarketManager manager;
    UpdateCheckTask(LaunchMarketManager manager) {
        this.manager = manager;
    }

    public final void run() {
        String url = "", jsondata;
        int count = 0;

        try {
            Thread.sleep(3000);

            url = RegionConfig.getInstance().getMarket(2) + "app/1.0.0/api/application.getUpdateTotal";
        
            // APP一覧を取得
            count = AppRegistry.getAppCount(manager.getContext());

            // The query lists apps as id_version pairs joined by commas, so two apps give
            // "?installed=a_3,b_7". With no apps the URL has no query string.
            for ( int i = 0 ; i < count ; i++ ) {
                if ( i == 0 )
                    url += "?installed=";
                AppEntry appinfo = AppRegistry.getAppInfoAt(manager.getContext(), i);
                url += appinfo.id + "_" + appinfo.versionCode;
                if ( (i+1) != count )
                    url += ",";
            }
        
            Logger.logDebug("******* checkRPKVersion url:" + url);
        
            MyHttp http = new MyHttp(0);
            http.setUserPtr( -1 );
            http.setContext(manager.getContext());
            http.init( url,
                    0,
                    0,
                    0);
            http.connectRun();

            int statusCode = http.getResponseCode();
            // Integer division by 100 accepts any status from 200 to 299.
            if ( statusCode/100 != 2 ) {
                Logger.logError("HTTP request error");
            } else {
                jsondata = new String( http.getBody(), "UTF-8" );
                String logText = "***** jsondata:" + jsondata;
                JSONObject obj = new JSONObject(jsondata);

                String stat = obj.getString("stat");
                String updateTotal = obj.getString("updateTotal");
                Logger.logDebug("***** stat:" + stat);
                Logger.logDebug("***** total:" + updateTotal);

                // updateTotal is read as a string and then parsed. A non-numeric value throws and
                // is swallowed like any other error.
                if (stat.equals("ok" ) && Integer.parseInt( updateTotal ) != 0) {
                    manager.handler.post( new UpdateAvailableToast(this) );
                }
            }
        } catch (Exception e) {
        }
    }
}
