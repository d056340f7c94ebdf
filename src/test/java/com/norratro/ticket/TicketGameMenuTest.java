/*
 * Tests the native game menu that TicketLoader opens. Setup stores an encrypted sign-in, writes
 * game "893" to disk with its config and executable, registers it, starts TicketLoader as a
 * launcher start and reads its private gameMenu field by reflection. Each test then acts as the
 * page, calling the "vividruntime" bridge by method name through reflection; as the user, with
 * clicks, options items and dialog confirms; or as the purchase side, through onSnsEvent. It
 * checks the started intents, dialogs, files and stored preferences. Work that runs in the
 * background ends in a dialog, so awaitDialog polls the looper until that message shows. The
 * @After reuses GameWebHostTest.awaitSplash on the loader.
 */
package com.norratro.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.config.ServiceProvider;
import com.norratro.purchase.SocialWebPurchaseActivity;
import com.norratro.sns.GameWebHostTest;
import com.norratro.sns.PostRecordingWebView;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.android.PrefsStore;
import com.norratro.vividruntime.gg_893.R;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.GameDataStub;
import stubs.engine.ShadowRuntime;

/** The native game menu that the start screen opens for a signed-in user with the game installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class TicketGameMenuTest {
    private TicketLoader loader;
    private TicketGameMenu menu;

    @Before
    public void signedInWithTheGameInstalled() throws Exception {
        // External storage is marked mounted before anything reads or writes the game directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears ShadowRuntime's static state and starts the game-data stub before the loader
        // runs.
        ShadowRuntime.reset();
        GameDataStub.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The session is stored encrypted under "local_lsik".
        // restartDeletesTheGameAndInitializeResetsTheAccount reads it back with the same key and
        // expects an empty string after the account reset.
        PrefsStore.putEncrypted(app, "local_lsik", "ryoma_app_store_session_key=abc", "nvme0oda4tyu3gjs");
        // The directory is named after the app id. Its config.xml gives build 3, version 1.2.0
        // (shown as "Ver. 1.2.0") and the executable game.bin, created empty beside it.
        File game = new File(TicketShortcutUtil.getRootDir(app), "893");
        game.mkdirs();
        try (FileWriter w = new FileWriter(new File(game, "config.xml"))) {
            w.write("<application build=\"3\" version=\"1.2.0\"><executable>game.bin</executable></application>");
        }
        new File(game, "game.bin").createNewFile();
        // Registers the app under the same id and build "3" as the config file.
        AppRegistry.insertApp(app, game.getParent(), "893", "Star Game", "Dev", "3");
        loader = Robolectric.buildActivity(TicketLoader.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Runs the loader's posted startup work, including opening the menu and its shortcut
        // dialog.
        idle();
        // A null here means the loader never opened the menu; the first test asserts it is not
        // null.
        menu = ReflectionHelpers.getField(loader, "gameMenu");
    }

    @After
    public void splashEnds() throws InterruptedException {
        GameWebHostTest.awaitSplash(loader);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu page's "vividruntime" bridge, called as the page calls it. */
    private void page(String name, String... args) throws Exception {
        // The bridge is looked up on the first WebView under the decor view that has a
        // "vividruntime" interface.
        Object bridge = shadowOf(find(loader.getWindow().getDecorView())).getJavascriptInterface("vividruntime");
        for (Method m : bridge.getClass().getMethods()) {
            // Every public method with that name and the same number of parameters is invoked,
            // with all arguments passed as Strings; if none matches, nothing is called.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) m.invoke(bridge, (Object[]) args);
        }
        idle();
    }

    private static WebView find(View v) {
        // Depth-first search: the first matching WebView wins, and null means none was found.
        if (v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface("vividruntime") != null) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Runs the looper until the work started in the background shows its dialog with this message. */
    private static void awaitDialog(String message) throws InterruptedException {
        // At most 100 passes of 100 ms real sleep, so the background work has about 10 s to show
        // its dialog.
        for (int i = 0; i < 100 && !message.equals(shown()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(message, shown());
    }

    private static String shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when there is no dialog or the latest one is no longer showing, so a dismissed
        // dialog with the same text does not count.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Always clicks the positive button of the latest dialog, so it must be called only after
        // the intended dialog has appeared.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void menuOffersTheShortcutAndRunsGamesStoreAndPurchase() throws Exception {
        assertNotNull(menu);
        // Opening the menu shows the shortcut confirmation first.
        assertEquals(loader.getString(R.string.ggee_ticket_rpk_shortcut_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Ver. 1.2.0", ((TextView) loader.findViewById(R.id.versionText)).getText().toString());

        // Game 900 is not installed in this setup, so storeLaunch opens the market search for its
        // package name.
        page("jacket_storeLaunch", "900");
        assertEquals(ServiceProvider.getInstance().getMarketSearchBase() + "com.norratro.vividruntime.gg_900",
                shadowOf(loader).getNextStartedActivity().getDataString());

        // The launch parameter is split into {"lv", "3"} and carried by the scheme launch intent
        // for game 900, together with the "direct" play type.
        page("jacket_setLaunchParameter", "lv 3");
        page("jacket_launchGameByID", "900");
        Intent other = shadowOf(loader).getNextStartedActivity();
        assertEquals(ServiceProvider.getInstance().getScheme() + "://launch/900/", other.getDataString());
        assertEquals("direct", other.getStringExtra("playtype"));
        assertArrayEquals(new String[] { "lv", "3" }, other.getStringArrayExtra("arguments"));

        // A payment event starts SocialWebPurchaseActivity with the payment id as an extra.
        menu.onSnsEvent("pay-7", "893");
        Intent purchase = shadowOf(loader).getNextStartedActivity();
        assertEquals(SocialWebPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("pay-7", purchase.getStringExtra("paymentId"));

        // The update reads the published build, then the licence check (granted at install) finds no licensing service.
        shadowOf(loader.getApplication()).grantPermissions("com.android.vending.CHECK_LICENSE");
        loader.findViewById(R.id.updateButton).performClick();
        // Update mode is set by the click itself, before the background check ends in the apk
        // error dialog.
        assertTrue(menu.gameMenuCallback.isUpdateMode());
        awaitDialog(loader.getString(R.string.ggee_ticket_apk_error));

        // The action button starts the Launcher for app 893 and finishes the loader.
        loader.findViewById(R.id.menuActionButton).performClick();
        Intent play = shadowOf(loader).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), play.getComponent().getClassName());
        assertEquals("893", play.getStringExtra("appid"));
        assertTrue(loader.isFinishing());
    }

    @Test
    public void restartDeletesTheGameAndInitializeResetsTheAccount() throws Exception {
        // Item 2 asks twice: the first confirm shows the second init message, and the second
        // starts the background uninstall.
        loader.onOptionsItemSelected(new RoboMenuItem(2));
        confirm();
        assertEquals(loader.getString(R.string.ggee_jacket_webview_game_init_message2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        awaitDialog(loader.getString(R.string.ggee_ticket_rpk_uninstall_complete));
        // The uninstall removes the game's config file, and the menu no longer counts the game as
        // installed.
        assertFalse(new File(TicketShortcutUtil.getRootDir(loader), "893/config.xml").exists());
        assertFalse(menu.gameMenuCallback.isInstall());

        // The page's "initialize app" resets the account: the stored sign-in goes too.
        page("jacket_initializeApp");
        awaitDialog(loader.getString(R.string.ggee_ticket_rpk_all_uninstall_complete));
        assertEquals("", PrefsStore.getDecrypted(loader, "local_lsik", "nvme0oda4tyu3gjs"));
    }

    @Test
    public void backToCategoryVerifiesTheGameDataAndBackLeaves() throws Exception {
        // Item 9 asks first; once confirmed, it checks the game data, which fails here and ends in
        // the reinstall error dialog.
        loader.onOptionsItemSelected(new RoboMenuItem(9));
        confirm();
        // The engine stand-in refuses to verify rights, so the data counts as broken.
        awaitDialog(loader.getString(R.string.ggee_ticket_loader_reinstall_error));

        // Removing the "menu" view from the page finishes the loader.
        page("jacket_viewRemove", "menu");
        assertTrue(loader.isFinishing());
    }
}
