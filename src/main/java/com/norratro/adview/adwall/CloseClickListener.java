/*
 * Click handler for the ad wall's close button. It finishes the activity it was given, which leads
 * to that activity's usual onStop and onDestroy.
 */
package com.norratro.adview.adwall;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener
{
    final AdWallActivity activity;

    CloseClickListener(AdWallActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
