/*
 * Result holder for an update check. Both flags start false and version starts empty, so a result
 * left unchanged reports no update.
 */
package com.norratro.ticket.rpkdata;

public final class UpdateCheckResult
{

    UpdateCheckResult(GameDataRPKUpdateCheckService gamedatarpkupdatecheckservice)
    {
        service = gamedatarpkupdatecheckservice;
        rpkUpdate = false;
        apkUpdate = false;
        version = "";
    }

    public boolean rpkUpdate;
    public boolean apkUpdate;
    public String version;
    final GameDataRPKUpdateCheckService service;
}
