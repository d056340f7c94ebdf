/*
 * When run, it posts an ItemListDelayedRefresh to the activity's handler so that it runs 1500
 * milliseconds later.
 */
package com.norratro.purchase;

final class ItemListPostRunnable implements Runnable
{
	final ItemListActivity activity;

	ItemListPostRunnable( ItemListActivity activity )
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.handler.postDelayed(new ItemListDelayedRefresh(this), 1500);
	}
}
