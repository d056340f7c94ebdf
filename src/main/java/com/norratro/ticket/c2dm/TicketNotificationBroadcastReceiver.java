/*
 * Acts on a tapped notification intent. The first of openbrowser, opengame and openticket found
 * decides the action: a browser view, or a game launch through the runtime scheme. With none of
 * them, it starts this app's launcher activity and forwards openurl or opensns. Analytics tracking
 * is started first and flushed last, and the newsno extra is recorded as a page view. Exceptions
 * from starting activities are caught, so tracking still completes.
 */
package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.LauncherClassResolver;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.vividruntime.gg_893.R;

public class TicketNotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * ゲームを起動します
     * 
     * @param context コンテキスト情報
     * @param gid ゲームID
     * @param checkEx trueならplaytype=directを付ける
     * @param param gidを格納する追加パラメータ名
     */
    private void launchRuntime(final Context context, final String gid, final boolean checkEx, final String param) {
        try {
            String tag = "launchDirectRuntime:"+gid;

            // runtimeに直接起動
            final Intent runtimeIntent = new Intent(Intent.ACTION_VIEW);

            // schemeの切り替え
            String schemeUrl = ServiceProvider.getInstance().getScheme()+"://launch/"+gid+"/";
            final Uri uri = Uri.parse(schemeUrl);
            runtimeIntent.setData(uri);
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP is
            // added to it.
            runtimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            runtimeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if(checkEx) {
                runtimeIntent.putExtra("playtype", "direct");
            }

            // パラメータ名が指定されていればgidを追加する
            if(param != null && param.length()>0) {
                // The gid is also put under the given extra name, so opengame and openticket
                // launches carry it twice: once in the URI path and once as an extra.
                runtimeIntent.putExtra(param, gid);
            }

            context.startActivity(runtimeIntent);
        }
        catch (final Exception e) {
            // If no activity handles the scheme, startActivity throws, and this fallback opens the
            // market search for the loader package, built as the loader base plus gid.
            try {
                String tag = "launchDirectMarket:"+gid;
                // 起動できなければMarketを開く
                String ticketId = PackageUtils.getTicketLoaderPackageBase(context)+gid;

                //この条件なら必ずアバター経由
                if(PackageUtils.isRestrictedGame(gid)) {
                    ticketId = "com.norratro.avatar";
                }
                final Uri uri = Uri.parse(ServiceProvider.getInstance().getMarketSearchBase()+ticketId);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            catch (final Exception e2) {
            }
        }
    }

    /* (非 Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String tag = "";

        tag ="********** TicketNotificationBroadcastReceiver onReceive:"+intent;

        // analytics開始
        AnalyticsTracker.startTracker(context, context.getString(R.string.ggee_AppId));
        // Extras are checked in a fixed order, so when several are present, only the first counts:
        // openbrowser beats opengame, which beats openticket.
        try {
            // ブラウザを開くURL
            if(intent.hasExtra("openbrowser")) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A null openbrowser value makes Uri.parse throw, and the catch below absorbs it.
                final Uri url = Uri.parse(intent.getStringExtra("openbrowser"));
                
                browserIntent.setData(url);
                context.startActivity(browserIntent);
            }

            // アプリを直接起動させるパラメータ
            else if(intent.hasExtra("opengame")) {
                // アプリの起動

                launchRuntime(context, intent.getStringExtra("opengame"), true, "opengame");
            }

            // Ticketを直接起動させるパラメータ
            else if(intent.hasExtra("openticket")) {
                // アプリの起動

                launchRuntime(context, intent.getStringExtra("openticket"), false, "openticket");
            }

            else {
                // とりあえず起動
                final Intent runIntent = new Intent();
                runIntent.setAction(Intent.ACTION_MAIN);
                runIntent.setClassName(context, LauncherClassResolver.getLauncherClassName(context));
                runIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                runIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

               // 起動にURLがついているなら
                if(intent.hasExtra("openurl")) {
                    runIntent.putExtra("openurl", intent.getStringExtra("openurl"));
                }
                else if(intent.hasExtra("opensns")) {
                    runIntent.putExtra("opensns", intent.getStringExtra("opensns"));
                }

                context.startActivity(runIntent);
            }
        }
        catch (final Exception e) {
            tag = "onCreate error e:"+e.toString();
        }

        // Tracking runs after the launch attempt whether or not it threw, and flushTracker runs
        // last.
        if(intent.hasExtra("newsno")) {
            // パラメータがあるなら
            AnalyticsTracker.trackPage(intent.getStringExtra("newsno"));
         }
        AnalyticsTracker.flushTracker();
   }
}
