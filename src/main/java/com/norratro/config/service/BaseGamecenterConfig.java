/*
 * Ticket service configuration that changes only the service id, setting it to 6.
 */
package com.norratro.config.service;

/**
 * ベースゲームセンターのコンフィグ情報を提供する.
 */
public final class BaseGamecenterConfig extends GooglePlayTicketService {

    @Override
    public int getServiceId() {
        return 6;
    }

}
