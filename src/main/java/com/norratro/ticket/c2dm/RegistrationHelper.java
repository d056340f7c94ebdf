/*
 * Saves the app's package name encrypted under the "regist" entry and reads that entry back with
 * the same key material, with each method building its own TicketStore from a null argument.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;

import com.norratro.utils.http.TicketStore;

public class RegistrationHelper {
    public static String getRegistKey() {
        String regId = null;

        TicketStore ticketStore = new TicketStore(null);
        regId = ticketStore.loadEncrypted("regist", TicketStore.getKeyMaterial(), true);

        return regId;
    }

    static void registerPackageName(Context context) {
        String packageName = context.getPackageName();
        TicketStore ticketStore = new TicketStore(null);
        ticketStore.saveEncrypted("regist", packageName, TicketStore.getKeyMaterial());
    }
}
