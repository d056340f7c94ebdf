/*
 * Runnable that swaps the owner's current progress dialog for a non-cancelable spinner. The new
 * spinner is titled with the game name and shows the install message. The old dialog is dismissed
 * first, and the new one goes into the shared progress field, so the next ResultHandler message
 * closes it. Any exception, including a null progress field at the dismiss, silently skips the
 * rest of the swap.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;

import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_893.R;

final class ShowInstallProgress implements Runnable
{
    /**
     * Holds the watcher so the install dialog can reach the shared progress field through
     * owner.gameData.
     */
    ShowInstallProgress(DownloadWatcher downloadwatcher)
    {
        owner = downloadwatcher;
    }

    @Override
    public final void run()
    {
        try
        {
            owner.gameData.progress.dismiss();
            owner.gameData.progress = new InstallProgressDialog(this, GameDataRPK.getContext(owner.gameData));
            owner.gameData.progress.setTitle(R.string.ggee_application_game_name);
            owner.gameData.progress.setMessage(GameDataRPK.getContext(owner.gameData).getString(R.string.ggee_ticket_rpk_install_message));
            owner.gameData.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            owner.gameData.progress.setCancelable(false);
            Logger.logDebug("mProgress show");
            owner.gameData.progress.show();
        }
        catch(Exception exception) { }
    }

    final DownloadWatcher owner;
}
