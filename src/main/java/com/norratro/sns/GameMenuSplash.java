/*
 * Plays a splash image animation inside a RelativeLayout and chains timed follow-up tasks. start
 * shows the image, runs its animation and schedules a show task after 800 ms. When an animation
 * this view listens to ends, the view requests focus and schedules a fade task at 700 ms and a
 * title task at 900 ms.
 */
package com.norratro.sns;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.AnimIds;
import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.utils.noProguardInterface;

import java.util.Timer;

public class GameMenuSplash extends RelativeLayout implements Animation.AnimationListener, noProguardInterface {
    final Handler mHandler = new Handler();
    GameMenuSplash mThis;
    View mTitle;

    public GameMenuSplash(Context context) {
        super(context);
    }

    public GameMenuSplash(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GameMenuSplash(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        requestFocus();
        // Each Timer(true) starts its own daemon thread, so these tasks run off the UI thread and
        // cannot keep the process alive.
        new Timer(true).schedule(new SplashFadeTask(this), (long) 700);
        new Timer(true).schedule(new TitleShowTask(this), (long) 900);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public void set(View view) {
        this.mTitle = view;
    }

    public void start() {
        this.mThis = this;
        // The inflated layout must already contain the splashImage child; otherwise this lookup
        // yields null.
        ImageView imageView = (ImageView) findViewById(IdRes.splashImage);
        imageView.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.splashAnimation);
        imageView.startAnimation(loadAnimation);
        try {
            new Timer(true).schedule(new SplashShowTask(this), 800);
        } catch (Exception e) {
        }
    }
}
