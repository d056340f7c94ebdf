package com.norratro.adview.adwall;

import android.graphics.Bitmap;

/**
 * One offer of the ad wall, whichever ad source it comes from.
 */
public interface AdItem
{
  /** Accepts the offer through its listener. */
  public abstract void show();

  /**
   * The listener that show() hands this offer to.
   */
  public abstract void setListener(AdItemListener listener);

  public abstract String getTitle();

  public abstract String getDescription();

  public abstract String getPayoutText();

  public abstract Bitmap getImage();
}
