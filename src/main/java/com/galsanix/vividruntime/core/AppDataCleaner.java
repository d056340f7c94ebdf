package com.galsanix.vividruntime.core;

import android.content.Context;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.norratro.utils.FileUtils;

import java.io.File;

/**
 * First-run cleanup: removes the game folders under the root directory (those holding a
 * config.xml) that the app registry does not list, such as those left by an earlier install.
 */
public final class AppDataCleaner {
    private final Context context;
    private final String rootDir;

    public AppDataCleaner(Context context, String rootDir) {
        this.context = context;
        this.rootDir = rootDir;
    }

    /**
     * A folder counts as a game only when it holds a config.xml file. Other folders and loose
     * files are always kept.
     */
    public void startCleanup() {
        File[] dirs = new File(rootDir).listFiles();
        // listFiles gives null when rootDir is missing or unreadable, and then nothing is removed.
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (new File(dir, "config.xml").isFile() && !AppRegistry.hasApp(context, dir.getName())) {
                FileUtils.deleteRecursively(dir);
            }
        }
    }
}
