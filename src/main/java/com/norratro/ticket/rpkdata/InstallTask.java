/*
 * Background start of an install. It first shows the wait spinner through the owner's handler,
 * then chooses the next step. If getBuildNo() fails, it sends 0 and reports load type 2 to the
 * result listener. Otherwise, it either runs a license check or, when that permission is missing,
 * sends 50 at once. Exceptions are only logged.
 */
package com.norratro.ticket.rpkdata;

import com.galsanix.vividruntime.license.LicenseManager;
import com.norratro.utils.android.Logger;

final class InstallTask
    implements Runnable
{
    InstallTask(GameDataRPK gamedatarpk)
    {
        owner = gamedatarpk;
    }

    @Override
    public final void run()
    {
        try
        {
            owner.handler.sendMessage(owner.handler.obtainMessage(1, null));
            if (!owner.getBuildNo())
            {
                // Message 0 has no case in ResultHandler, so it only dismisses the spinner sent
                // just before.
                owner.handler.sendMessage(owner.handler.obtainMessage(0, null));
                owner.resultListener.onLoadType(2);
            } else
            if (GameDataRPK.getContext(owner).checkCallingOrSelfPermission("com.android.vending.CHECK_LICENSE") == 0)
            {
                // the license check reports back through the handler with 50 (ok) or 41 (error)
                LicenseManager licensemanager = new LicenseManager(GameDataRPK.getContext(owner), owner.handler, 50, 41);
                licensemanager.checkLicense();
            } else
            {
                // Without the license permission, the check is skipped and 50 is sent directly.
                // ResultHandler turns 50 into the download-size confirmation.
                owner.handler.sendMessage(owner.handler.obtainMessage(50, null));
            }
        }
        catch(Exception exception)
        {
            Logger.logError((new StringBuilder("install error e:")).append(exception.toString()).toString());
        }
    }

    final GameDataRPK owner;
}
