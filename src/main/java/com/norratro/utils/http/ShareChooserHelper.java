/*
 * Shows a dialog of every activity that accepts a text/plain ACTION_SEND, with ShareChooserAdapter
 * drawing the rows and ShareChooserClickListener handling taps. The constructor stores the
 * context, the URL (passed as tag) and the title, which the listener reads. showShareChooser
 * refills resolvedApps. The adapter and the listener both read that list by position, so it must
 * stay unchanged while the dialog is open.
 */
package com.norratro.utils.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ShareChooserHelper
{
	public ShareChooserHelper(Context context, String tag, String name)
	{
		this.context = context;
		this.resolvedApps = null;
		this.url = tag;
		this.title = name;
	}
	
	/**
	 * テキストを送信できるアプリの一覧をダイアログで表示します。<br>
	 */
	public void showShareChooser()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			DialogUtils.disableMenuKey(builder);	// メニューキーからのダイアログ表示を抑制する
			builder.setTitle(StringIds.share_dialog_title);

			DialogInterface.OnClickListener listener = new ShareChooserClickListener(this);

			PackageManager manager = this.context.getPackageManager();
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			List<ResolveInfo> listActivities = manager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
			// A fresh list is built on each call, and the row index the dialog reports is an index
			// into this list.
			this.resolvedApps = new ArrayList<ResolveInfo>();
			for (int i = 0; i < listActivities.size(); i++)
			{
				this.resolvedApps.add(listActivities.get(i));
			}

			DialogInterface.OnClickListener menuListener = listener;
			ShareChooserAdapter adapter = new ShareChooserAdapter(this, this.context, this.resolvedApps);
			// The whole build sits in one catch, so any failure means no dialog is shown.
			builder.setAdapter(adapter, menuListener);
			builder.show();
		}
		catch (Exception e)
		{
		}
	}
	
	Context context;

	/* 選択候補のアプリ一覧です */
	ArrayList<ResolveInfo> resolvedApps;

	/**
	 * Passed to ServiceProvider.getShareUrl to obtain the URL placed in the share text.
	 */
	String url;
	String title;
}
