package com.norratro.ticket;

/**
 * Receives the download service's last error code from the game data manager.
 */
public interface CallbackListener {
    public void onErrorCode(int code);
}
