/*
 * Delayed step posted by ItemListPostRunnable; it calls access$2800 on the owner's activity,
 * passing true.
 */
package com.norratro.purchase;

final class ItemListDelayedRefresh implements Runnable
{
	final ItemListPostRunnable owner;

	ItemListDelayedRefresh(ItemListPostRunnable owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		ItemListActivity.access$2800(owner.activity, true);
	}
}
