/*
 * Exercises the app registry's static queries on a Robolectric application context, against game
 * folders made in a temporary root. The install helper writes a config.xml before it inserts the
 * row, because the fields read back come from that file. Failed downloads are a second list with
 * its own count, index lookup and delete.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app registry's queries, as the install task, the launcher and the push receiver use them. */
@RunWith(RobolectricTestRunner.class)
public class AppRegistryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Context c = RuntimeEnvironment.getApplication();

    /**
     * Writes the config first so the registry finds it under root/id; versionCode is passed on as
     * given, an empty one included.
     */
    void install(File root, String id, String config, String versionCode) throws IOException {
        new File(root, id).mkdirs();
        try (FileWriter w = new FileWriter(new File(root, id + "/config.xml"))) {
            w.write(config);
        }
        AppRegistry.insertApp(c, root.getPath(), id, "Game " + id, "Dev", versionCode);
    }

    @Test
    public void installedAppsAreReadBackFromTheirConfig() throws Exception {
        File root = tmp.getRoot();
        assertNull(AppRegistry.getMostPlayedAppId(c));
        install(root, "a", "<config><application build=\"9\" version=\"1.5\"/><icon width=\"45\">s.png</icon>"
                + "<icon width=\"90\">l.png</icon><executable>app.exe</executable><orientation>portrait</orientation>"
                + "<fixedsize>480x800</fixedsize><aspect>width_fixed</aspect></config>", "");
        install(root, "b", "<config><application build=\"2\" version=\"0.1\"/></config>", "7");
        // A second insert of b, with a new config and code 8, must leave the first row as it was,
        // as the next assertions show.
        install(root, "b", "<config/>", "8");

        assertEquals("a duplicate id keeps the first row", 2, AppRegistry.getAppCount(c));
        AppEntry a = AppRegistry.getAppInfo(c, "a");
        assertEquals("Game a", a.title);
        // The insert gave an empty version code, so the config's build attribute is read back; for
        // b the given 7 stays, although its config says 2.
        assertEquals("9", a.versionCode);
        assertEquals("1.5", a.versionName);
        // Of the two icons, the one 90 wide is picked and given a /res/id prefix.
        assertEquals("/res/a/l.png", a.icon);
        assertEquals("app.exe", a.appExe);
        assertEquals("portrait", a.orientation);
        assertEquals("480x800", a.fixedSize);
        assertEquals("width_fixed", a.aspect);
        // Rows are indexed in insert order, so index 1 is b.
        assertEquals("7", AppRegistry.getAppInfoAt(c, 1).versionCode);
        assertNull(AppRegistry.getAppInfo(c, "zz"));
        // play time starts as the install time in seconds: the later install wins, a tie keeps the first row
        int bTime = AppRegistry.getAppInfo(c, "b").playTime;
        assertEquals(bTime > a.playTime ? "b" : "a", AppRegistry.getMostPlayedAppId(c));

        assertFalse("no executable yet", AppRegistry.hasAppExecutable(c, "a", root.getPath()));
        new File(root, "a/app.exe").createNewFile();
        assertTrue(AppRegistry.hasAppExecutable(c, "a", root.getPath()));
        // The executable is looked for under the root passed in, so another folder finds nothing.
        assertFalse(AppRegistry.hasAppExecutable(c, "a", tmp.newFolder("elsewhere").getPath()));

        AppRegistry.deleteApp(c, "a");
        assertFalse(AppRegistry.hasApp(c, "a"));
        assertTrue(AppRegistry.hasApp(c, "b"));
    }

    @Test
    public void failedDownloadsAreListedUntilRetried() {
        AppRegistry.insertFailedDownload(c, "x", "Game x", "Dev", "3", 120, "install");
        AppRegistry.insertFailedDownload(c, "y", "Game y", "Dev", "4", 80, "update");
        assertEquals(2, AppRegistry.getFailedCount(c));
        assertEquals("x", AppRegistry.getFailedIdAt(c, 0));
        AppRegistry.deleteFailed(c, "x");
        assertEquals(1, AppRegistry.getFailedCount(c));
        // After the delete, y moves down to index 0.
        assertEquals("y", AppRegistry.getFailedIdAt(c, 0));
    }
}
