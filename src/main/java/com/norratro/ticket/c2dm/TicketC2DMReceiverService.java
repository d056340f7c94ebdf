/*
 * Service that handles the C2DM intents started by this package's receivers. startWithWakeLock
 * holds a shared partial wake lock and redirects the intent to this service. dispatchIntent
 * handles package removal, where this app registers if findC2dmPackage picks it, and it also
 * handles its own rereceive action; other actions go to the base class. Each incoming message runs
 * through a handler chain built for it, and the registration callbacks report the new state to the
 * server through TicketC2DMManager.
 */
package com.norratro.ticket.c2dm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.norratro.c2dm.C2DMBaseReceiver;
import com.norratro.c2dm.MessageHandler;
import com.norratro.c2dm.MessageVersion0Handler;
import com.norratro.c2dm.MessageVersion1Handler;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.http.RequestQuery;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class TicketC2DMReceiverService extends C2DMBaseReceiver {
    /**
     * Created along with the service object, so it is bound to the thread that constructs the
     * service; every handler chain built here shares it.
     */
    private Handler handler = new Handler();

    public TicketC2DMReceiverService() {
        super("");
    }

    @SuppressLint("DefaultLocale")
    private static String findC2dmPackage(final Context context) {
        // Picks the package that should own C2DM. "com.norratro.avatar" counts as revision 0.
        // Otherwise the lowest numeric suffix after the loader base wins, so if revisions 3 and 5
        // are installed, 3 wins.
        final ArrayList<String> packageNames =  PackageUtils.getInstalledPackageNames(context);
        // A null list gives no candidate, so dispatchIntent does not register.
        if(packageNames == null) {
            return null;
        }

        final String headString = PackageUtils.getTicketLoaderPackageBase(context);
        String findPackage = null;
        int rev = -1;
        for (final String packageName : packageNames) {
            // A package without the C2DM receive permission is never a candidate, not even the
            // fixed package below.
            if(packageName == null || !PackageUtils.hasPermission(context, packageName, "com.google.android.c2dm.permission.RECEIV")) {
                // パッケージがnullの場合やパーミッションを持っていない場合は処理に入らない
                continue;
            }
            // rev is set to 0 whatever was found before, so a package scanned earlier with
            // revision 3 loses to this one.
            if(packageName.equals("com.norratro.avatar")) {
                // アバターはリビジョン0として扱う
                rev = 0;
                findPackage = packageName;
                continue;
            }
            if(!packageName.startsWith(headString)) {
                continue;
            }
            // replace removes every occurrence of the base, not just the prefix. A suffix that is
            // not a plain integer, such as 12a, or an empty suffix fails to parse and leaves
            // nowRev at -1, so that package is skipped.
            final String num = packageName.replace(headString, "");
            int nowRev = -1;
            try {
                nowRev = Integer.parseInt(num);
            }
            catch(final NumberFormatException e) {
            }
            // The first parsed revision is taken while rev is still -1; after that, only a
            // strictly lower one replaces it, so ties keep the package found earlier.
            if(nowRev != -1 && (rev == -1 || nowRev < rev)) {
                rev = nowRev;
                findPackage = packageName;
            }
        }

        return findPackage;
    }

    /**
     * The wake lock is a static field on C2DMBaseReceiver and is created only once. Wake locks are
     * reference-counted by default, so the CPU can sleep again only after a release for each
     * acquire made here.
     */
    static void startWithWakeLock(final Context context, final Intent intent) {
        // サービスの処理中はCPUを起こしておく
        if (C2DMBaseReceiver.wakeLock == null) {
            final PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            C2DMBaseReceiver.wakeLock = mgr.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
        }
        C2DMBaseReceiver.wakeLock.acquire();
        // setClassName overwrites the intent's target, so the service receives the incoming
        // broadcast intent itself, with its action and extras.
        intent.setClassName(context, TicketC2DMReceiverService.class.getName());
        context.startService(intent);
        
    }

    /* (非 Javadoc)
     * @see com.norratro.c2dm.C2DMBaseReceiver#onUnregistered(android.content.Context)
     */
    @Override
    public final void onUnregistered(final Context context) {
        // Reports status 0 to the server; nothing is posted if isCheckRegister fails.
        TicketC2DMManager.unregisterServer(context);
   }

    /* (非 Javadoc)
     * @see com.norratro.c2dm.C2DMBaseReceiver#onMessage(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onMessage(final Context context, final Intent intent) {

        // バージョン0 → Ticket → バージョン1の順にハンドラを連鎖させる
        MessageHandler hander = new MessageVersion0Handler(context,handler);

        // New handler objects are built for every message, so no chain state carries over from one
        // message to the next.
        final MessageVersion1Handler handerVer1 = new MessageVersion1Handler(context,handler);
        final TicketMessageReReceiveHandler handlerTicketVer = new TicketMessageReReceiveHandler(context,handler);

        hander.setNext(handlerTicketVer);
        handlerTicketVer.setNext(handerVer1);

        hander.dispatch(intent);

        // The base-class flag killOnDestroy is cleared after each dispatched message, and likewise
        // after the rereceive path below.
        killOnDestroy = false;
    }

    /* (非 Javadoc)
     * @see com.norratro.c2dm.C2DMBaseReceiver#onRegistered(android.content.Context, java.lang.String)
     */
    @Override
    public final void onRegistered(final Context context, final String registrationId) {
        String tag ="********** TicketC2DMReceiverService onRegistered registration:"+registrationId;

        // The registrationId argument is not posted directly; postServer reads the stored id from
        // C2dmPrefs instead.
        TicketC2DMManager.registerServer(context);
    }

    /* (非 Javadoc)
     * @see com.norratro.c2dm.C2DMBaseReceiver#onError(java.lang.String)
     */
    @Override
    public final void onError(final String errorId) {
        String tag ="********** TicketC2DMReceiverService onError errorId:"+errorId;
    }

    /* (非 Javadoc)
     * @see com.norratro.c2dm.C2DMBaseReceiver#dispatchIntent(android.content.Context, android.content.Intent)
     */
    @Override
    protected final boolean dispatchIntent(final Context context, final Intent intent) {
        // Returns true for the two actions handled here; for any other action, the result comes
        // from the base class.
        boolean ret = true;
        // The intent must carry an action, because getAction is compared directly without a null
        // check.
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if(!TicketC2DMManager.isCheckRegister(context)) {
                return ret;
            }

            boolean regist = false;

            // 登録状態をチェック
            String rePackage = RegistrationHelper.getRegistKey();
            if(rePackage.length() > 0) {
                // 登録されてるのでパッケージを調べます
                final String packageName = intent.getData().getEncodedSchemeSpecificPart();

                // With an owner recorded, only removal of that exact package triggers
                // re-registration. With no owner, any removal triggers it.
                if(packageName != null && rePackage.equals(packageName))
                {
                    // 一致した
                    regist  = true;
                }
            }
            else {
                // 登録されてないのでself登録する
                regist = true;
            }

            if(regist) {
                //登録チェック
                final String c2dmPackage = findC2dmPackage(context);
                // Only the package that findC2dmPackage picks calls register, so other installed
                // loaders reach the same choice and stay out.
                if(c2dmPackage != null && c2dmPackage.equals(context.getPackageName()))
                {
                    // 登録パッケージです
                    TicketC2DMManager.register(context);
                }
            }

            return ret;
        }
        else if(intent.getAction().equals("android.intent.action.gg_893.c2dm_rereceve")) {
            // 受信からの自分の再受信メッセージ
            final MessageHandler hander = new MessageVersion0Handler(context,handler);
            final MessageVersion1Handler handerVer1 = new MessageVersion1Handler(context,handler);

            hander.setNext(handerVer1);
            hander.dispatch(intent);

            killOnDestroy = false;

            return ret;
        }
        else {
            return super.dispatchIntent(context,intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        // initQuery runs before the base class handles the start.
        RequestQuery.initQuery(this);
        super.onStart(intent, startId);
    }
}
