/*
 * Configuration for the kg game center. It overrides some GooglePlayTicketService values: service
 * id 10, promotion URL, messaging sender id, coin billing flag, old cookie URLs, ticket directory,
 * extra package names and scheme.
 */
package com.norratro.config.service;

import com.norratro.config.ServiceProvider;

/**
 * kgゲームセンターのコンフィグ情報を提供する.
 */
public final class KgGamecenterConfig extends GooglePlayTicketService {

    @Override
    public int getServiceId() {
        return 10;
    }

    @Override
    public String getSharePromotionUrl(String serviceNames, String option) {
        return "http://ap.portal.example/st/am/install/";
    }
    
    @Override
    public String getC2dmSenderId() {
        return "c2dm-sender@example.com";
    }
    
    @Override
    public boolean isBillingCoinCtn() {
        return true;
    }

    @Override
    public String[] getOldCookieUrls() {
        return new String[]{ServiceProvider.getInstance().getServerAddress()};
    }

    @Override
    public String getTicketDataDirectory() {
        return "kg";
    }
    
    @Override
    public String getFindMoreGamePackage() {
        return "com.norratro.gamecenteram com.norratro.gamecenteram.GGeeGamecenter";
    }
    
    @Override
    public String getScheme() {
        return "ggee-ticket-kg";
    }
}
