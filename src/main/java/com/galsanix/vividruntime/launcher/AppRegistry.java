/*
 * Keeps a local SQLite registry of installed runtime apps, their jacket rows and failed downloads,
 * all in one database file whose name getDatabaseName supplies after creating a resource
 * directory. Every method except getDatabaseName opens its own connection through AppDbHelper,
 * runs one query or transaction and closes that connection before returning, so no connection or
 * cursor is shared between calls. Installing reads metadata from the app's config.xml and writes
 * an apps row, then a jacket row; deleting removes both in one transaction. The read methods catch
 * errors and fall back to null, zero, false or an empty string.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * Static-only helper with no fields, so all of its state lives in the database file.
 */
public final class AppRegistry
{
    /**
     * Opens the database and runs an empty transaction, which only shows that the file can be
     * opened. Any failure is caught and dropped, so the method returns normally either way.
     */
    public static void checkDatabase(Context paramContext)
    {
        AppDbHelper localAppDbHelper = new AppDbHelper(paramContext, getDatabaseName(paramContext));
        try
        {
            SQLiteDatabase localSQLiteDatabase = localAppDbHelper.getReadableDatabase();
            localSQLiteDatabase.beginTransaction();
            localSQLiteDatabase.endTransaction();
            localSQLiteDatabase.close();
            return;
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Deletes the apps and jacket rows for id paramString in one transaction. Both deletes commit
     * together, or endTransaction rolls both back if either one throws. An id with no rows deletes
     * nothing and is not an error.
     */
    public static void deleteApp(Context paramContext, String paramString)
    {
        try
        {
            SQLiteDatabase localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            localSQLiteDatabase.beginTransaction();
            try
            {
                localSQLiteDatabase.delete("apps", "id=?", new String[] { paramString });
                localSQLiteDatabase.delete("jacket", "id=?", new String[] { paramString });
                localSQLiteDatabase.setTransactionSuccessful();
            }
            catch (Exception localException)
            {
                String str = "uninsert error:" + localException.toString();
            }
            finally
            {
                // endTransaction in finally commits only when setTransactionSuccessful was
                // reached; closing afterwards releases the connection on both paths.
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException1)
        {
        }
    }

    /**
     * Removes the dl_failed row for the given id in its own transaction. Failures are caught, so a
     * failed delete leaves the row in place and returns without any signal.
     */
    public static void deleteFailed(Context paramContext, String paramString)
    {
        try
        {
            SQLiteDatabase localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            localSQLiteDatabase.beginTransaction();
            try
            {
                localSQLiteDatabase.delete("dl_failed", "id=?", new String[] { paramString });
                localSQLiteDatabase.setTransactionSuccessful();
            }
            catch (Exception localException)
            {
                String str = "uninsert error:" + localException.toString();
            }
            finally
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException1)
        {
        }
    }

    // Makes sure the resource directory exists; the database itself is opened by name only.
    public static String getDatabaseName(Context paramContext)
    {
        // The directory sits under the app's private data path, e.g. package "p" gives
        // /data/data/p/runtime/com.galsanix.gamecenter/res/. mkdirs creates every missing parent,
        // and its result is not checked.
        String str1 = "/data/data/" + paramContext.getPackageName() + "/runtime/com.galsanix.gamecenter/res/";
        if (!new File(str1).isDirectory())
            new File(str1).mkdirs();
        String str2 = "path:" + str1;
        // The returned name is fixed, so every method in this class opens the same database file
        // whatever directory was made above.
        return "vividruntime.db";
    }

    /**
     * Looks up one app by id and copies its columns by name into a new AppEntry. Returns null when
     * no row matches or when opening or querying throws.
     */
    public static AppEntry getAppInfo(Context paramContext, String paramString)
    {
        AppEntry localAppEntry = null;
        SQLiteDatabase localSQLiteDatabase;
        try
        {
            localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            try
            {
                SQLiteCursor localSQLiteCursor = (SQLiteCursor)localSQLiteDatabase.rawQuery("select * from apps WHERE id=?", new String[] { paramString });
                if (localSQLiteCursor.getCount() != 0)
                {
                    localAppEntry = new AppEntry();
                    localSQLiteCursor.moveToFirst();
                    // id is taken from the argument rather than the row; it is the same value,
                    // since the query matched on it.
                    localAppEntry.id = paramString;
                    localAppEntry.title = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("title"));
                    localAppEntry.developer = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("developer"));
                    localAppEntry.versionCode = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("versionCode"));
                    localAppEntry.versionName = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("versionName"));
                    localAppEntry.icon = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("icon"));
                    // playtime is the only field read as an int; every other field is read as a
                    // string.
                    localAppEntry.playTime = localSQLiteCursor.getInt(localSQLiteCursor.getColumnIndexOrThrow("playtime"));
                    localAppEntry.appExe = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("appexe"));
                    localAppEntry.orientation = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("orientation"));
                    localAppEntry.fixedSize = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("fixedsize"));
                    localAppEntry.aspect = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("aspect"));
                    if (localSQLiteCursor != null)
                        localSQLiteCursor.close();
                }
                else
                {
                    if (localSQLiteCursor != null)
                        localSQLiteCursor.close();
                }
            }
            finally
            {
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException1)
        {
            String str = "checkid error:" + localException1.toString();
        }
        return localAppEntry;
    }

    /**
     * Reads the row at zero-based position paramInt of a select on apps that has no ORDER BY, so
     * positions follow the order SQLite returns. paramInt should stay between 0 and getAppCount
     * minus one. An empty table gives null.
     */
    public static AppEntry getAppInfoAt(Context paramContext, int paramInt)
    {
        AppEntry localAppEntry = null;
        SQLiteDatabase localSQLiteDatabase;
        try
        {
            localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            try
            {
                SQLiteCursor localSQLiteCursor = (SQLiteCursor)localSQLiteDatabase.rawQuery("select * from apps", null);
                String str = "getIndexRRKData cnt:" + localSQLiteCursor.getCount();
                if (localSQLiteCursor.getCount() != 0)
                {
                    localAppEntry = new AppEntry();
                    localSQLiteCursor.moveToPosition(paramInt);
                    localAppEntry.id = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("id"));
                    localAppEntry.title = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("title"));
                    localAppEntry.developer = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("developer"));
                    localAppEntry.versionCode = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("versionCode"));
                    localAppEntry.versionName = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("versionName"));
                    localAppEntry.icon = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("icon"));
                    localAppEntry.playTime = localSQLiteCursor.getInt(localSQLiteCursor.getColumnIndexOrThrow("playtime"));
                    localAppEntry.appExe = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("appexe"));
                    localAppEntry.orientation = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("orientation"));
                    localAppEntry.fixedSize = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("fixedsize"));
                    localAppEntry.aspect = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("aspect"));
                    if (localSQLiteCursor != null)
                        localSQLiteCursor.close();
                }
                else
                {
                    if (localSQLiteCursor != null)
                        localSQLiteCursor.close();
                }
            }
            finally
            {
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException1)
        {
            String str = "checkid error:" + localException1.toString();
        }
        return localAppEntry;
    }

    /**
     * Counts apps rows by loading them all and reading the cursor count. A result of 0 covers both
     * an empty table and any failure.
     */
    public static int getAppCount(Context paramContext)
    {
        int i = 0;
        SQLiteDatabase localSQLiteDatabase;
        try
        {
            localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            try
            {
                SQLiteCursor localSQLiteCursor = (SQLiteCursor)localSQLiteDatabase.rawQuery("select * from apps", null);
                int j = localSQLiteCursor.getCount();
                i = j;
                if (localSQLiteCursor != null)
                    localSQLiteCursor.close();
            }
            finally
            {
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException1)
        {
            String str = "checkid error:" + localException1.toString();
        }
        return i;
    }

    /**
     * Counts dl_failed rows the same way; a return of 0 does not tell an empty table from a
     * database error.
     */
    public static int getFailedCount(Context paramContext)
    {
        int i = 0;
        SQLiteDatabase localSQLiteDatabase;
        try
        {
            localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            try
            {
                SQLiteCursor localSQLiteCursor = (SQLiteCursor)localSQLiteDatabase.rawQuery("select * from dl_failed", null);
                int j = localSQLiteCursor.getCount();
                i = j;
                if (localSQLiteCursor != null)
                    localSQLiteCursor.close();
            }
            finally
            {
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException1)
        {
            String str = "checkid error:" + localException1.toString();
        }
        return i;
    }

    // Always reads the first failed entry; the index is not used.
    public static String getFailedIdAt(Context paramContext, int paramInt)
    {
        // Starts as an empty string, which is what callers get for an empty table or for an error.
        String str1 = "";
        SQLiteDatabase localSQLiteDatabase;
        try
        {
            localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            try
            {
                SQLiteCursor localSQLiteCursor = (SQLiteCursor)localSQLiteDatabase.rawQuery("select * from dl_failed", null);
                String str2 = "getIndexFailedList cnt:" + localSQLiteCursor.getCount();
                if (localSQLiteCursor.getCount() != 0)
                {
                    localSQLiteCursor.moveToPosition(0);
                    str1 = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("id"));
                }
                if (localSQLiteCursor != null)
                    localSQLiteCursor.close();
            }
            finally
            {
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException1)
        {
            String str3 = "checkid error:" + localException1.toString();
        }
        return str1;
    }

    /**
     * Scans every apps row for the largest playtime and returns that row's id. Returns null when
     * the table is empty or the read fails.
     */
    public static String getMostPlayedAppId(Context paramContext)
    {
        String str1 = null;
        SQLiteDatabase localSQLiteDatabase;
        int i = 0;
        try
        {
            localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            try
            {
                SQLiteCursor localSQLiteCursor = (SQLiteCursor)localSQLiteDatabase.rawQuery("select * from apps", null);
                if (localSQLiteCursor.getCount() != 0)
                {
                    int j = 0;
                    while (j < localSQLiteCursor.getCount())
                    {
                        localSQLiteCursor.moveToPosition(j);
                        int k = localSQLiteCursor.getInt(localSQLiteCursor.getColumnIndexOrThrow("playtime"));
                        // A row is taken when the best value so far is 0 or its playtime is
                        // strictly greater. Trace playtimes 0, 7, 7: row 0 is taken with i=0, row
                        // 1 replaces it because i is still 0, and row 2 loses since 7 < 7 is
                        // false, so row 1's id is returned. If every playtime is 0, the last row
                        // wins.
                        if ((i == 0) || (i < k))
                        {
                            str1 = localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("id"));
                            i = k;
                        }
                        j++;
                    }
                }
                else
                {
                    str1 = null;
                }
                if (localSQLiteCursor != null)
                    localSQLiteCursor.close();
            }
            finally
            {
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException1)
        {
            String str2 = "getIdNewPlayTime error:" + localException1.toString();
        }
        String str3 = "getIdNewPlayTime appid:" + str1;
        return str1;
    }

    /**
     * Reports whether an apps row exists for the id; an error counts as absent and gives false.
     */
    public static boolean hasApp(Context paramContext, String paramString)
    {
        boolean bool = false;
        String str1 = "checkid:" + paramString;
        SQLiteDatabase localSQLiteDatabase;
        try
        {
            localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            try
            {
                SQLiteCursor localSQLiteCursor = (SQLiteCursor)localSQLiteDatabase.rawQuery("select * from apps WHERE id=?", new String[] { paramString });
                if (localSQLiteCursor.getCount() != 0)
                    bool = true;
                if (localSQLiteCursor != null)
                    localSQLiteCursor.close();
            }
            finally
            {
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException)
        {
            String str2 = "checkid error:" + localException.toString();
        }
        return bool;
    }

    /**
     * Checks that the executable named in the app's appexe column exists on disk under base
     * directory paramString2. Returns false when no row matches, appexe is null, the file is
     * missing or the query fails.
     */
    public static boolean hasAppExecutable(Context paramContext, String paramString1, String paramString2)
    {
        boolean b = false;
        SQLiteDatabase localSQLiteDatabase;
        try
        {
            localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getWritableDatabase();
            try
            {
                SQLiteCursor localSQLiteCursor = (SQLiteCursor)localSQLiteDatabase.rawQuery("select * from apps WHERE id=?", new String[] { paramString1 });
                if (localSQLiteCursor.getCount() != 0)
                {
                    localSQLiteCursor.moveToFirst();
                    String app_exec =
                        localSQLiteCursor.getString(localSQLiteCursor.getColumnIndexOrThrow("appexe"));
                    String str1 = "appexe:" + app_exec;

                    if (app_exec != null)
                    {
                        // The path is base/id/appexe; e.g. base "/x", id "a1" and appexe "run.js"
                        // give "/x/a1/run.js".
                        File f = new File(paramString2 + "/" + paramString1 + "/" + app_exec);
                        String str2 = "f:" + f.getPath();

                        b = f.exists();
                        String str3 = "res:" + b;
                    }
                }
                if (localSQLiteCursor != null)
                    localSQLiteCursor.close();
            }
            finally
            {
                localSQLiteDatabase.close();
            }
        }
        catch (Exception localException)
        {
            String str4 = "check_appexe error:" + localException.toString();
        }
        return b;
    }

    /**
     * Registers an app. paramString1 is the base directory, paramString2 the id, paramString3 the
     * title, paramString4 the developer and paramString5 the versionCode. paramString5 must be
     * non-null, since its length is read outside any try. The other fields come from
     * <base>/<id>/config.xml before the apps and jacket rows are inserted.
     */
    public static void insertApp(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    {
        // Every parsed field starts as an empty string, so a missing config.xml or an absent tag
        // still leaves a bindable value.
        String strExecutable = "";
        String strBuild = "";
        String strVersion = "";
        String strOrientation = "";
        String strFixedSize = "";
        String strAspect = "";
        FileInputStream localInputStream = null;
        String strIcon = "";
        try
        {
            XmlPullParser localXmlPullParser = Xml.newPullParser();
            localInputStream = new FileInputStream(paramString1 + "/" + paramString2 + "/config.xml");
            localXmlPullParser.setInput(localInputStream, "UTF-8");
            strIcon = "";
            // Any exception while opening or parsing ends the loop in the catch below, keeping
            // whatever fields were read up to that point. The insert still runs afterwards.
            while (true)
            {
                localXmlPullParser.next();
                // 1 is END_DOCUMENT
                if (localXmlPullParser.getEventType() == 1)
                    break;
                // 2 is START_TAG
                if (localXmlPullParser.getEventType() == 2)
                {
                    if ("application".equals(localXmlPullParser.getName()))
                    {
                        // getAttributeValue gives null for a missing attribute, and bindString
                        // throws on null. An application tag without version, or without build
                        // when paramString5 is empty, therefore sends the apps insert to its
                        // catch, and no row is written.
                        strBuild = localXmlPullParser.getAttributeValue(null, "build");
                        strVersion = localXmlPullParser.getAttributeValue(null, "version");
                    }
                    else if ("icon".equals(localXmlPullParser.getName()))
                    {
                        // Only an icon tag whose width attribute is exactly "90" is kept, and a
                        // later match overwrites an earlier one. For id "a1" and text "icon.png"
                        // the stored path is "/res/a1/icon.png".
                        if ("90".equals(localXmlPullParser.getAttributeValue(null, "width")))
                        {
                            strIcon = "/res/" + paramString2 + "/" + localXmlPullParser.nextText();
                        }
                    }
                    else if ("executable".equals(localXmlPullParser.getName()))
                    {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the next call to next moves past this element.
                        strExecutable = localXmlPullParser.nextText();
                    }
                    else if ("orientation".equals(localXmlPullParser.getName()))
                    {
                        strOrientation = localXmlPullParser.nextText();
                    }
                    else if ("fixedsize".equals(localXmlPullParser.getName()))
                    {
                        strFixedSize = localXmlPullParser.nextText();
                    }
                    else if ("aspect".equals(localXmlPullParser.getName()))
                    {
                        strAspect = localXmlPullParser.nextText();
                    }
                }
            }
        }
        catch (Exception localException5)
        {
        }
        finally
        {
            // The stream is closed here whether parsing finished or failed, and any error from
            // close is ignored.
            if (localInputStream != null)
            {
                try
                {
                    String str12 = "in close:" + localInputStream;
                    localInputStream.close();
                }
                catch (Exception localException4)
                {
                }
            }
        }
        // An empty versionCode argument falls back to the build attribute from config.xml.
        if (paramString5.length() == 0)
            paramString5 = strBuild;
        String str20 = "id:" + paramString2;
        String str21 = "appexe:" + strExecutable;
        String str22 = "title:" + paramString3;
        String str23 = "developer:" + paramString4;
        String str24 = "versionCode:" + paramString5;
        String str25 = "versionName:" + strVersion;
        String str26 = "icon:" + strIcon;
        String str27 = "orientation:" + strOrientation;
        String str28 = "fixedsize:" + strFixedSize;
        String str29 = "aspect:" + strAspect;
        // Opening happens outside any try, so, unlike in the read methods, a failure to open the
        // database reaches the caller.
        SQLiteDatabase localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getReadableDatabase();
        localSQLiteDatabase.beginTransaction();
        try
        {
            // The insert is positional, so the twelve bound values must match the apps table's
            // column count and order exactly.
            SQLiteStatement localSQLiteStatement2 = localSQLiteDatabase.compileStatement("insert into apps values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            localSQLiteStatement2.bindString(1, paramString2);
            localSQLiteStatement2.bindString(2, paramString3);
            localSQLiteStatement2.bindString(3, paramString4);
            localSQLiteStatement2.bindString(4, paramString5);
            localSQLiteStatement2.bindString(5, strVersion);
            localSQLiteStatement2.bindString(6, strIcon);
            Date localDate = new Date();
            // Milliseconds divided by 1000 give whole seconds, e.g. 5,999 ms becomes 5. Slots 7
            // and 12 use the same Date, so they always hold the same value.
            localSQLiteStatement2.bindLong(7, localDate.getTime() / 1000L);
            localSQLiteStatement2.bindString(8, strExecutable);
            localSQLiteStatement2.bindString(9, strOrientation);
            localSQLiteStatement2.bindString(10, strFixedSize);
            localSQLiteStatement2.bindString(11, strAspect);
            localSQLiteStatement2.bindLong(12, localDate.getTime() / 1000L);
            localSQLiteStatement2.executeInsert();
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException3)
        {
            // On failure the finally block rolls the transaction back and the method returns, so
            // no jacket row is attempted. A row that the schema rejects also ends here.
            String str30 = "insert error:" + localException3.toString();
            return;
        }
        finally
        {
            localSQLiteDatabase.endTransaction();
            localSQLiteDatabase.close();
        }
        // The jacket insert runs in a separate transaction and is attempted only after the apps
        // insert succeeded. If the jacket insert fails, the two tables can still disagree.
        SQLiteDatabase localSQLiteDatabase2 = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getReadableDatabase();
        localSQLiteDatabase2.beginTransaction();
        try
        {
            // The jacket row stores the id, the constant 1 and an empty string.
            SQLiteStatement localSQLiteStatement1 = localSQLiteDatabase2.compileStatement("insert into jacket values (?, ?, ?);");
            localSQLiteStatement1.bindString(1, paramString2);
            localSQLiteStatement1.bindLong(2, 1L);
            localSQLiteStatement1.bindString(3, "");
            localSQLiteStatement1.executeInsert();
            localSQLiteDatabase2.setTransactionSuccessful();
        }
        catch (Exception localException1)
        {
            String str31 = "insert error:" + localException1.toString();
            return;
        }
        finally
        {
            localSQLiteDatabase2.endTransaction();
            localSQLiteDatabase2.close();
        }
    }

    /**
     * Records a failed download as one dl_failed row of id, title, developer, build number, size
     * and a final string, bound in that column order. A null string makes bindString throw, which
     * rolls back and returns without a row. Opening the database is outside the try, so a failure
     * there reaches the caller.
     */
    public static void insertFailedDownload(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, String paramString5)
    {
        String str1 = "id:" + paramString1;
        String str2 = "title:" + paramString2;
        String str3 = "developer:" + paramString3;
        String str4 = "buildno:" + paramString4;
        String str5 = "size:" + paramInt;
        String str6 = "arg1:" + paramString5;
        SQLiteDatabase localSQLiteDatabase = new AppDbHelper(paramContext, getDatabaseName(paramContext)).getReadableDatabase();
        localSQLiteDatabase.beginTransaction();
        try
        {
            SQLiteStatement localSQLiteStatement = localSQLiteDatabase.compileStatement("insert into dl_failed values (?, ?, ?, ?, ?, ?);");
            localSQLiteStatement.bindString(1, paramString1);
            localSQLiteStatement.bindString(2, paramString2);
            localSQLiteStatement.bindString(3, paramString3);
            localSQLiteStatement.bindString(4, paramString4);
            localSQLiteStatement.bindLong(5, paramInt);
            localSQLiteStatement.bindString(6, paramString5);
            localSQLiteStatement.executeInsert();
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            String str7 = "insert error:" + localException.toString();
            return;
        }
        finally
        {
            localSQLiteDatabase.endTransaction();
            localSQLiteDatabase.close();
        }
    }
}
