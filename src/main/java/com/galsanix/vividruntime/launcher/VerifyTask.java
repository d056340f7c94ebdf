/*
 * Computes the verification result for the menu's progress task. It first installs the runtime
 * libraries from the launcher root into the app's private runtime directory. It then asks
 * Runtime.verify to check that directory, the APK path and the root for the current app id.
 */
package com.galsanix.vividruntime.launcher;

import com.galsanix.vividruntime.core.LibraryInstaller;
import com.norratro.utils.android.IntProvider;

final class VerifyTask implements IntProvider {
    final GameMenuHandler handler;

    VerifyTask(GameMenuHandler gamemenuhandler) {
        handler = gamemenuhandler;
    }

    @Override
    public final int compute() {
    	// An install failure is ignored, so verify still runs and its result decides which dialog
    	// is shown.
    	try{
        LibraryInstaller.installLibraries(LaunchGameManager
                .getRootDirectory(), (new StringBuilder())
                .append("/data/data/").append(handler.activity.context.getPackageName())
                .append("/runtime/").toString(),
                handler.activity.getApplicationContext().getApplicationInfo().sourceDir,
                handler.activity.appId);
    	}catch(Exception e){
    	}
        return Runtime.verify((new StringBuilder()).append("/data/data/")
                .append(handler.activity.context.getPackageName()).append("/runtime/").toString(),
                handler.activity.getApplicationContext().getApplicationInfo().sourceDir,
                LaunchGameManager.getRootDirectory(), handler.activity.appId, "");
    }
}
