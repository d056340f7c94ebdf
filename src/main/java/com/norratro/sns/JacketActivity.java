/*
 * Hosts the jacket screen. onCreate reads the app id, cookie URL, extra post data and title from
 * the launching Intent, then picks a layout by service id. It hands these to a
 * JacketActivityCallback, which then handles the menu, the back key and options. The static
 * helpers end the Activity with a result Intent that describes the next game to run.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.config.ServiceProvider;

public class JacketActivity extends Activity {
    String appId = "";
    JacketActivityCallback jacketMenu = null;
    private int layoutId;
    private String title = "";

    /**
     * Uses result code 131075 with a MAIN Intent, and adds the appid extra only when it is
     * non-null. Any exception is swallowed, which leaves the Activity open.
     */
    static void finishWithAppId(JacketActivity activity, String appId) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            if (appId != null) {
                intent.putExtra("appid", appId);
            }
            activity.setResult(131075, intent);
            activity.finish();
        } catch (Exception e) {
        }
    }

    /**
     * A null activity.appId throws inside the first try, which is swallowed, so that case always
     * falls through to the direct-play result.
     */
    static void finishWithDirectPlay(JacketActivity activity, String appId) {
        try {
            // Same game and no launch arguments pending: just close
            if (activity.appId.equals(appId) && (activity.jacketMenu == null || activity.jacketMenu.getParameters() == null)) {
                activity.finish();
                return;
            }
        } catch (Exception e) {
        }
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            if (appId != null) {
                intent.putExtra("appid", appId);
            }
            intent.putExtra("playtype", "direct");
            // Pending arguments are attached and then cleared, so they travel with only one
            // result.
            if (activity.jacketMenu != null && activity.jacketMenu.getParameters() != null) {
                intent.putExtra("arguments", activity.jacketMenu.getParameters());
                activity.jacketMenu.clearParameters();
            }
            activity.setResult(131078, intent);
            activity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.jacketMenu.createOptionsMenu(menu, false, true, false);
        return true;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        String str = "onKeyDown:" + i + " " + keyEvent;
        switch (i) {
            case 4:
                // Key code 4 is KEYCODE_BACK; the down is forwarded, but the default handling
                // still runs afterwards.
                this.jacketMenu.dispatchKeyDown(keyEvent);
                break;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        String str = "onKeyUp:" + i + " " + keyEvent;
        switch (i) {
            case 4:
                if (this.jacketMenu != null) {
                    this.jacketMenu.dispatchKeyUp(keyEvent);
                    // Consuming the back up here keeps the Activity's default back handling from
                    // finishing it; with no callback yet, the default applies.
                    return true;
                }
                break;
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        Intent intent = getIntent();
        this.appId = intent.getStringExtra("appid");
        String stringExtra = intent.getStringExtra("cookie_url");
        String stringExtra2 = intent.getStringExtra("jacket_add_post");
        this.title = intent.getStringExtra("title");
        // Service ids 0 and 1 use the standard layout; every other id gets the extended one.
        if (ServiceProvider.getInstance().getServiceId() == 0 || ServiceProvider.getInstance().getServiceId() == 1) {
            this.layoutId = LayoutIds.jacketStandard;
        } else {
            this.layoutId = LayoutIds.jacketExtended;
        }
        setContentView(this.layoutId);
        // Created only after setContentView; a failing startGame is swallowed, which leaves the
        // layout shown.
        this.jacketMenu = new JacketActivityCallback(this);
        try {
            this.jacketMenu.startGame(this, this.appId, stringExtra, this.title, stringExtra2, this.layoutId);
        } catch (Exception e) {
            String str = "JacketMenu init error e:" + e;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        this.jacketMenu.onOptionsItemSelected(this, menuItem, this.title);
        return false;
    }
}
