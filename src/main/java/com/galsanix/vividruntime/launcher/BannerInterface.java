package com.galsanix.vividruntime.launcher;

/**
 * A jacket banner view (bar or icon) as Jacket drives it.
 */
interface BannerInterface {
    /**
     * getBounds writes four values, so the rect passed to it needs at least four slots.
     */
    void show();

    void hide();

    /** Places the banner by layout flags; 0 when done, -2 when nothing changes. */
    int setViewLayout(int layout);

    /** Writes x, y, width, height into rect. */
    void getBounds(int[] rect);
}
