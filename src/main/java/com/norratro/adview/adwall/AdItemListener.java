package com.norratro.adview.adwall;

/**
 * The ad source that accepts an offer chosen on the ad wall.
 */
public interface AdItemListener
{
  /**
   * Called with the offer the user picked on the ad wall.
   */
  public abstract void onAccept(AdItem item);
}
