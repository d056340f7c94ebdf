/*
 * Decides whether this app may register as the device's C2DM receiver, and tells the server about
 * status changes. register, registerServer and unregisterServer each first call isCheckRegister,
 * which needs a mounted SD card, the C2DM receive permission, API level 8 (FROYO) or later, and a
 * stored login. register then defers to another installed package already recorded by
 * RegistrationHelper; otherwise it sets status 1 and records this package. registerServer and
 * unregisterServer post status "1" or "0" through postServer and clear the stored retry state only
 * when the server answers stat ok.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;
import android.os.Build;

import com.norratro.config.ServiceProvider;
import com.norratro.c2dm.C2dmPrefs;
import com.norratro.c2dm.C2dmStatus;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.http.HttpRequest;
import com.norratro.vividruntime.gg_893.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class TicketC2DMManager {
    /**
     * このパッケージをC2DMの受信パッケージとして登録します
     * @param context コンテキスト情報
     * @return 登録した場合はtrue
     */
    public static boolean register(final Context context) {
        // 登録可能かチェック
        boolean userStatus = false;
        // A failed precondition returns false before the registration key is read, so nothing is
        // changed.
        if (!isCheckRegister(context)) {
            return userStatus;
        }

        // 登録状態をチェック
        String rePackage = RegistrationHelper.getRegistKey();
        // The key is compared with package names, so a non-empty key names the current owner; an
        // empty key means no owner, and this package may register.
        if(rePackage.length() > 0) {
            // An owner that is no longer installed counts as no owner, so this package may take
            // over.
            if(PackageUtils.isPackageInstalled(context, rePackage)) {
            
                // If a different installed package owns the key, false is returned with the status
                // untouched; only a key naming this package lets registration go ahead again.
                if(!rePackage.equals(context.getPackageName())) {
                    String tag = "TicketC2DMManager:register: register package, "+rePackage;
                    Logger.logDebug(tag);

                    // 他のパッケージが登録済みなので登録しない
                    return userStatus;
                }
                else {
                    String tag = "TicketC2DMManager:register: register package mine";
                
                    Logger.logDebug(tag);

                    userStatus = true;

                }
            }
            else {
                //インストールされてないので認証して良い
                String tag = "TicketC2DMManager:register: register package not install";
                Logger.logDebug(tag);

                userStatus = true;
            }
        }
        else {
            //認証アプリがないので認証して良い
            String tag = "TicketC2DMManager:register: register package not";
            Logger.logDebug(tag);

            userStatus = true;
        }

        if(userStatus) {

            // Status 1 is stored before the package name is recorded, so an exception from
            // registerPackageName would still leave the status set.
            C2dmStatus.setStatus(context, 1);

            String tag = "TicketC2DMManager:register: register mine:"+ context.getPackageName();
            Logger.logDebug(tag);

            //登録通知
            RegistrationHelper.registerPackageName(context);

            return true;
        }
        return false;
    }

    /**
     * C2DMのステータスが変わったことをサーバーに通知します
     * @param context コンテキスト情報
     * @return 成功した場合はtrue
     */
    private static boolean postServer(final Context context, final String status) {
        // Stays false unless the whole exchange succeeds and the JSON field stat equals ok; every
        // failure path returns false instead of throwing.
        boolean userStatus = false;
        String requestUrl = C2DMUrls.updateStatusUrl;
        try {
            String tag = "";

            //deviceToken登録通知
            String registrationId = C2dmPrefs.getRegistrationId(context);
            String serviceId = String.valueOf(ServiceProvider.getInstance().getServiceId());

            tag ="postServer url:"+requestUrl;

            // HTTP接続でtoken情報を送信
            final HttpRequest request = new HttpRequest(0);
            request.setRequestId(-1);
            request.setContext(context);
            
            request.connect(requestUrl, 2, 0);

            // Fields are added in this order: status, then registrationId if one is stored, then
            // appId, each key set just before its value.
            request.setPostKey("status");
            request.setPostValue(status);

            //deviceTokenを登録してるか
            if(registrationId.length() != 0) {
                // Reached only for a non-empty stored id, so an empty id is never posted.
                request.setPostKey("registrationId");
                request.setPostValue(registrationId);
            }

            request.setPostKey("appId");
            request.setPostValue(context.getString(R.string.ggee_AppId));

            request.runConnect();
            // Integer division by 100 accepts any 2xx code: 204/100 gives 2, which matches
            // 200/100, while 302/100 gives 3 and returns false.
            if(request.getResponseCode()/100 != HttpURLConnection.HTTP_OK/100) {
                //サーバーレスポンスがエラー
                tag = "responce code:"+request.getResponseCode();
                return userStatus;
            }

            try {
                final ByteArrayOutputStream bodyString = new ByteArrayOutputStream();

                // The body arrives in chunks; each pass writes the current chunk and fetches the
                // next, until getReadSize reports nothing left.
                while(request.getReadSize() > 0) {
                    try {
                        bodyString.write(request.getBody());
                    } catch (final IOException e) {
                        return userStatus;
                    }
                    request.getNextBody();
                }

                String body;
                try {
                    // Chunks are joined as raw bytes and decoded as UTF-8 only once, so a
                    // multi-byte character split across two chunks still decodes correctly.
                    body = new String(bodyString.toByteArray(), "UTF-8");
                } catch (final UnsupportedEncodingException e) {
                    return userStatus;
                }
                // 読み出したデータが正しい結果か調べる
                tag = "response:"+body;

                // A body that is not JSON, or has no stat field, throws and is caught below with
                // the result still false; only the exact lowercase value ok succeeds.
                final JSONObject jsonObj = new JSONObject(body);
                body = jsonObj.getString("stat");
                if(body.equals("ok")) {
                    userStatus = true;
                }
            }
            catch(final Exception e)
            {
                tag = "postServer e:"+e.toString();
            }

            
        }
        catch(final Exception e) {
            return userStatus;
        }

        return userStatus;
    }

    /**
     * C2DMが利用可能な状態かチェックします
     * @param context 
     * @return 利用可能な場合は true
     */
    public static boolean isCheckRegister(final Context context) {
        // Each failed check logs and returns false at once, so later checks are skipped. A null
        // activity is passed to checkSdCard, so a missing card shows no dialog.
        String tag = "";
        // SDカードチェック
        if(!TicketShortcutUtil.checkSdCard(null, context)){
            tag="TicketC2DMManager:isCheckRegister: SDCard error";
            Logger.logDebug(tag);
            return false;
        }

        // パーミッションの確認
        if(!PackageUtils.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIV")) {
            tag = "TicketC2DMManager:isCheckRegister: permission error";
            Logger.logDebug(tag);
            return false;
        }

        // version取得
        if(Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT) {
            // Reached on devices below API level 8 (FROYO).
            tag = "TicketC2DMManager:isCheckRegister: adnrdoi version error";
            Logger.logDebug(tag);
            return false;
        }

        // ログイン判定
        if(!TicketShortcutUtil.isLoginShareData(context)){
            tag= "TicketC2DMManager:isCheckRegister: not login error";
            Logger.logDebug(tag);
            return false;
        }


        return true;
    }
    /**
     * C2DMの登録をサーバーに通知します
     * @param context コンテキスト情報
     */
    public static void registerServer(final Context context) {
        String tag = "";
        // 登録可能かチェック
        if (!isCheckRegister(context)) {
            return;
        }

        //サーバー通知
        if (postServer(context, "1")) {
            tag = "registerServer ok";
            Logger.logDebug(tag);

            // Retry state is cleared only after a confirmed stat ok; on any failure it is left as
            // it is.
            C2dmPrefs.clearRetry(context);
        }
    }

    /**
     * C2DMの登録解除をサーバーに通知します
     * @param context コンテキスト情報
     */
    public static void unregisterServer(final Context context) {
        // Same flow as registerServer, but it posts status 0.
        String tag = "";
        // 登録可能かチェック
        if (!isCheckRegister(context)) {
            return;
        }

        //サーバー通知
        if (postServer(context, "0")) {
            tag = "unregisterServer ok";
            Logger.logDebug(tag);

            C2dmPrefs.clearRetry(context);
        }
    }
}
