/*
 * Creates the registry's SQLite schema at version 1 with three tables: apps and jacket keyed by
 * id, and dl_failed, which has no key and so can hold the same id more than once.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app registry database. The column order is the one AppRegistry's positional inserts
 * bind.
 */
public final class AppDbHelper extends SQLiteOpenHelper {

    public AppDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table apps (id text primary key, title text, developer text, versionCode text,"
                + " versionName text, icon text, installed integer, appexe text, orientation text,"
                + " fixedsize text, aspect text, playtime integer)");
        db.execSQL("create table jacket (id text primary key, visible integer, info text)");
        db.execSQL("create table dl_failed (id text, title text, developer text, buildno text, size integer, arg1 text)");
    }

    /**
     * Left empty: with the version fixed at 1 this never runs, so editing onCreate changes only
     * databases created after the edit, not ones already on a device.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
