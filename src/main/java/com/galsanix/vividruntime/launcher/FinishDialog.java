/*
 * Builds and shows the exit and redirect AlertDialogs and tracks the one on screen in the dialog
 * field. showFinishDialog chooses between two layouts. One is a list of an optional extra entry,
 * link-continue, finish and cancel, drawn by FinishMenuAdapter. The other is a plain two-button
 * dialog. FinishClickListener and FinishMenuAdapter both read defaultMenuPosition to map list rows
 * to actions and icons. The click listeners and dismiss() set dialog back to null, which is all
 * isShowing() checks.
 */
package com.galsanix.vividruntime.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.AnalyticsTracker;

import java.util.ArrayList;

/**
 * FinishDialog class which is default exit dialog.
 */
public final class FinishDialog
{

	/**
	 * Row layout that FinishMenuAdapter inflates for each list entry.
	 */
	static final int itemLayout = BillingLayoutIds.finishMenuItem;

	Context context = null;
	/**
	 * Index of the link-continue row: 0, or 1 when an extra row precedes it. It is reset on every
	 * showFinishDialog call and read by the listener and the adapter.
	 */
	int defaultMenuPosition = 0;
	/**
	 * Non-null from show() until a click listener or dismiss() clears it.
	 */
	AlertDialog dialog = null;
	/**
	 * Receives onExit and onUrlOpen from FinishClickListener and onLaunchReady from
	 * RedirectClickListener.
	 */
	LauncherListener listener;

	/**
	 * Constructor of this class.
	 */
	public FinishDialog(final Context context, final LauncherListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Shows redirect dialog.
	 *
	 * @param intent
	 *            The intent to redirect.
	 * @param browseId
	 *            The browse ID.
	 */
	public final void showRedirectDialog(final Intent intent, final String browseId)
	{

		final AlertDialog.Builder ad = new AlertDialog.Builder(context);
		DialogUtils.disableMenuKey(ad);
		ad.setTitle(LaunchConfig.getInstance().getAppName());
		// The browse id fills the format argument of the redirect message string.
		ad.setMessage(context.getString(StringIds.redirectMessage, browseId));
		ad.setPositiveButton(context.getString(StringIds.redirectOkButton), new RedirectClickListener(this, intent));
		ad.setNegativeButton(context.getString(StringIds.redirectCancelButton), new DismissClickListener(this));
		// Not cancelable, so the back key cannot close it; only the two buttons do.
		ad.setCancelable(false);
		dialog = ad.show();

	}

	/**
	 * Shows finish dialog.
	 *
	 * @param isGameActivity
	 *            true to show only the finish and cancel buttons.
	 */
	public final void showFinishDialog(boolean isGameActivity)
	{
		try
		{
			// Reset before rebuilding so that an extra row from a previous call does not shift
			// this call's mapping.
			defaultMenuPosition = 0;
			String mTitle = "";
			final AlertDialog.Builder ad = new AlertDialog.Builder(context);
			DialogUtils.disableMenuKey(ad);
			ad.setCancelable(false);
			final String btnLinkContinue =
				context.getString(StringIds.linkContinueButton, context.getString(StringIds.linkContinueTarget));
			final String btnFinishContinue = context.getString(StringIds.finishButton);
			final String btnCancel = context.getString(StringIds.cancelButton);
			String btnLinkGotoJacket = context.getString(StringIds.gotoJacketButton);
			// Label for the optional first row. The later assignments overwrite the earlier ones,
			// so resource check beats jacket, which beats the default label.
			if (ServiceProvider.isNotLauncher(context))
			{
				btnLinkGotoJacket = context.getString(StringIds.jacketButton);
			}
			if (LaunchConfig.getInstance().getReschk())
			{
				btnLinkGotoJacket = context.getString(StringIds.resourceCheckButton);
			}

			AnalyticsTracker.trackPage("finishpopup");

			final FinishClickListener bcl = new FinishClickListener(this);

			// The list layout is used only outside normal mode and outside a game activity; every
			// other case gets the two-button form.
			if (!LaunchConfig.getInstance().isNormalMode() && !isGameActivity)
			{
				mTitle = LaunchConfig.getInstance().getAppName();
				final String logStr = "mTitle:" + mTitle;
				// An empty app name falls back to the default title.
				if (0 < mTitle.length())
				{
					ad.setTitle(mTitle);
				}
				else
				{
					ad.setTitle(context.getString(StringIds.defaultTitle));
				}
				final ArrayList data = new ArrayList();
				// At most one extra row is added, and adding it moves defaultMenuPosition to 1 so
				// that the rows after it keep their relative indexes.
				if (!LaunchConfig.getInstance().isManagerMode() && ServiceProvider.getInstance().isJacket())
				{
					data.add(btnLinkGotoJacket);
					++defaultMenuPosition;
				}
				else if (LaunchConfig.getInstance().getReschk())
				{
					data.add(btnLinkGotoJacket);
					++defaultMenuPosition;
				}
				data.add(btnLinkContinue);
				data.add(btnFinishContinue);
				data.add(btnCancel);
				final FinishMenuAdapter adapter = new FinishMenuAdapter(this, context, data);
				// With an adapter, the tapped row's index arrives as which in the shared listener.
				ad.setAdapter(adapter, bcl);
			}
			else
			{
				mTitle = LaunchConfig.getInstance().getAppName();
				final String logStr = "mTitle:" + mTitle;
				// In normal mode the default title is used even when an app name is set.
				if (0 < mTitle.length() && (!LaunchConfig.getInstance().isNormalMode()))
				{
					ad.setTitle(mTitle);
				}
				else
				{
					ad.setTitle(context.getString(StringIds.defaultTitle));
				}
				// Both buttons share one listener, which tells them apart by BUTTON_POSITIVE and
				// BUTTON_NEGATIVE.
				ad.setPositiveButton(btnFinishContinue, bcl);
				ad.setNegativeButton(btnCancel, bcl);
			}
			// show() returns the dialog, which is kept so that dismiss() and isShowing() can act
			// on it.
			dialog = ad.show();

		}
		catch (final Exception e)
		{
			Logger.logError("finishDialog error e:" + e.toString());
		}

	}

	/**
	 * Checks if the dialog is showing.
	 *
	 * @return true if the dialog is showing
	 */
	public final boolean isShowing()
	{
		// Checks only the tracked reference, not whether the window is actually visible.
		return dialog != null;
	}

	/** Dismisses the dialog. */
	public final void dismiss()
	{
		try
		{
			if (dialog != null)
			{
				// If dismiss throws, the exception is logged and the field keeps its value.
				dialog.dismiss();
				dialog = null;
			}
		}
		catch (final Exception e)
		{
			Logger.logError("dismissDialog e:" + e.toString());
		}
	}

	/**
	 * Shows the default finish dialog.
	 */
	public final void showDefaultFinish()
	{
		// Same as a non-game-activity call, so the list layout is possible outside normal mode.
		showFinishDialog(false);
	}

}
