/*
 * Configuration for the gamehub game center. It extends GooglePlayService and returns fixed values
 * for the service id, share and market URLs, messaging sender id, payment and update flags, ticket
 * settings and scheme.
 */
package com.norratro.config.service;

import android.content.Context;

/**
 * gamehubゲームセンターのコンフィグ情報を提供する.
 */
public final class GamehubGamecenterConfig extends GooglePlayService {

    @Override
    public int getServiceId() {
        return 5;
    }

    @Override
    public String getShareUrl(Context context, String urlName) {
        String url = "http://hub.example/gamehub/index.html?id=" + urlName;
        return url;
    }
    
    @Override
    public String getSharePromotionUrl(String serviceNames, String option) {
        return "http://hub.example/gamehub/index.html";
    }

    @Override
    public String getMarketUrlPrefix() {
        return "http://hub.example/gamehub/index.html?id=";
    }

    @Override
    public boolean isJacket() {
        return false;
    }

    @Override
    public String getMarketName() {
        return "gamehub";
    }

    @Override
    public String getC2dmSenderId() {
        return "";
    }

    @Override
    public boolean isPaypal() {
        return true;
    }

    @Override
    public String getAddDefaultQuery() {
        return "ticket_type=samsung";
    }

    @Override
    public String getTicketDataDirectory() {
        // This ticket data directory name differs from the "kg" that KgGamecenterConfig uses.
        return "gs";
    }

    @Override
    public String getFindMoreGamePackage() {
        // Returns two space-separated names in one string.
        return "com.norratro.gamecentergs com.norratro.gamecenteram.GGeeGamecenter";
    }

    @Override
    public String getScheme() {
        return "ggee-ticket-gs";
    }

    @Override
    public boolean getEnableForegroundService() {
        return false;
    }

    @Override
    public boolean getIsFinishRPKSizeOver() {
        return true;
    }

    @Override
    public boolean getIsApkUpdateCheck() {
        return true;
    }
}
