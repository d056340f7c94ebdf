/*
 * Handler that turns numbered messages into UI steps for a GameDataRPK. Every message first
 * dismisses and clears any dialog held in owner.progress. A switch on what then does one of the
 * following: it shows the wait spinner (1), shows an error or notice dialog (41, 42, 43, 53), or
 * calls into GameDataRPK to confirm the download size (50), start the install (56) or run the
 * trial (70). Codes not listed, such as 0, only do the dismissal.
 */
package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_893.R;

final class ResultHandler extends Handler
{
    ResultHandler(GameDataRPK gamedatarpk)
    {
        super();
        owner = gamedatarpk;
    }

    @Override
    public final void handleMessage(Message message)
    {
        Logger.logDebug((new StringBuilder("handleMessage what:")).append(message.what).toString());
        // Dismissal runs before the switch, so a new dialog never stacks on the old one. If
        // dismiss throws, the error is ignored and owner.progress keeps its old value.
        try
        {
            if (owner.progress != null)
            {
                owner.progress.dismiss();
                owner.progress = null;
            }
        }
        catch(Exception exception) { }
        try
        {
            switch (message.what)
            {
            case 1:
                // The spinner is stored in owner.progress, so the next message of any code that
                // reaches this handler closes it.
                owner.progress = new WaitProgressDialog(this, GameDataRPK.getContext(owner));
                owner.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                owner.progress.setMessage(GameDataRPK.getContext(owner).getString(R.string.ggee_ticket_wait_message));
                // Not cancelable, so the user cannot back out of the spinner; only a later message
                // removes it.
                owner.progress.setCancelable(false);
                owner.progress.show();
                break;
            case 41:
                // The intent opens the market search base followed by this app's package name. The
                // context is cast to Activity here, so it must be one, or the error is logged
                // below.
                DialogUtils.showIntentDialog((Activity)GameDataRPK.getContext(owner), GameDataRPK.getContext(owner), GameDataRPK.getContext(owner).getString(R.string.ggee_ticket_apk_error), true, new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append(ServiceProvider.getInstance().getMarketSearchBase()).append(GameDataRPK.getContext(owner).getPackageName()).toString())));
                break;
            case 42:
                DialogUtils.showIntentDialog(null, GameDataRPK.getContext(owner), GameDataRPK.getContext(owner).getString(R.string.ggee_ticket_network_error), false, null);
                break;
            case 43:
                DialogUtils.showIntentDialog(null, GameDataRPK.getContext(owner), GameDataRPK.getContext(owner).getString(R.string.ggee_ticket_noupdate), false, null);
                break;
            case 50:
                GameDataRPK.confirmDownloadSize(owner);
                break;
            case 53:
                // restartRequired chooses the "all uninstall complete" text over the
                // single-uninstall text.
                String s = owner.restartRequired ? GameDataRPK.getContext(owner).getString(R.string.ggee_ticket_rpk_all_uninstall_complete)
                        : GameDataRPK.getContext(owner).getString(R.string.ggee_ticket_rpk_uninstall_complete);
                DialogUtils.showIntentDialog((Activity)GameDataRPK.getContext(owner), GameDataRPK.getContext(owner), s, true, null);
                break;
            case 56:
                GameDataRPK.startInstall(owner);
                break;
            // 70 comes from DownloadWatcher after an RO update begun on a time-out: the trial again.
            case 70:
                owner.trialGame();
                break;
            default:
                break;
            }
        }
        catch(Exception exception)
        {
            // Logging keeps a failing step from propagating out of handleMessage.
            Logger.logError((new StringBuilder("handler error e:")).append(exception.toString()).toString());
        }
    }

    final GameDataRPK owner;
}
