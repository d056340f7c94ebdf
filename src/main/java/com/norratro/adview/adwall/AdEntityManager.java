/*
 * Merges offers from two ad sources into one list for the ad wall. The constructor builds an
 * AppCircleAdSource and a SponsorPayAdSource from the same context, app id and title. setListener
 * forwards one listener to both sources, and getAdItems asks each source in turn.
 */
package com.norratro.adview.adwall;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdEntityManager
{
  private Context context;
  private AppCircleAdSource appCircleSource;
  private SponsorPayAdSource sponsorPaySource;

    public AdEntityManager(Context context, String appId, String appTitle)
    {
        this.context = context;
        appCircleSource = new AppCircleAdSource(context, appId, appTitle);
        sponsorPaySource = new SponsorPayAdSource(context, appId, appTitle);
    }

  /**
   * The SponsorPay listener is static, so setting it here replaces the one any other manager set.
   */
  public final void setListener(AdUpdateListener listener)
  {
    appCircleSource.setListener(listener);
    SponsorPayAdSource.setListener(listener);
  }


    public final void release()
    {
      SponsorPayAdSource.release();
    }

    /**
     * AppCircle items come first. If either source throws, its items are skipped and the other's
     * are still returned, so the result may be empty but is never null.
     */
    public final List getAdItems()
    {
        ArrayList arraylist = new ArrayList();
        try
        {
            arraylist.addAll(appCircleSource.getAdItems());
        }
        catch (Exception exception)
        {
            String message = "AppCircle getAdItemList failed" + exception;
        }
        try
        {
            arraylist.addAll(sponsorPaySource.getAdItems());
        }
        catch (Exception exception1)
        {
            String message = "SponsorPay getAdItemList failed" + exception1;
        }
        return arraylist;
    }
}
