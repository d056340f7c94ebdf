/*
 * Handles a tap in ShareChooserHelper's dialog. It fills a text template, logs the chosen package
 * to AnalyticsTracker, and sends the text with ACTION_SEND to that package through the system
 * chooser. Every step sits in one catch, so a failed share does nothing visible.
 */
package com.norratro.utils.http;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.ServiceProvider;

final class ShareChooserClickListener implements DialogInterface.OnClickListener
{
	ShareChooserClickListener(final ShareChooserHelper outerClass)
	{
		this.owner = outerClass;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			// シェアURLの取得
			String shareUrl = ServiceProvider.getInstance().getShareUrl(this.owner.context, this.owner.url);
			// The placeholders are replaced one by one. For example, title "T", message "M",
			// hashtag "h", URL "u" and search words "s" give "TM #h u [s]". A null title makes
			// replace throw, and the catch swallows that.
			String body = "$title$$msg$ $tag$ $url$ $search$";
			final String TAG_SHAREURL = "$url$";
			final String TAG_MY_MESSAGE = "$msg$";
			final String TAG_TAG = "$tag$";
			final String TAG_TITLE = "$title$";
			final String TAG_SEARCHWORDS = "$search$";
			body = body.replace(TAG_SEARCHWORDS, "[" + this.owner.context.getString(StringIds.share_search_words) + "]");
			body = body.replace(TAG_TAG, "#" + this.owner.context.getString(StringIds.share_hashtag));
			body = body.replace(TAG_MY_MESSAGE, this.owner.context.getString(StringIds.share_message));
			body = body.replace(TAG_TITLE, this.owner.title);
			body = body.replace(TAG_SHAREURL, shareUrl);

			ResolveInfo resolveInfo = this.owner.resolvedApps.get(which);
			// The page name carries the target package, for example "share:com.example.app".
			AnalyticsTracker.trackPage("share:" + resolveInfo.activityInfo.packageName);

			// これらの送信先には URL のみを渡す
			boolean facebook = resolveInfo.activityInfo.packageName.startsWith("com.facebook");
			boolean gree = resolveInfo.activityInfo.packageName.startsWith("jp.gree.");
			if(facebook || gree)
			{
				body = shareUrl;
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage(resolveInfo.activityInfo.packageName);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.putExtra(Intent.EXTRA_SUBJECT, this.owner.context.getString(StringIds.share_subject));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Although the package is fixed, the send intent is still wrapped in a chooser with no
			// title.
			Intent chooserIntent = Intent.createChooser(intent, null);
			this.owner.context.startActivity(chooserIntent);
		}
		catch (Exception e)
		{
		}
	}

	private final ShareChooserHelper owner;
}
