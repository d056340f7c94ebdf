/*
 * Dialog button listener that, on any button click, calls launchDirectMarket on the owning
 * TicketLoaderCallback with its loader's appId.
 */
package com.galsanix.vividruntime.ticketloader;

import android.content.DialogInterface;

final class PlayGameClickListener implements DialogInterface.OnClickListener {
	final TicketLoaderCallback owner;
	PlayGameClickListener(TicketLoaderCallback tlc){
		owner = tlc;
	}
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				owner.launchDirectMarket(owner.loader.appId);
			}
}
