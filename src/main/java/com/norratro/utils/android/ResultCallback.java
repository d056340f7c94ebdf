package com.norratro.utils.android;

/**
 * Callback...
 */
public interface ResultCallback
{
    /**
     * Executed after task execution
     * @param result result
     */
    public void onResult(final int result);
}
