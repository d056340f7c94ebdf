/*
 * Supplies AppCircle offers and handles taps on them. The constructor creates a
 * com.flurry.android.b and passes itself to the static b.a. a(d), the method its interface c
 * requires, posts an AdUpdateNotifier on this object's Handler for event types 201 and 202.
 * getAdItems wraps each ad in an AppCircleAdItem whose taps come back to onAccept, which computes
 * an HMAC-SHA1 over the amount and pub fields and passes them with the ad id to flurryAds.
 */
package com.norratro.adview.adwall;

import android.content.Context;
import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class AppCircleAdSource implements com.flurry.android.c, AdItemListener
{
  private com.flurry.android.b flurryAds = null;

  private Context context = null;
  private String appId = "";
  private String title = "";
  AdUpdateListener listener = null;
  /**
   * The Handler is created on the constructing thread, so the notifier runs on that thread's
   * looper.
   */
  private Handler handler = new Handler();

  public AppCircleAdSource(Context context, String appId, String title)
  {
    this.context = context;
    this.appId = appId;
    this.title = title;
    this.flurryAds = new com.flurry.android.b();
    com.flurry.android.b.a(this);
  }

  public final void setListener(AdUpdateListener listener)
  {
    this.listener = listener;
  }

  /**
   * Returns false when the check throws.
   */
  private boolean hasAds()
  {
    boolean hasAds = false;
      try
      {
          hasAds = com.flurry.android.b.a();
          String message = "mAppCircle.hasAds()" + hasAds;
      }
      catch (Exception e) {
          String message = "AppCircle exception: " + e;
    }
    return hasAds;
  }

  public final ArrayList getAdItems()
  {
    ArrayList adItems = new ArrayList();
    try
    {
      // Any exception, including a failed cast of the returned list, yields the items gathered so
      // far, which may be none.
      if (hasAds())
      {
          for (com.flurry.android.g appCirclead : (List<com.flurry.android.g>) com.flurry.android.b.a("GGEE_HOOK"))
          {
              AdItem adListItemTemp = new AppCircleAdItem(appCirclead);
              adListItemTemp.setListener(this);
              adItems.add(adListItemTemp);
          }

      }
    }
    catch (Exception e) {
        String message = "" + e;
    }
    return adItems;
  }

  @Override
  public final void a(com.flurry.android.d flurryEvent)
  {
      String message = "onAdsUpdated: eventType=" + flurryEvent.a();

      if ((202 == flurryEvent.a()) || (201 == flurryEvent.a())) {
          this.handler.post(new AdUpdateNotifier(this));
      }
  }

  public final void onAccept(AdItem adItem)
  {
    try
    {
        AppCircleAdItem curAdItem = (AppCircleAdItem)adItem;
        long id = curAdItem.getId();
        int raw_payout = curAdItem.getRawPayout();
        String sessionId = SessionUtils.getSessionId(context);
        String sessionMessage = "session_id = " + sessionId;
        String amount = String.valueOf(curAdItem.getPayout());
        String pub1 = AdWallActivity.getAppId();
        String pub2 = Integer.toString(1);
        String pub3 = Long.toString(System.currentTimeMillis());
        String datastr = "";
        String pub4 = "";

        // Returns without accepting only when the scaled amount exceeds the raw payout, and the
        // scaling allows that only for a negative raw value. For example, raw 200 gives amount 120
        // and passes, while raw -10 gives -6 and returns.
        if (raw_payout != 0)
        {
          if (Long.valueOf(amount) > raw_payout)
          {
            return;
          }
        }

        StringBuffer buf = new StringBuffer();

        // The digest covers the amount, session id, app id, the constant 1 and the timestamp,
        // appended in this order without separators. Changing the order or any value changes pub4.
        buf.append(amount).append(sessionId).append(pub1).append(pub2).append(pub3);
        datastr = buf.toString();
        pub4 = SessionUtils.hmacSha1(datastr, "HMAC_SECRET_PLACEHOLDER");

        this.flurryAds.b();
        this.flurryAds.a("amount", amount);
        this.flurryAds.a("pub0", sessionId);
        this.flurryAds.a("pub1", pub1);
        this.flurryAds.a("pub2", pub2);
        this.flurryAds.a("pub3", pub3);
        this.flurryAds.a("pub4", pub4);
        this.flurryAds.a(this.context, id);

        String acceptMessage = "Accept Offer:amount=" + amount + "&pub0=" + URLEncoder.encode(sessionId) + "&pub1=" + pub1 + "&pub2=" + pub2 + "&pub3=" + pub3 + "&pub4=" + pub4;
    }
    catch (Exception e) {
        String message = "AppCircle onAccept failed. " + e;
    }
  }
}
