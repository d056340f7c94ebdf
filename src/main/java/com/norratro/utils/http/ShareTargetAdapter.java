/*
 * Supplies the rows of ShareIntentHelper's dialogs. Each position shows the app label and icon of
 * the ResolveInfo in the list passed in, and share_item is inflated only when no recycled view is
 * given. Errors while filling a row are swallowed, and the row stays as inflated or as recycled.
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

final class ShareTargetAdapter extends ArrayAdapter {
	public ShareTargetAdapter(final ShareIntentHelper outerClass, Context context, ArrayList tweetTargetNames)
	{
		super(context, LayoutIds.share_item, tweetTargetNames);

		owner = outerClass;
		this.items = tweetTargetNames;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View renderView = convertView;

		if (renderView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			renderView = inflater.inflate(LayoutIds.share_item, null);
		}

		try
		{
			TextView tv = (TextView)renderView.findViewById(IdRes.share_item_label);
			ImageView icon = (ImageView)renderView.findViewById(IdRes.share_item_icon);
			// Items are cast to ResolveInfo. An element of any other type throws
			// ClassCastException, which the catch absorbs.
			ResolveInfo resolveInfo = (ResolveInfo) items.get(position);
			tv.setText(resolveInfo.loadLabel(packageManager));
			icon.setBackgroundDrawable(resolveInfo.activityInfo.loadIcon(packageManager));
		}
		catch(Exception e)
		{
		}

		return renderView;
	}

	private final ShareIntentHelper owner;

	private ArrayList items;

	/**
	 * Set after the ArrayAdapter constructor has run, so getContext() returns the given context.
	 * Every row shares this one manager.
	 */
	PackageManager packageManager = getContext().getPackageManager();
}
