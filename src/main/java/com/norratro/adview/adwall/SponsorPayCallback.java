/*
 * Static callback for SponsorPay fetches. A successful response replaces the shared one and calls
 * the listener directly, not through a Handler; an error clears the response so that getAdItems
 * returns nothing.
 */
package com.norratro.adview.adwall;

final class SponsorPayCallback implements com.b.a.a.a.a.e
{
    public final void a(com.b.a.a.a.a.a response)
    {
        String message = "SponsorPayEntity.preloadOffers.feedFetched(): " + response;

        SponsorPayAdSource.response = response;
        if (SponsorPayAdSource.listener != null)
            SponsorPayAdSource.listener.onAdUpdated();
    }

    public final void a(com.b.a.a.a.b error)
    {
        String message = "SponsorPayEntity.preloadOffers.fetchError(): " + error;

        SponsorPayAdSource.response = null;
    }
}
