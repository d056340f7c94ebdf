/*
 * List adapter that draws each StoreItem as a row with an image, a name and a formatted price. The
 * items list and the imagePaths list are both read by position, so they need the same length and
 * order. Row views are recycled through an ItemViewHolder kept as the view's tag. The bitmap is
 * loaded again on every getView call.
 */
package com.norratro.purchase;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.api.StoreItem;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;

import java.io.InputStream;
import java.util.ArrayList;

public final class PurchaseItemAdapter extends BaseAdapter
{
	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList      items;
	private final ArrayList      imagePaths;

    public PurchaseItemAdapter(Context context, ArrayList items, ArrayList imagePaths)
    {
        super();
        this.context      = context;
        this.inflater     = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items        = items;
        this.imagePaths   = imagePaths;
    }

    /**
     * Tries up to three sources in order and returns the first decoded bitmap: an asset path
     * derived from the file path, bytes from the resource loader, then the path read as a plain
     * file. A null or empty path returns null, which leaves the row's image blank. An asset that
     * opens but fails to decode also returns null at once, without trying the other sources.
     */
    private Bitmap loadBitmap(int position)
    {
    	Bitmap pngBitmap = null;

    	String filePath = (String)imagePaths.get(position);
    	Logger.logDebug("filePath:" + filePath);
    	if ( !(filePath == null || filePath.length() == 0) ) {
    		if (PackageUtils.getAssetPath(filePath) != null) {
    			AssetManager asset = context.getResources().getAssets();
    			try {
    				InputStream is = asset.open(PackageUtils.getAssetPath(filePath));
    				pngBitmap = BitmapFactory.decodeStream(is);
    				return pngBitmap;
    			} catch (Exception ex) {
    				ex.printStackTrace();
    			}
    		}
    		
    		// Try loading the image bytes through the resource loader.
    		byte[] pngBytes = com.norratro.utils.http.Resources.load(filePath);
    		if(pngBytes != null){
    			pngBitmap = BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length);
    		}

    		// Fall back to decoding the path as a plain file.
    		if(pngBitmap == null) {
    			pngBitmap = BitmapFactory.decodeFile((String)imagePaths.get(position));
    		}
    	}

    	return pngBitmap;
    }

	public int getCount()
	{
		// The row count comes from items alone; imagePaths must have at least as many entries or
		// loadBitmap will fail.
		return items.size();
	}

	public Object getItem(int position)
	{
		return (StoreItem)items.get(position);
	}

	public long getItemId(int position)
	{
		// The position itself is used as the id, so an id names a row slot, not a particular item.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemViewHolder holder;
		View itemView;
		// A new row is inflated only when no recycled view is passed in; its holder is stored as
		// the tag for later reuse.
		if (convertView == null)
		{
			itemView = inflater.inflate(LayoutIds.item_row, null);

			ImageView imageView      = (ImageView)itemView.findViewById(IdRes.item_image);
			TextView  nameText       = (TextView )itemView.findViewById(IdRes.item_name);
			TextView  detailText     = (TextView )itemView.findViewById(IdRes.item_price);

			holder                   = new ItemViewHolder((byte) 0);
			holder.imageView         = imageView;
			holder.nameText          = nameText;
			holder.detailText        = detailText;
			itemView.setTag(holder);
		}
		else
		{
			itemView = convertView;
			// A recycled view is expected to carry the holder that the branch above attached.
			holder   = (ItemViewHolder)itemView.getTag();
		}

		StoreItem item    = (StoreItem)items.get(position);

		// The bitmap is decoded on the calling thread each time a row is bound, including for
		// recycled rows.
		holder.imageView.setImageBitmap(loadBitmap(position));
		holder.nameText.setText(item.getName());
		// The price is inserted into the localized item_price_format string.
		holder.detailText.setText(String.format(context.getString(StringIds.item_price_format), item.getPrice()));

		return itemView;
	}
}
