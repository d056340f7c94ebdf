/*
 * List adapter for the movie choice menu, in which each row shows the item's string next to a
 * fixed icon chosen by its position. A row reuses the recycled view when one is given and
 * otherwise inflates MovieActivity's default layout.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class MovieChoiceAdapter extends ArrayAdapter {

    private ArrayList items;
    final MovieActivity activity;

    public MovieChoiceAdapter(MovieActivity activity, Context context, ArrayList items) {
        super(context, MovieActivity.defaultLayoutId, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflating with a null parent means the root layout parameters in the row's XML are not
        // applied against the list.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(MovieActivity.defaultLayoutId, null);
        }

        try {
            TextView name = (TextView) v.findViewById(R.id.choiceText);
            ImageView icon = (ImageView) v.findViewById(R.id.choiceIcon);
            String item = (String)items.get(position);

            name.setText(item);

            // Only the first three positions get icons: 0 a close icon, 1 a revert icon, 2 the
            // list icon. Later rows keep whatever icon a recycled view already had. Any exception
            // while filling the row is swallowed, and the row is returned as it stands.
            switch (position) {
            case 0:
                icon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                break;
            case 1:
                icon.setImageResource(android.R.drawable.ic_menu_revert);
                break;
            case 2:
                icon.setImageResource(DrawableIds.listIcon);
                break;
            default:
                break;
            }
        } catch (Exception e) {
        }

        return v;
    }
}
