/*
 * Handles taps on ad list rows by calling show on the tapped AdItem, which passes the item to its
 * source's onAccept.
 */
package com.norratro.adview.adwall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
  final AdWallActivity activity;

    ItemClickListener(AdWallActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int i, long l)
    {
        String message = "onItemClick position=" + i + " id=" + l;
        ListView listview = (ListView)parent;
        try
        {
            // If the row is not an AdItem, or if show fails, the error is caught and the tap is
            // ignored.
            AdItem item = (AdItem)listview.getItemAtPosition(i);
            item.show();
        }
        catch (Exception exception)
        {
            String errorMessage = "AdWallListView.onItemClick failed: " + exception;
        }
    }


}
