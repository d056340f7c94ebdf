/*
 * Supplies the rows of ShareChooserHelper's app dialog. Each row shows the label and icon of the
 * ResolveInfo at its position in the shared list, using the share_item layout. Rows are recycled
 * through convertView. Any failure while filling a row is swallowed, and the row stays as it was
 * inflated or recycled.
 */
package com.norratro.utils.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;

import java.util.ArrayList;

final class ShareChooserAdapter extends ArrayAdapter
{
	public ShareChooserAdapter(final ShareChooserHelper outerClass, Context context, ArrayList tweetTargetNames)
	{
		super(context, LayoutIds.share_item, tweetTargetNames);

		this.owner = outerClass;
		this.items = tweetTargetNames;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View renderView = convertView;

		if (renderView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent only when no recycled view is given. Later calls reuse the
			// view that is passed in.
			renderView = inflater.inflate(LayoutIds.share_item, null);
		}

		try
		{
			TextView tv = (TextView)renderView.findViewById(IdRes.share_item_label);
			ImageView icon = (ImageView)renderView.findViewById(IdRes.share_item_icon);
			ResolveInfo resolveInfo = (ResolveInfo) items.get(position);
			// Labels and icons load through the one PackageManager taken when the adapter was
			// created.
			tv.setText(resolveInfo.loadLabel(packageManager));
			icon.setBackgroundDrawable(resolveInfo.activityInfo.loadIcon(packageManager));
		}
		catch(Exception e)
		{
		}

		return renderView;
	}

	private final ShareChooserHelper owner;

	private ArrayList items;

	/**
	 * This initialiser runs after the ArrayAdapter constructor, so getContext() already returns
	 * the context passed in.
	 */
	PackageManager packageManager = getContext().getPackageManager();
}
