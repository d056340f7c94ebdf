/*
 * Caches a list row's image, name and price views so that a recycled row can be filled without
 * looking them up again.
 */
package com.norratro.purchase;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder
{
	ImageView imageView;

	TextView nameText;

	TextView detailText;

	private ItemViewHolder()
	{
	}

	ItemViewHolder(byte unused)
	{
		this();
	}
}
