/*
 * First of two steps. When run, it posts a ListViewEnableDelayedRunnable to the activity's handler
 * with a 1500 millisecond delay, passing along the list view that step will enable.
 */
package com.norratro.purchase;

import android.widget.ListView;

final class ListViewEnableRunnable implements Runnable
{
	final ItemListActivity activity;
	final ListView listView;

	ListViewEnableRunnable(ItemListActivity activity, ListView listView)
	{
		this.activity = activity;
		this.listView = listView;
	}

	public void run()
	{
		activity.handler.postDelayed(new ListViewEnableDelayedRunnable(this), 1500);
	}
}
