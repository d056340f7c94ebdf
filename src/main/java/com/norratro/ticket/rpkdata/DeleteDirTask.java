/*
 * Runnable that recursively deletes the owner's app folder under the runtime apps directory, which
 * removes all files for that appId.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.FileUtils;

import java.io.File;

final class DeleteDirTask
    implements Runnable
{
    DeleteDirTask(GameDataRPK gamedatarpk)
    {
        owner = gamedatarpk;
    }

    @Override
    public final void run()
    {
        // The path is the apps dir, "/", appId and a trailing "/"; for example, an apps dir of
        // "/apps" and an appId of "g1" give "/apps/g1/".
        String s = (new StringBuilder()).append(TicketShortcutUtil.getRuntimeAppsDir()).append("/").append(owner.appId).append("/").toString();
        File file1 = new File(s);
        FileUtils.deleteRecursively(file1);
    }

    final GameDataRPK owner;
}
