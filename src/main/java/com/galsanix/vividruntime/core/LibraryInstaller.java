package com.galsanix.vividruntime.core;

import com.norratro.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Copies an installed game's executable code (its .exe and .so files) from the game folder under
 * the root directory to lib/&lt;appId&gt;/ under the runtime directory, where the engine runs it.
 */
public final class LibraryInstaller {

    private LibraryInstaller() {
    }

    /**
     * @param rootDir folder holding the game folders
     * @param libDir the runtime directory
     * @param apkPath the runtime's APK (its own libraries are the platform's to install)
     * @param appId the game's id, the name of its folder
     */
    public static void installLibraries(String rootDir, String libDir, String apkPath, String appId) throws IOException {
        // listFiles gives null when the game folder is missing or unreadable, and then nothing is
        // copied.
        File[] files = new File(rootDir, appId).listFiles();
        if (files == null) {
            return;
        }
        File dest = new File(libDir, "lib/" + appId);
        for (File f : files) {
            String name = f.getName();
            if (f.isFile() && (name.endsWith(".exe") || name.endsWith(".so"))) {
                // The destination is made only once there is a file to copy, so a game with no
                // .exe or .so leaves no empty lib folder. Creation that fails stops the whole
                // copy.
                if (!dest.isDirectory() && !dest.mkdirs()) {
                    throw new IOException("cannot create " + dest);
                }
                FileUtils.copyFile(f, new File(dest, name));
            }
        }
    }
}
