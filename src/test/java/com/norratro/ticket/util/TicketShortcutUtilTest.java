/*
 * Tests TicketShortcutUtil on a plain Activity. checkShortcut posts a confirm dialog through the
 * handler, and accepting it broadcasts the launcher's INSTALL_SHORTCUT with a TicketLoader start
 * intent and the app name. A second call shows nothing. checkSdCard is true with mounted storage
 * and otherwise shows the busy or no-card message.
 */
package com.norratro.ticket.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.norratro.vividruntime.gg_893.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketShortcutUtilTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AlertDialog shownDialog() {
        // The dialog is posted to the main looper, so it is idled before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void shortcutOfferedOnceAndMadeForTheLauncherActivity() {
        Handler handler = new Handler(Looper.getMainLooper());
        TicketShortcutUtil.checkShortcut(activity, handler);
        AlertDialog offer = shownDialog();
        assertEquals(activity.getString(R.string.ggee_ticket_rpk_shortcut_confirm), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the broadcast is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The shortcut request is the newest broadcast.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent start = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", start.getComponent().getClassName());
        assertEquals(activity.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // Reset forgets the last dialog, so null below means the second call showed none.
        ShadowAlertDialog.reset();
        TicketShortcutUtil.checkShortcut(activity, handler);
        assertNull(shownDialog());
    }

    @Test
    public void sdCardMissingOrSharedIsRefusedWithItsMessage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(TicketShortcutUtil.checkSdCard(activity, activity));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        // Storage shared over USB is refused with the busy message; removed storage gets the
        // no-card message.
        assertFalse(TicketShortcutUtil.checkSdCard(activity, activity));
        assertEquals(activity.getString(R.string.ggee_Main_sdcard_busy_dlg_msg), shadowOf(shownDialog()).getMessage().toString());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(TicketShortcutUtil.checkSdCard(activity, activity));
        assertEquals(activity.getString(R.string.ggee_Main_no_sdcard_dlg_msg), shadowOf(shownDialog()).getMessage().toString());
    }
}
