package com.norratro.utils.android;

/**
 * Class to execute...
 */
public interface IntProvider
{
    /** 
     * Execute...
     * @return Processed result
     */
    public int compute();
}
