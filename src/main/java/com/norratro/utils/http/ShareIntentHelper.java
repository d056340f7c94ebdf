/*
 * Offers several ways to share a stored message: a Twitter link chooser, the Facebook app or its
 * web share page, the YouTube app, and a generic text/plain chooser. The dialog flows fill
 * resolvedApps and pair ShareTargetAdapter with a click listener, TwitterClickListener or
 * ChooserTargetClickListener, that maps the chosen row back to a package. sendToPackage then
 * starts that package with ACTION_SEND, and falls back to ACTION_VIEW if that fails.
 */
package com.norratro.utils.http;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListAdapter;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class ShareIntentHelper
{
	public ShareIntentHelper(Context context, String tag, String msg, String urlStr)
	{
		m_context = context;
		resolvedApps = null;
		m_tag = tag;
		m_message = msg;
		m_url = urlStr;
	}

	public void shareViaTwitter()
	{
		try
		{
			// The message is URL-encoded as UTF-8 into the text parameter, so "hi there" becomes
			// text=hi+there. This full URL goes to the listener. The query intent below uses the
			// bare endpoint only to find the activities that open such links.
			String urlStr = "http://twitter.com/intent/tweet?text=" + URLEncoder.encode(m_message, "UTF-8");
			Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/tweet?text="));
			intent.setAction(Intent.ACTION_VIEW);
			AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
			DialogUtils.disableMenuKey(builder);	// メニューキーからのダイアログ表示を抑制する
			builder.setTitle(StringIds.share_dialog_title);

			DialogInterface.OnClickListener listener = new TwitterClickListener(this, urlStr);

			PackageManager manager = m_context.getPackageManager();
			// Lists the activities that can handle ACTION_VIEW of this http link.
			List<ResolveInfo> listResolve = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			int count = 0;
			resolvedApps = new ArrayList<ResolveInfo>();
			for (int i = 0; i < listResolve.size(); i++)
			{
				String className = "classname: " + listResolve.get(i).activityInfo.name;
				count++;
				resolvedApps.add(listResolve.get(i));
			}

			// With no matching activity, no dialog is shown and the method returns quietly.
			if (0 < count)
			{
				DialogInterface.OnClickListener menuListener = listener;
				ListAdapter adapter = new ShareTargetAdapter(this, m_context, resolvedApps);
				builder.setAdapter(adapter, menuListener);
				builder.show();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Facebook Share の動作を行なうためのメソッドです。<br>
	 * 連携アプリ種別によって内部での動作は変更がかかります。
	 */
	public void shareViaFacebook()
	{
		try
		{
			final String facebookPackageName = "com.facebook.katana";
			PackageManager manager = m_context.getPackageManager();
			// Scans all installed applications for a case-insensitive match of the package name,
			// so count is nonzero only when that package is installed.
			List<ApplicationInfo> listResolve = manager.getInstalledApplications(0);
			int count = 0;
			resolvedApps = new ArrayList<ApplicationInfo>();
			for (int i = 0; i < listResolve.size(); i++)
			{
				ApplicationInfo applicationInfo = listResolve.get(i);
				String className = "classname: " + applicationInfo.packageName;
				if(facebookPackageName.equalsIgnoreCase(applicationInfo.packageName))
				{
					count++;
					resolvedApps.add(listResolve.get(i));
				}
			}

			/* 投稿文字列から URL を取得 */
			String urlStr = "";
			// Takes the first space-separated word whose first four letters are "http" in any
			// case. In "read HTTPabc now", the word "HTTPabc" is taken. With no such word the
			// string stays "".
			String[] splitMsg = m_message.split(" ");
			for(String s : splitMsg)
			{
				if(s.length()>=4) {
					if(s.substring(0, 4).equalsIgnoreCase("http")) {
						urlStr += s;
						break;
					}
				}
			}

			/* 共有用 URL を生成 */
			String fbUrl = "http://www.facebook.com/share.php?u=" + URLEncoder.encode(urlStr, "UTF-8");

			/* Facebook アプリがあるならアプリへ送信 */
			if(0 < count) {
				// Sends the bare URL as the text. fbUrl is used only as the data of the
				// ACTION_VIEW retry inside sendToPackage.
				sendToPackage(facebookPackageName, urlStr, fbUrl);
			}
			/* アプリがない場合は Action_View でブラウザを開く */
			else {
				Intent intent = null;

				/* URL があるなら共有用 URL を開く */
				if(urlStr.length() > 0) {
					intent = new Intent (Intent.ACTION_VIEW, Uri.parse(fbUrl));
				}
				/* URL がなければ Facebook のトップを開く */
				else {
					intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/"));
				}
				// Only UnsupportedEncodingException is caught in this method, so a failure to
				// start the browser propagates to the caller.
				m_context.startActivity(intent);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * メッセージ中の最初の http: で始まる URL を YouTube アプリで開きます。
	 */
	public void openYouTube()
	{
		/* 投稿文字列から URL を取得 */
		String urlStr = null;
		// Unlike shareViaFacebook, the prefix tested here is "http:", so a word starting with
		// "https:" is not picked. A null result means nothing is opened.
		String[] splitMsg = m_message.split(" ");
		for(String s : splitMsg)
		{
			if(s.length()>=5) {
				if(s.substring(0, 5).equalsIgnoreCase("http:")) {
					urlStr = s;
					break;
				}
			}
		}

		/* YouTube アプリで開く。失敗した場合は何もしない */
		if(null != urlStr) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(urlStr));
				// Names the YouTube activity explicitly. If that activity is absent, startActivity
				// throws and the catch ignores it.
				ComponentName cn = new ComponentName("com.google.android.youtube","com.google.android.youtube.WatchActivity");
				i.setClassName(cn.getPackageName(), cn.getClassName());
				m_context.startActivity(i);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * テキストを送信できるアプリの一覧をダイアログで表示し、選択先へ投稿します。
	 */
	public void shareViaChooser()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
			DialogUtils.disableMenuKey(builder);	// メニューキーからのダイアログ表示を抑制する
			builder.setTitle(StringIds.share_dialog_title);

			DialogInterface.OnClickListener listener = new ChooserTargetClickListener(this);

			PackageManager manager = m_context.getPackageManager();
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			List<ResolveInfo> listActivities = manager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
			// Rebuilt on each call so that the row index ChooserTargetClickListener receives
			// matches this list.
			resolvedApps = new ArrayList<ResolveInfo>();
			for (int i = 0; i < listActivities.size(); i++)
			{
				resolvedApps.add(listActivities.get(i));
			}

			DialogInterface.OnClickListener menuListener = listener;
			ShareTargetAdapter adapter = new ShareTargetAdapter(this, m_context, resolvedApps);
			builder.setAdapter(adapter, menuListener);
			builder.show();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * パッケージ名の接続先へのインテントを割り振ります
	 */
	void sendToPackage(String packageName, String message, String urlStr)
	{
		try
		{
			// The send is restricted to packageName. startActivity throws when that package has no
			// matching activity, which leads to the retry below.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage(packageName);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when m_context is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			m_context.startActivity(intent);
		}
		/* ACTION_SEND で起動できない場合は ACTION_VIEW で再試行する */
		catch (Exception e)
		{
			try
			{
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				// URL 指定があればデータに設定する
				if(null != urlStr) {
					i.setData(Uri.parse(urlStr));
				}
				// The retry keeps the same package, text and flag. Without a URL it carries no
				// data, and a failure of this second start is ignored.
				i.setPackage(packageName);
				i.putExtra(Intent.EXTRA_TEXT, message);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				m_context.startActivity(i);
			}
			catch (Exception ex)
			{
			}
		}
	}

	private Context m_context;

	/* 選択候補のアプリ一覧です */
	ArrayList resolvedApps;

	private String m_url;
	/**
	 * The click listeners in this package read this field directly when a row is tapped.
	 */
	String m_message;
	private String m_tag;
}
