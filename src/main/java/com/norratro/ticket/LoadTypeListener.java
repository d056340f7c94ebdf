/*
 * Receives an integer load result; TicketGameMenu maps 0, 1, and 2–3 to different actions.
 */
package com.norratro.ticket;

public interface LoadTypeListener {
    public void onLoadType(int type);
}
