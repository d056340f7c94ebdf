/*
 * MyDeviceUtil subclass that supplies a context, root directory and cookie URL through its three
 * overrides. The constructor stores those values, then starts and binds DownloadService with the
 * same values as extras. It records the intent with setServiceIt and creates the
 * RuntimePaths.DATA_DIR folders. A failure anywhere in that sequence skips the remaining steps and
 * does not reach the caller.
 */
package com.norratro.ticket.rpkdata;

import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.extension.MyDeviceUtil;
import com.norratro.config.RuntimePaths;

import java.io.File;

public final class TicketDeviceUtil extends MyDeviceUtil
{

    public TicketDeviceUtil(Context context, String s, String s1)
    {
        // The fields are set before the try because getContext() below reads context2.
        context2 = context;
        rootDir = s;
        cookieUrl = s1;
        try
        {
            Intent intent = new Intent(getContext(), DownloadService.class);
            intent.putExtra("rootdirectory", s);
            intent.putExtra("cookie_url", s1);
            getContext().startService(intent);
            // Flag 1 is Context.BIND_AUTO_CREATE. getConnection() is inherited from MyDeviceUtil,
            // since it is not defined here.
            getContext().bindService(intent, getConnection(), 1);
            setServiceIt(intent);
            (new File(RuntimePaths.DATA_DIR)).mkdirs();
        }
        catch(Exception exception)
        {
            exception.getMessage();
        }
    }

    @Override
    protected final Context getContext()
    {
        return context2;
    }

    @Override
    protected final String getCookieURL()
    {
        return cookieUrl;
    }

    @Override
    protected final String getRootDir()
    {
        return rootDir;
    }

    private Context context2;
    private String rootDir;
    private String cookieUrl;
}
