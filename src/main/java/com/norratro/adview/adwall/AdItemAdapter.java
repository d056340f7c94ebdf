/*
 * Binds AdItem objects to rows of a list view. Each row is inflated from the given layout, or a
 * recycled row is reused, and its image, title, description and payout text are filled from the
 * item at that position.
 */
package com.norratro.adview.adwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;

import java.util.List;

public final class AdItemAdapter extends ArrayAdapter
{
    private int layoutResId;
    /**
     * This is the same list given to the superclass. getView reads items from here by position, so
     * it must hold AdItem objects.
     */
    private List items;
    private LayoutInflater inflater;
    
    public AdItemAdapter(Context context, int layoutResId, List objects){
        super(context, layoutResId, objects);
        
        this.layoutResId = layoutResId;
        this.items = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A recycled row already has the four child views, so only a new row is inflated. It is
        // inflated without a parent and is not attached here; the list view attaches the returned
        // row.
        if (null == convertView) {
            convertView = inflater.inflate(layoutResId, null);
        }

        //リストの要素項目を取得
        AdItem item = (AdItem)items.get(position);
        
        ImageView iv = (ImageView)convertView.findViewById(IdRes.itemImage);
        iv.setImageBitmap(item.getImage());

        TextView tv1 = (TextView)convertView.findViewById(IdRes.itemTitle);
        tv1.setText(item.getTitle());

        TextView tv2 = (TextView)convertView.findViewById(IdRes.itemDescription);
        tv2.setText(item.getDescription());

        TextView tv3 = (TextView)convertView.findViewById(IdRes.itemPayout);
        tv3.setText(item.getPayoutText());
        
        String message = "AdItemView: " + item.getImage() +
                " title:" + item.getTitle() +
                " desc:" +  item.getDescription() +
                " payout:" + item.getPayoutText();

        return convertView;
    }
}
