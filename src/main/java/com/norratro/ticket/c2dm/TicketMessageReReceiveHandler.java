/*
 * Accepts only notification intents whose n_type extra parses to 4, and relays their extras as a
 * broadcast limited to one installed target package. The package name is the loader base followed
 * by the l_appid value, or the avatar package for restricted games, and nothing is sent when that
 * package is not installed. The broadcast action comes from a template whose app segment is
 * rewritten with the same app id. handle reads extras without a null check, so it expects an
 * intent that carries extras.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norratro.c2dm.MessageHandler;
import com.norratro.utils.android.PackageUtils;

public final class TicketMessageReReceiveHandler extends MessageHandler {
    public TicketMessageReReceiveHandler(Context context, Handler p_Handler) {
        super(context, p_Handler);
    }

    @Override
    protected final boolean accepts(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // n_type が 4 の通知のみを扱う.
            if (extras.containsKey("n_type")) {
                try {
                    // An n_type stored as a non-string gives null from getString, which parseInt
                    // also rejects, so such intents return false too.
                    return (Integer.parseInt(extras
                            .getString("n_type")) == 4);
                } catch (Exception e) {
                    //フォーマットが不正な場合の例外は.処理を続行するべきでは無いので.falseに固定.
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    protected final void handle(Intent intent) {
        // 通知データ
        String s = (new StringBuilder("TicketC2DMMessegeReReceve execute: ")).append(intent).toString();

        Bundle extra = intent.getExtras();
        if (extra.containsKey("l_appid")) {
            String appid = extra.getString("l_appid");
            String packageName = PackageUtils.getTicketLoaderPackageBase(context)
                    + appid;
            // 対象アプリの場合はアバターのパッケージを確認する.
            if (PackageUtils.isRestrictedGame(appid)) {
                packageName = "com.norratro.avatar";
            }
            if (PackageUtils.isPackageInstalled(context,
                    packageName)) {
                // アプリIDから.ブロードキャストするアクションを取得する.
                String action = buildReceiveAction(extra.getString("l_appid"));
                if (action != null) {
                    // ブロードキャスト実行.
                    Intent broadcast = new Intent(action);
                    broadcast.setPackage(packageName);
                    broadcast.putExtras(intent.getExtras());
                    context.sendBroadcast(broadcast);
                }
            }
        }
    }

    // アプリIDから受信アクションを組み立てる
    private static String buildReceiveAction(String appid) {
        String result = null;
        try {
            // アプリID -> アクションに変換.
            StringBuffer buff = new StringBuffer("android.intent.action.gg_893.c2dm_rereceve");
            String dot = ".";
            int firstDot = buff.indexOf(dot, 0); // android
            int secondDot = buff.indexOf(dot, firstDot + 1); // intent
            int thirdDot = buff.indexOf(dot, secondDot + 1); // action
            String packagePrefix = buff.substring(thirdDot + 1, buff.indexOf(dot, thirdDot + 1)); // gg...

            // "_" 以降をアプリIDに置き換える
            String search = "_";
            int nameStart = packagePrefix.lastIndexOf(search) + 1;
            // In the template the third dot is at index 21 and the segment is "gg_893", so the
            // characters after "gg_" up to the next dot are replaced; app id "123" yields
            // "android.intent.action.gg_123.c2dm_rereceve".
            buff.replace(thirdDot + 1 + nameStart, buff.indexOf(dot, thirdDot + 1), appid);
            result = buff.toString();
        } catch (Exception ignore) {
            // A null app id makes replace throw, so handle gets null here and skips the broadcast.
            return null;
        }
        return result;
    }
}
