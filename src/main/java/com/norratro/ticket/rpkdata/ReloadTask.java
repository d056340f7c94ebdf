/*
 * Runnable posted by UpdateReceiver that calls GameDataRPK.checkGameMenuUpdate on the receiver's
 * owner with the arguments true and false.
 */
package com.norratro.ticket.rpkdata;

final class ReloadTask
    implements Runnable
{
    ReloadTask(UpdateReceiver updatereceiver)
    {
        owner = updatereceiver;
    }

    @Override
    public final void run()
    {
        GameDataRPK.checkGameMenuUpdate(owner.owner, true, false);
    }

    final UpdateReceiver owner;
}
