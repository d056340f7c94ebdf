/*
 * Adapts one AppCircle ad object to the AdItem interface shown in the list, and forwards a tap to
 * the listener that the source sets.
 */
package com.norratro.adview.adwall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class AppCircleAdItem
    implements AdItem
{
    private com.flurry.android.g flurryAd = null;
    private AdItemListener listener = null;
    
    public AppCircleAdItem(com.flurry.android.g flurryad)
    {
        flurryAd = flurryad;
    }

    /**
     * Does nothing until setListener has been called.
     */
    public final void show()
    {
        if (listener != null) {
            listener.onAccept(this);
        }
    }

    public final void setListener(AdItemListener adItemListener)
    {
        listener = adItemListener;
    }

    public final String getTitle()
    {
        return flurryAd.b();
    }

    public final String getDescription()
    {
        return flurryAd.c();
    }

    public final String getPayoutText()
    {
        return String.format("Get %d G-Coins!", new Object[] {
            Integer.valueOf(getPayout())
        });
    }

    /**
     * Any failure while reading or decoding the bytes returned by a() yields null, which leaves
     * the row's image empty.
     */
    public final Bitmap getImage()
    {
        Bitmap bitmap = null;
        try {
            com.flurry.android.a image = flurryAd.e();
            bitmap = BitmapFactory.decodeByteArray(image.a(), 0, image.a().length);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    public final long getId()
    {
        return flurryAd.a();
    }

    /**
     * Scales the raw value to 60 percent with integer division, using 75 when it is 0. For
     * example, raw 0 gives 75 * 60 / 100 = 45, raw 200 gives 120 and raw 1 gives 0.
     */
    public final int getPayout()
    {
        int tmp = flurryAd.d();
        if (tmp == 0) tmp = 75;
        return tmp * 60 / 100;
    }

    public final int getRawPayout()
    {
        return flurryAd.d();
    }
}
