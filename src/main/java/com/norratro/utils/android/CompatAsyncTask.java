package com.norratro.utils.android;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

/**
 * Class for asynchronous processing.
 * Uses the parallel thread pool executor where the platform provides it.
 */
public abstract class CompatAsyncTask extends AsyncTask
{
    /**
     * Execute processing
     * @param i_args Arguments
     * @return this task
     */
    public final AsyncTask executeCompat(final Object... i_args)
    {
        try {
            // API 10 and below uses plain execute(). Newer versions call executeOnExecutor through
            // reflection with the pool executor, so tasks may run in parallel.
            if(Build.VERSION.SDK_INT<=10) {
                this.execute(i_args);
            }else{
                final Executor executor = (Executor)super.getClass().getField("THREAD_POOL_EXECUTOR").get(null);
                super.getClass().getMethod("executeOnExecutor", Executor.class, Object[].class).invoke(this, executor, i_args);
            }
        }
        catch (final Exception e1) {
            final String msg = "executeMethod error:" + e1.toString();
        }
        return this;
    }
}
