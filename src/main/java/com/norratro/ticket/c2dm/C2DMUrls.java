package com.norratro.ticket.c2dm;

import com.norratro.config.ServiceProvider;

/**
 * C2DM関連APIのurlを持つクラス
 */
public final class C2DMUrls {
    /**
     * ステータス更新
     */
    static final String updateStatusUrl = ServiceProvider.getInstance().getServerAddress() + "api/c2dm.updateC2DMStatus";
}
