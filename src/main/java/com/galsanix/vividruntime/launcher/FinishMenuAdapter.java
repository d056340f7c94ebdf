/*
 * Renders each finish-menu row as a text label plus an icon. The icon is chosen by the row's
 * position relative to FinishDialog.defaultMenuPosition, which matches the actions
 * FinishClickListener assigns to the same positions. The row list is the one FinishDialog builds.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;

import java.util.ArrayList;

/** Finish menu adapter class. */
public final class FinishMenuAdapter extends ArrayAdapter {
	/**
	 * Read on every getView call, so the icons follow the current defaultMenuPosition whenever
	 * rows are redrawn.
	 */
	final FinishDialog finishDialog;
	/**
	 * The same list given to the superclass; labels are read from it by position.
	 */
	private ArrayList data = null;

	/**
	 * Constructor of this class.
	 */
	public FinishMenuAdapter(final FinishDialog finishDialog, final Context context,
			final ArrayList objects) {
		super(context, FinishDialog.itemLayout, objects);
		this.finishDialog = finishDialog;
		data = objects;
	}

	public final View getView(final int position, View convertView,
			final ViewGroup parent) {

		// A recycled row is reused as is; only new rows are inflated, and they are inflated
		// without a parent.
		if (convertView == null) {
			final LayoutInflater mInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(FinishDialog.itemLayout, null);
		}

		// Any failure to find or fill the child views is ignored, and the row is returned as it
		// stands.
		try {
			final String logStr = "mDefaultMenuPostion:"
					+ finishDialog.defaultMenuPosition;
			Logger.logDebug(logStr);
			final TextView txtTitle = (TextView) convertView
					.findViewById(BillingViewIds.menuItemText);
			final ImageView img = (ImageView) convertView
					.findViewById(BillingViewIds.menuItemIcon);
			txtTitle.setText((String) data.get(position));
			// Example with defaultMenuPosition 1: row 2 gets the close icon, row 3 the revert icon
			// and row 1 the game-center icon. Row 0 gets one of the last three icons, depending on
			// launcher and resource-check state.
			if (position == finishDialog.defaultMenuPosition + 1) {
				img.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			} else if (position == finishDialog.defaultMenuPosition + 2) {
				img.setImageResource(android.R.drawable.ic_menu_revert);
			} else if (position == finishDialog.defaultMenuPosition + 0) {
				img.setImageResource(DrawableIds.gameCenterIcon);
			} else if (ServiceProvider.isNotLauncher(getContext())) {
				img.setImageResource(DrawableIds.jacketIcon);
			} else if (LaunchConfig.getInstance().getReschk()) {
				img.setImageResource(android.R.drawable.ic_menu_preferences);
			} else {
				img.setImageResource(android.R.drawable.ic_menu_edit);
			}
		} catch (final Exception e) {
		}

		return convertView;

	}

}
