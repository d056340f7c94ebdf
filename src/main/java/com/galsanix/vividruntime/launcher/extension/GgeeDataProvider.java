/*
 * Resource source that serves files from the runtime's pack data. Each path becomes a
 * pack-relative name by dropping the launch root directory plus the app id prefix, and its size or
 * contents are then read through Runtime.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.http.ResourceSource;

/**
 * パックデータの参照を行うためのクラス.
 * 
 */
final class GgeeDataProvider implements ResourceSource {
    final MyGgee ggee;

    GgeeDataProvider(MyGgee ggee) {
        this.ggee = ggee;
    }

    @Override
    public final int sizeOf(final String path) {
        // Only the prefix's length is used: with root "/data" and app id "abc", 9 characters are
        // removed, so "/data/abc/img/a.png" becomes "/img/a.png".
        return Runtime
                .getPackDataSize(path.substring((LaunchConfig
                        .getInstance().getRootDirectory()
                        + "/" + LaunchConfig.getInstance().getAppId())
                        .length()));
    }

    @Override
    public final int readInto(final String path, final byte[] buff) {
        return Runtime
                .getPackData(path.substring((LaunchConfig
                        .getInstance().getRootDirectory()
                        + "/" + LaunchConfig.getInstance().getAppId())
                        .length()), buff);
    }
}
