/*
 * Checks that installLibraries copies only the executable files of one game folder into the
 * runtime's lib folder, leaving its config and its resource subfolder behind. It also checks that
 * an unknown game id creates no folder at all.
 */
package com.galsanix.vividruntime.core;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The copy of a game's executable code that install and verify make before the engine runs it. */
public class LibraryInstallerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesOnlyTheGamesCodeToTheRuntimeLibFolder() throws Exception {
        File root = tmp.newFolder("RuntimeApps");
        File runtime = tmp.newFolder("runtime");
        new File(root, "g1/res").mkdirs();
        for (String name : new String[] {"app.exe", "libext.so", "config.xml", "res/icon.png"}) {
            new File(root, "g1/" + name).createNewFile();
        }
        // The arguments are the apps root, the runtime folder with a trailing slash, an apk path
        // that does not exist, and the game id.
        LibraryInstaller.installLibraries(root.getPath(), runtime.getPath() + "/", "/none.apk", "g1");
        String[] copied = new File(runtime, "lib/g1").list();
        java.util.Arrays.sort(copied);
        assertArrayEquals(new String[] {"app.exe", "libext.so"}, copied);

        // Here the runtime path has no trailing slash, and no folder named missing exists under
        // the root.
        LibraryInstaller.installLibraries(root.getPath(), runtime.getPath(), "/none.apk", "missing");
        assertFalse(new File(runtime, "lib/missing").exists());
    }
}
