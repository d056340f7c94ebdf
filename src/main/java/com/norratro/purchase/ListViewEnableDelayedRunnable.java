/*
 * Second step posted by ListViewEnableRunnable: it calls access$2800 with true on the activity,
 * then re-enables the owner's list view.
 */
package com.norratro.purchase;

final class ListViewEnableDelayedRunnable implements Runnable
{
	final ListViewEnableRunnable owner;

	ListViewEnableDelayedRunnable(ListViewEnableRunnable owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		ItemListActivity.access$2800(owner.activity, true);
		owner.listView.setEnabled(true);
	}
}
