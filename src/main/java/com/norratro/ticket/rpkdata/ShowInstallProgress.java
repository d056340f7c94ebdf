package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_893.R;

/**
 * Replaces the current progress dialog with a non-cancelable install dialog; meant to be posted to
 * the UI thread by a DownloadWatcher.
 */
final class ShowInstallProgress implements Runnable
{
    /**
     * Holds the watcher so the install dialog can reach the shared progress field through
     * owner.gggg.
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
            // The old dialog is dismissed first; a null progress throws here and the empty catch
            // skips showing the new one.
            owner.gggg.progress.dismiss();
            owner.gggg.progress = new InstallProgressDialog(this, GameDataRPK.getContext(owner.gggg));
            owner.gggg.progress.setTitle(R.string.ggee_application_game_name);
            owner.gggg.progress.setMessage(GameDataRPK.getContext(owner.gggg).getString(R.string.ggee_ticket_rpk_install_message));
            owner.gggg.progress.setProgressStyle(0);
            owner.gggg.progress.setCancelable(false);
            Logger.logDebug("mProgress show");
            owner.gggg.progress.show();
        }
        catch(Exception exception) { }
    }

    final DownloadWatcher owner;
}
