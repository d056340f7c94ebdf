package com.galsanix.vividruntime.launcher;

/**
 * One row of the apps table, as AppRegistry reads it.
 */
public final class AppEntry {
    public String id;
    public String title;
    public String developer;
    public String versionCode;
    public String versionName;
    public String icon;
    /**
     * The only numeric field, read from the integer playtime column. versionCode stays text, as
     * the table stores it.
     */
    public int playTime;
    public String appExe;
    public String orientation;
    public String fixedSize;
    public String aspect;
}
