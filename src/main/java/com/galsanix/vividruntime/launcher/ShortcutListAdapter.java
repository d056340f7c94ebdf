/*
 * List adapter for the shortcut screen, in which each row shows a LauncherShortcutItem's name,
 * path and icon. getView reuses the recycled row when present and otherwise inflates
 * LayoutIds.shortcutItem, whatever resource id the constructor received.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratro.vividruntime.gg_893.R;

import java.util.ArrayList;

public final class ShortcutListAdapter extends ArrayAdapter {

    private ArrayList items;
    final LauncherShortcut shortcut;

    public ShortcutListAdapter( LauncherShortcut shortcut, Context context, int textViewResourceId, ArrayList items ) {
        super( context, textViewResourceId, items );
        this.shortcut = shortcut;
        this.items = items;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View v = convertView;
        if ( v == null ) {
            LayoutInflater vi = (LayoutInflater)shortcut.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            v = vi.inflate( LayoutIds.shortcutItem, null );
        }
        LauncherShortcutItem item = (LauncherShortcutItem) items.get( position );
        // A null item leaves a recycled row showing its previous contents. A null icon clears the
        // image view.
        if (item != null) {
            TextView name = (TextView) v.findViewById(R.id.shortcutName);
            TextView path = (TextView) v.findViewById(R.id.shortcutPath);
            ImageView icon = (ImageView) v.findViewById(R.id.shortcutIcon);

            // Text size 20 is in scaled pixels, the default unit of setTextSize(float).
            name.setTextSize(20);
            name.setText(item.name);
            path.setText(item.path);
            icon.setImageBitmap(item.icon);
        }
        return v;
    }
}
