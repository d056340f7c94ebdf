package com.norratro.utils.android;

import android.os.ConditionVariable;

/**
 * Utility class for the pause/resume...
 *
 */
public final class ResultLatch
{
    /**
     * Once opened it stays open. Later waits return at once with the latest result.
     */
    ConditionVariable condition = new ConditionVariable();

    public boolean result;

    public final void setResult(boolean i_result) {
        // Set before open(), so a released waiter sees this value.
        result = i_result;
        condition.open();	
    }

    /*
     * Waits for and returns the result
     */
    public final boolean awaitResult() {
        condition.block();
        return result;
    }

    /**
     * Waits up to 500 milliseconds for the result; the argument is not used.
     * 
     * @param millis Timeout
     * @return result, or false if the wait timed out
     */
    public final boolean awaitResultWithTimeout( final long millis ){
        // The wait is always 500 ms, whatever is passed.
        if( !condition.block(500L) ){
            return false;
        }
        return result;
    }
}
