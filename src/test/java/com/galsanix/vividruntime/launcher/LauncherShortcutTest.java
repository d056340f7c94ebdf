/*
 * Drives the LauncherShortcut picker, opened with ACTION_CREATE_SHORTCUT, through its list view,
 * and sends the finish broadcast. With no games the list has one row, and that row cancels. With
 * games, each row returns a named shortcut that starts the entry router for that app id. The
 * finish broadcast, addressed to this package, ends the process.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import com.norratro.vividruntime.gg_893.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The home screen's shortcut picker and the finish receiver. */
@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutTest {
    static LauncherShortcut open() {
        Intent pick = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setClassName("com.norratro.vividruntime.gg_893", LauncherShortcut.class.getName());
        return Robolectric.buildActivity(LauncherShortcut.class, pick).setup().get();
    }

    /**
     * Robolectric makes list rows only on populateItems; the click passes the row as both position
     * and id.
     */
    static void click(LauncherShortcut picker, int row) {
        ListView list = picker.getListView();
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void withoutGamesTheOnlyRowCancels() {
        LauncherShortcut picker = open();
        ListView list = picker.getListView();
        assertEquals(1, list.getAdapter().getCount());
        click(picker, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void installedGamesAreListedByNameAndReturnTheirShortcut() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 911 is added before 912, yet Ant Hill is row 0 and Zoo Keeper is row 1, so rows follow
        // the title and not the insert order.
        GameEntryTest.install("911", "Zoo Keeper", "1");
        GameEntryTest.install("912", "Ant Hill", "1");
        LauncherShortcut picker = open();
        ListView list = picker.getListView();
        shadowOf(list).populateItems();
        assertEquals("Ant Hill", ((TextView) list.getChildAt(0).findViewById(R.id.shortcutName)).getText().toString());
        click(picker, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Zoo Keeper", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent start = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut starts the entry router, not the game screen, so a tap from the home screen
        // is routed like any other start.
        assertEquals(IntentReceiverActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("911", start.getStringExtra("appid"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void finishBroadcastEndsTheProcess() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.vividruntime.finish")
                .setPackage("com.norratro.vividruntime.gg_893"));
        // The receiver runs only when the main looper is idled.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
