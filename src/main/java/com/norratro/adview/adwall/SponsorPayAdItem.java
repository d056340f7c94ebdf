/*
 * Adapts one SponsorPay offer to the AdItem interface and forwards a tap to the listener that its
 * source sets.
 */
package com.norratro.adview.adwall;

import android.graphics.Bitmap;

public final class SponsorPayAdItem
    implements AdItem
{
    private com.b.a.a.a.a.c offer = null;
    private AdItemListener listener = null;

    public SponsorPayAdItem(com.b.a.a.a.a.c offer)
    {
        this.offer = offer;
    }
    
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
        return offer.a();
    }

    public final String getDescription()
    {
        return offer.b();
    }

    /**
     * The payout is whatever d() returns, inserted with %s and not scaled, unlike AppCircleAdItem.
     */
    public final String getPayoutText()
    {
        return String.format("Get %s G-Coins!", new Object[] {
            offer.d()
        });
    }

    public final Bitmap getImage()
    {
        return offer.c();
    }

    /**
     * Exposed so that SponsorPayAdSource.onAccept can call the offer's a(...) directly.
     */
    public final com.b.a.a.a.a.c getOffer()
    {
        return offer;
    }
}
