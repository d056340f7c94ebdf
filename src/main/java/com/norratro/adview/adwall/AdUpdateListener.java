/*
 * Callback that ad sources invoke when their ad list has changed, so the screen can rebuild it.
 */
package com.norratro.adview.adwall;

public interface AdUpdateListener
{
  public abstract void onAdUpdated();
}
