/*
 * Supplies SponsorPay offers from a response held in static fields. preload2 and the constructor
 * hand the shared SponsorPayCallback to f.a, and that callback stores each fetched response and
 * notifies the static listener. getAdItems wraps the stored response's offers, and onAccept passes
 * the session id, app id, a constant and a timestamp to the tapped offer. The response, listener
 * and callback are static, so every instance and every AdEntityManager shares them.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.norratro.utils.android.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SponsorPayAdSource
  implements AdItemListener
{
  private static String appId = "";
  private static String secret = "";
  private static com.b.a.a.a.a.e callback = new SponsorPayCallback();
  static com.b.a.a.a.a.a response = null;
  static AdUpdateListener listener = null;
  private Handler handler = new Handler();
  private Context context;
  private Activity activity;
  private String publisherId;
  private String appTitle;

    public SponsorPayAdSource(Context context, String publisherId, String appTitle)
    {
        this.context = context;
        // The context must be an Activity; otherwise this cast throws ClassCastException and the
        // constructor fails.
        activity = (Activity) context;
        this.publisherId = publisherId;
        this.appTitle = appTitle;
        if (isPreloaded() && response != null)
        {
            com.b.a.a.a.a.f.a(callback);
        }
    }

    public static void release()
    {
    }

    public static void preload2(Context context)
    {
        String msg = "preload() sResponse = " + response;
        if (isPreloaded())
        {
            try
            {
                // Reads the device's Android ID setting and passes it to f.a together with the
                // static app id and secret.
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");

                com.b.a.a.a.a.f.a(context, androidId, appId, secret);
                com.b.a.a.a.a.f.a(callback);
            }
            catch (Exception e)
            {
                String errorMsg = "preloadOffers failed.";
                Logger.logErrorWithThrowable(errorMsg, e);
            }
        }
    }

    public static void setListener(AdUpdateListener listener)
    {
        SponsorPayAdSource.listener = listener;
    }

    /**
     * Gates the f.a calls in preload2 and the constructor's f.a(callback) call.
     */
    private static boolean isPreloaded()
    {
        return appId != "";
    }

    public final void onAccept(AdItem adItem)
    {
        try
        {
            SponsorPayAdItem curAdItem=(SponsorPayAdItem)adItem;
            String pub1 = AdWallActivity.getAppId();

            // pub0 is the encrypted session id, or an empty string when it cannot be built. As in
            // AppCircleAdSource, pub2 is always "1" and pub3 is the current time in milliseconds.
            String pub0 = SessionUtils.getSessionId(context);
            String pub2 = Integer.toString(1);
            String pub3 = Long.toString(System.currentTimeMillis());

            curAdItem.getOffer().a(activity, pub0, pub1, pub2, pub3);
        }
        catch (Exception e) {
            String message = "SponcerPay onAccept failed. " + e;
        }
    }

    public final ArrayList getAdItems()
    {
    ArrayList items = new ArrayList();
        try
        {
            // With no stored response, either before any fetch or after SponsorPayCallback cleared
            // it on an error, the list is empty.
            if (response != null)
            {
                List adItems = response.g();
                if (adItems != null)
                {
                    for (Object adItemTemp : adItems)
                    {
                        AdItem item = new SponsorPayAdItem((com.b.a.a.a.a.d) adItemTemp);
                        item.setListener(this);
                        items.add(item);
                    }
                }
            }
        }
        catch (Exception e) {
            String message = "Updating SponsorPay list failed. " + e;
        }
    return items;
  }
}
