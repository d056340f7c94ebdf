/*
 * Robolectric tests that drive a GameWebHost subclass through both of its menu layouts, the social
 * panel (ggee_outer) and the drawer menu (ggee_layout_game_menu), and check what the web views
 * post or load, which callbacks reach the subclass, and which dialogs and intents appear. Each
 * test calls open, which sets the content view, starts the menu on the shared host and only then
 * takes the activity to visible with window focus; the opened activity is kept so the @After hook
 * can wait for its splash. Splash timers, the footer setup and the tap re-enable all run on other
 * threads and post to the main looper, so the helpers alternate real sleeps with looper idling and
 * poll at most 100 times before asserting. Host appends one entry per callback, and tests compare
 * the whole list. Before each test the footer stub is started and FooterManager's static singleton
 * is cleared, so footer state from one test cannot reach the next.
 */
package com.norratro.sns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.config.ApiUrls;
import com.norratro.vividruntime.gg_893.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.FooterStub;

/** The web game menus as a GameWebHost subclass opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class GameWebHostTest {
    /**
     * Base for the footer and page URLs: tests append page names such as news.html or games.html
     * and compare the result with what the menu loads or posts.
     */
    static final String JACKET = "https://g-jacket.platform.example/jacket/1.0.0/view/jacket/";

    /** The subclass part (launcher GameMenuHandler, ticket TicketGameMenu): records each callback. */
    static class Host extends GameWebHost {
        /**
         * Each override appends exactly one entry, in call order, and tests assert the full list
         * with List.of, so an extra, missing or reordered callback fails the test.
         */
        final List<String> calls = new ArrayList<>();
        public void reload() { calls.add("reload"); }
        /**
         * Both arguments go into the entry so socialPanel can check that the payment id and the
         * app id arrive, and in which order.
         */
        public void onSnsEvent(String c, String v) { calls.add("sns " + c + " " + v); }
        public void onBack() { calls.add("back"); }
        public void onPause() { calls.add("pause"); }
        public void onPageChange(String p) { calls.add("page " + p); }
        public void onPageCommand(String p) { calls.add("command " + p); }
        public void onResume() { calls.add("resume"); }
        public void onTopPage() { calls.add("top"); }
        public void onMenuClosed() { calls.add("closed"); }
    }

    /**
     * JUnit creates a new test object for every test method, so each test gets its own Host with
     * an empty calls list.
     */
    final Host host = new Host();
    Activity opened;

    @Before
    public void footerServer() {
        // Started before any menu opens, because the social panel's footer thread fetches its skin
        // once the menu starts; socialPanel checks that the skin was cached.
        FooterStub.start();
        // Clears the static singleton by reflection so the next menu creates a fresh FooterManager
        // instead of inheriting one left by an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(FooterManager.class, "instance", null);
    }

    /** As the ticket screen does: content view first, then the menu, then the activity shows. */
    Activity open(int layout) {
        // Only create() runs here; the content view and the menu are attached between onCreate and
        // start, in the order the ticket screen uses.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).create();
        c.get().setContentView(layout);
        // The layout id is passed again, and the tests depend on it: after ggee_outer,
        // viewStrategy is cast to SNSGameMenu, and after ggee_layout_game_menu, to GameMenu. The
        // version "1.2" shows up later as "Ver. 1.2" in the drawer and as "Game Version : 1.2" in
        // the version dialog.
        host.startGameWithMenu(c.get(), "app1", "https://g-jacket.platform.example/", "Game", "1.2", true, layout);
        // The rest of the lifecycle runs only once the menu exists, so its views are in place when
        // the activity resumes, becomes visible and gains focus.
        c.start().postCreate(null).resume().visible().windowFocusChanged(true);
        return opened = c.get();
    }

    @After
    public void splashEnds() throws InterruptedException {
        // A failed assertion inside awaitSplash fails the test even if its own assertions passed.
        awaitSplash(opened);
    }

    /**
     * The menu's splash runs on timer threads of its own that post to the looper: a test that opens a menu
     * waits for it to end, the splash gone and the title shown, so that none of it reaches the next test.
     */
    public static void awaitSplash(Activity a) throws InterruptedException {
        // Uses IdRes.menuSplash when the layout contains it and IdRes.splashView otherwise, so one
        // wait works for both menu layouts and for TicketGameMenuTest's loader.
        GameMenuSplash splash = a.findViewById(a.findViewById(IdRes.menuSplash) != null ? IdRes.menuSplash : IdRes.splashView);
        // Both conditions must hold before the loop stops. It runs at most 100 passes of 50 ms
        // real sleep plus 100 ms of looper time, so the wait gives up after about 5 s of wall
        // time.
        for (int i = 0; i < 100 && (splash.getVisibility() != View.GONE || splash.mTitle.getVisibility() != View.VISIBLE); i++) {
            // The sleep lets the splash timer threads reach their posts; idling alone would only
            // run what those threads had already queued.
            Thread.sleep(50);
            // Moves the paused looper's clock forward by 100 ms, so delayed posts that are now due
            // run as well.
            idle(100);
        }
        // If all 100 passes run out, these assertions report which of the two conditions never
        // held.
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, splash.mTitle.getVisibility());
    }

    static void idle(long ms) {
        // Under the paused looper, idleFor advances the fake clock and runs everything that falls
        // due; with 0 it runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static PostRecordingWebView web(View v) {
        // The @Config registers PostRecordingWebView as the WebView shadow, so the extracted
        // shadow holds the URL and body of the last postUrl call.
        return Shadow.extract(v);
    }

    /** Waits for the footer thread, which posts its setup to the main looper. */
    static SNSView footerReady(Activity a) throws InterruptedException {
        // snsViewLayout belongs to the social layout, so only tests that open ggee_outer use this
        // helper.
        SNSView sns = a.findViewById(IdRes.snsViewLayout);
        // The button list stays empty until the footer thread's post runs. After 100 passes the
        // method returns anyway, and a caller's get(3) then fails.
        for (int i = 0; i < 100 && sns.mFooterButtonList.isEmpty(); i++) {
            Thread.sleep(50);
            // idle(0) runs the footer thread's post without moving the clock.
            idle(0);
        }
        return sns;
    }

    /**
     * The app turns the tapped area off, and a thread of its own posts turning it on 500 ms later; idling
     * before that post would leave the area off for the next tap, so this waits for it.
     */
    static void tap(View v, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_UP is dispatched, with the down time and event time both set to now; the
        // footer areas are expected to act on the up event alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // While the view is disabled, each pass sleeps so the re-enable thread can post, then
        // advances 500 ms so that delayed post runs.
        for (int i = 0; i < 100 && !v.isEnabled(); i++) {
            Thread.sleep(50);
            idle(500);
        }
        // Another second of looper time runs the loads the tap scheduled, before the caller checks
        // postedUrl.
        idle(1000);
    }

    @Test
    public void socialPanel() throws Exception {
        // Opening ggee_outer makes host.viewStrategy an SNSGameMenu.
        Activity a = open(R.layout.ggee_outer);
        SNSGameMenu menu = (SNSGameMenu) host.viewStrategy;
        // The first page is sent as a POST to the social redirect URL, and its body ends with the
        // AMLAUNCH target and refererPageCode=1.
        assertEquals(ApiUrls.getSocialRedirectUrl(), web(menu.mainWebView).postedUrl);
        assertTrue(web(menu.mainWebView).postedData.endsWith("&targetPageCode=AMLAUNCH&refererPageCode=1"));
        assertEquals("Game", ((TextView) a.findViewById(IdRes.titleTextView)).getText().toString());

        SNSView sns = footerReady(a);
        assertTrue(new CacheInfoStore(a).load()); // the skin came from the server
        // Index 3 is the news button, as the URL assertion below confirms.
        FooterButton news = (FooterButton) sns.mFooterButtonList.get(3);
        assertEquals(JACKET + "news.html", news.getUrl());
        assertNotNull(news.getBackground());
        // a jacket page shows the footer; the page bridge highlights its button
        shadowOf(menu.mainWebView).getWebViewClient().onPageFinished(menu.mainWebView, JACKET + "news.html");
        idle(1000);
        assertEquals(View.VISIBLE, sns.mFooter.getVisibility());
        // The page script reaches the app through the object registered as "vividruntime"; calling
        // it directly has the same effect as a call from the page.
        GameMenuWebView.GameMenuJI page = (GameMenuWebView.GameMenuJI) shadowOf(menu.mainWebView).getJavascriptInterface("vividruntime");
        page.footerHighlight(JACKET + "news.html");
        // Runs any UI work the bridge call queued before the highlight state is checked.
        idle(0);
        assertTrue(news.isStateHighlight());
        // a footer button loads its page; the centre button opens the menu, whose items load theirs
        tap(sns.mFooterButtonArea, sns.mFooterButtonWidth * 1.5f, 5);
        assertEquals(JACKET + "games.html", web(menu.mainWebView).postedUrl);
        // x = 4.5 widths lands in the middle of the button at index 4, the centre one, which opens
        // the footer menu and shows the header mask.
        tap(sns.mFooterButtonArea, sns.mFooterButtonWidth * 4.5f, 5);
        assertEquals(View.VISIBLE, sns.mFooterMenuLayout.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(IdRes.headerMaskView).getVisibility());
        assertEquals(2, sns.mFooterMenuButtonArray.length);
        // x = 1.5 menu-button widths and y = half a row hit the second item of the first row. It
        // posts the circle top page, and the footer menu closes.
        tap(sns.mFooterMenuLayout, sns.mFooterMenuButtonWidth * 1.5f, sns.mFooterMenuRowHeight * 0.5f);
        assertEquals("https://g-jacket.platform.example/jacket/circle/top", web(menu.mainWebView).postedUrl);
        assertEquals(View.GONE, sns.mFooterMenuLayout.getVisibility());

        // game view bridge: purchase goes to the subclass; the ticket bar's start button starts the game
        SocialGameWebView game = a.findViewById(IdRes.gameWebViewView);
        ((SocialGameWebView.SocialGameJI) shadowOf(game).getJavascriptInterface("vividruntime")).openPurchaseView("pay1", "app1");
        idle(0);
        a.findViewById(IdRes.ticket_start_button).performClick();
        // Only two entries are expected, so none of the footer taps or page loads above may reach
        // Host's callbacks.
        assertEquals(List.of("sns pay1 app1", "pause"), host.calls);
    }

    @Test
    public void tutorialOverlayOpensAndCloses() {
        Activity a = open(R.layout.ggee_outer);
        SNSGameMenu menu = (SNSGameMenu) host.viewStrategy;
        ((GameMenuWebView.GameMenuJI) shadowOf(menu.mainWebView).getJavascriptInterface("vividruntime"))
                .openTransparentView(JACKET + "tutorial.html");
        idle(0);
        RelativeLayout overlay = a.findViewById(IdRes.transparentContainerView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        SNSTutorialWebView tutorial = (SNSTutorialWebView) overlay.getChildAt(0);
        assertEquals(JACKET + "tutorial.html", shadowOf(tutorial).getLastLoadedUrl());
        ((SNSTutorialWebView.TutorialJI) shadowOf(tutorial).getJavascriptInterface("vividruntime"))
                .closeTransparentView(JACKET + "mypage.html");
        idle(0);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(JACKET + "mypage.html", web(menu.mainWebView).postedUrl);
    }

    @Test
    public void shareChooserListsTargetsAndSends() {
        // Registers exactly one activity that answers ACTION_SEND with text/plain, so the share
        // chooser is expected to list a single item.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.chat";
        target.activityInfo.name = "org.example.chat.Share";
        target.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "org.example.chat";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        Activity a = open(R.layout.ggee_outer);
        // The share button on the ticket bar opens the chooser dialog.
        a.findViewById(IdRes.ticket_share_button).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(1, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(0);
        // The started activity carries the real send intent as EXTRA_INTENT. That intent is aimed
        // at the chosen package, and its text starts with the game title.
        Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.chat", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Game"));
    }

    @Test
    public void drawerMenuAndPageBridge() {
        // Opening the drawer layout makes host.viewStrategy a GameMenu.
        Activity a = open(R.layout.ggee_layout_game_menu);
        GameMenu menu = (GameMenu) host.viewStrategy;
        assertEquals("Game", ((TextView) a.findViewById(IdRes.menuTitle)).getText().toString());
        assertEquals("Ver. 1.2", ((TextView) a.findViewById(IdRes.versionText)).getText().toString());
        // The drawer opens by itself within two seconds of looper time after the menu starts.
        idle(2000);
        assertTrue(menu.drawer.isOpened());
        assertTrue(menu.drawerOpen);
        // After top.html finishes, the start of another page closes the drawer within the next two
        // seconds.
        shadowOf(menu.webView).getWebViewClient().onPageFinished(menu.webView, JACKET + "top.html");
        shadowOf(menu.webView).getWebViewClient().onPageStarted(menu.webView, JACKET + "games.html", null);
        idle(2000);
        assertFalse(menu.drawer.isOpened());

        JacketView.JI ji = (JacketView.JI) shadowOf(menu.webView).getJavascriptInterface("vividruntime");
        // Read against the final list, the expected callbacks, in order, are: storeLaunch gives
        // "page app2", launchGameByID gives "command app3", initializeApp gives "top" and
        // viewRemove gives "back". ticket_openLocalMenu, setLaunchParameter and launchApp add no
        // entries.
        ji.ticket_openLocalMenu(true);
        ji.jacket_storeLaunch("app2");
        ji.jacket_launchGameByID("app3");
        ji.jacket_initializeApp();
        ji.jacket_viewRemove("menu");
        // The parameter string is split on the space, so the launch intent carries the arguments
        // {"level", "2"}.
        ji.jacket_setLaunchParameter("level 2");
        // "package/class" becomes the component of the started intent. The value without a slash
        // below falls back to an ACTION_VIEW intent.
        ji.jacket_launchApp("org.example.game/org.example.game.Main", "https://example.org/");
        idle(2000);
        // ticket_openLocalMenu(true) has opened the drawer again.
        assertTrue(menu.drawer.isOpened());
        Intent launch = shadowOf(a).getNextStartedActivity();
        assertEquals("org.example.game.Main", launch.getComponent().getClassName());
        assertArrayEquals(new String[] {"level", "2"}, launch.getStringArrayExtra("arguments"));
        ji.jacket_launchApp("no-class", "https://example.org/");
        idle(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        // The action button and then the update button add "pause" and "reload", the last two
        // entries of the list.
        a.findViewById(IdRes.menuActionButton).performClick();
        a.findViewById(IdRes.updateButton).performClick();
        assertEquals(List.of("page app2", "command app3", "top", "back", "pause", "reload"), host.calls);
    }

    /** Picks an options item and, where it asks first, confirms its dialog. */
    void choose(Activity a, RoboMenu m, int id, boolean confirm) {
        // Reset first so getLatestDialog below returns this item's dialog and not one left by an
        // earlier choice.
        ShadowAlertDialog.reset();
        // Ids not found among the top-level items are looked up in the submenu of the fifth item
        // (index 4).
        host.onOptionsItemSelected(a, m.findItem(id) != null ? m.findItem(id) : m.getItem(4).getSubMenu().findItem(id), "Game");
        if (confirm) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs the work that the selection or the confirm click posted.
        idle(0);
    }

    @Test
    public void optionsMenu() {
        Activity a = open(R.layout.ggee_outer);
        SNSGameMenu menu = (SNSGameMenu) host.viewStrategy;
        RoboMenu m = new RoboMenu(a);
        // With the flags (true, false, true), the menu has five items, and the fifth holds a
        // five-item submenu.
        host.createOptionsMenu(m, true, false, true);
        assertEquals(5, m.size());
        assertEquals(5, m.getItem(4).getSubMenu().size()); // version, clear cache, restart, back to category, licences

        // Item 1 posts the HELP page and item 7 the SETTING page, each through the referer POST.
        choose(a, m, 1, false);
        assertTrue(web(menu.mainWebView).postedData.endsWith("&targetPageCode=HELP&refererPageCode=1"));
        choose(a, m, 7, false);
        assertTrue(web(menu.mainWebView).postedData.endsWith("&targetPageCode=SETTING&refererPageCode=1"));
        // Item 0 asks first; once confirmed, it clears the main web view's cache.
        choose(a, m, 0, true);
        assertTrue(shadowOf(menu.mainWebView).wasClearCacheCalled());
        choose(a, m, 4, false);
        // Exactly one reload, and no "reload" entry in calls, so item 4 reloads the web view
        // itself and does not go through Host.reload.
        assertEquals(1, shadowOf(menu.mainWebView).getReloadInvocations());
        choose(a, m, 5, false);
        // The licence text sits in the first child of the first child of the dialog's custom view.
        View licence = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) licence).getChildAt(0)).getChildAt(0))
                .getText().toString().contains("Apache License"));
        choose(a, m, 10, false);
        assertEquals("Game Version : 1.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Items 3, 2 and 9 all ask first; confirmed, they give "back", "resume" and "closed" in
        // that order, and the earlier items add no entries.
        choose(a, m, 3, true);
        choose(a, m, 2, true);
        choose(a, m, 9, true);
        assertEquals(List.of("back", "resume", "closed"), host.calls);
    }
}
