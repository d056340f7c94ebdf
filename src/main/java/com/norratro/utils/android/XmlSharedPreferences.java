/*
 * Implements SharedPreferences over one XML file per name in the app's data directory, serving
 * every read from an in-memory map. open caches one instance per file path in a static map. It
 * reuses that instance while the file's modification time matches the one recorded at creation or
 * at the last write. Otherwise it restores any leftover backup, parses the file with XmlMapCodec
 * and swaps the new map into the cached instance. XmlSharedPreferencesEditor changes data under
 * this instance's lock and then calls writeToFile, which moves the old file to a .bak copy first
 * and deletes that copy only after a complete write.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import com.norratro.utils.android.xml.XmlMapCodec;
import com.norratro.utils.android.xml.XmlWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * SharedPreferences implementation backed by an XML file in the application's data directory.
 */
public final class XmlSharedPreferences implements SharedPreferences
{
    private static final String LOG_TAG = null;

    /**
     * Maps each preferences File to its single instance; every lookup and insert is synchronized
     * on this map.
     */
    private static final HashMap instances = new HashMap();

    private final File file;
    private final File backupFile;
    private final int mode;
    /**
     * Package-visible so the editor can change it directly while holding this object's lock.
     */
    Map data;
    /**
     * File modification time seen at construction or after the last successful write; isStale
     * compares it with the file's current time.
     */
    private long lastModified;
    /**
     * Listener keys are held weakly, so a listener no longer referenced elsewhere drops out
     * without being unregistered.
     */
    WeakHashMap listeners;

    private XmlSharedPreferences(
        final File file,
        final int mode,
        final Map data )
    {
        this.file = file;
        this.backupFile = getBackupFile( file );
        this.mode = mode;
        // A null map, as when the file is missing or could not be parsed, starts the instance
        // empty.
        this.data =
            ((data != null) ? data : new HashMap());
        lastModified = fileTimestamp( this.file );
        listeners = new WeakHashMap();
    }

    private static long fileTimestamp( final Object file )
    {
        return (((File)file).lastModified());
    }

    public static SharedPreferences open(String name, int mode, Context context)
    {
        // For a name such as a.b the path is dataDir/a.b.xml, and this File is also the cache key.
        File file = new File( context.getApplicationInfo().dataDir + "/" + name + ".xml" );
        XmlSharedPreferences sharedPreference = null;
        synchronized( instances ){
            sharedPreference = (XmlSharedPreferences)instances.get( file );

            // A cached instance is returned as is while the file's timestamp still matches; a
            // stale one is kept and refreshed below.
            if( (sharedPreference != null) && !sharedPreference.isStale() ){
                return( sharedPreference );
            }
        }

        File backup = getBackupFile( file );
        // A backup left from an interrupted write means the main file may be incomplete, so the
        // backup replaces it before reading.
        if( backup.exists() ){
            file.delete();
            backup.renameTo( file );
        }
        
        if (file.exists() && !file.canRead()) {
            Log.w(LOG_TAG, "Attempt to read preferences file " + file + " without permission");
        }

        Map map = null;
        // Parse and I/O failures are only logged and leave map null.
        if (file.exists() && file.canRead()) {
            try {
                FileInputStream str = new FileInputStream(file);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(str, null);
                map = (HashMap)XmlMapCodec.readMap(parser, new String[1]);
                str.close();
            } catch (XmlPullParserException e) {
                Log.w(LOG_TAG, "getSharedPreferences", e);
            } catch (FileNotFoundException e) {
                Log.w(LOG_TAG, "getSharedPreferences", e);
            } catch (IOException e) {
                Log.w(LOG_TAG, "getSharedPreferences", e);
            }
        }

        // The lock is taken again because parsing ran without it; another caller may have cached
        // an instance meanwhile, and that one is kept so one file never has two instances.
        synchronized (instances) {
            if (sharedPreference != null) {
                if (map != null) {
                    synchronized(sharedPreference) {
                        // A stale instance gets the fresh map only when parsing succeeded;
                        // otherwise it keeps its old values.
                        sharedPreference.data = map;
                    }
                }
            } else {
                sharedPreference = (XmlSharedPreferences)instances.get( file );
                if( sharedPreference == null ){
                    sharedPreference = new XmlSharedPreferences( file, 0, map );
                    instances.put( file, sharedPreference );
                }
            }
        }

        return( sharedPreference );
    }

    private static File getBackupFile( final File file ) {
        // For example, dataDir/a.b.xml becomes dataDir/a.b.xml.bak.
        return( new File( file.getPath() + ".bak" ) );
    }

    private boolean isStale()
    {
        synchronized(this){
            final long newModTime = fileTimestamp( file );
            // Any difference, earlier or later, counts as stale; File.lastModified reports 0 for a
            // missing file.
            return( lastModified != newModTime );
        }
    }

    /**
     * Returns null when the file cannot be opened even after one attempt to create its parent
     * directory; mkdir creates only that one level.
     */
    private static FileOutputStream openOutputStream( final File file )
    {
        FileOutputStream str = null;
        try {
            str = new FileOutputStream( file );
        }
        catch( final java.io.FileNotFoundException e ){
            final File parent = file.getParentFile();
            if( !parent.mkdir() ){
                Log.e( LOG_TAG,
                       "Couldn't create directory for SharedPreferences file "
                       + file );
            } else {
                try {
                    str = new FileOutputStream( file );
                }
                catch( final java.io.FileNotFoundException e2 ){
                    Log.e( LOG_TAG,
                           "Couldn't create SharedPreferences file " + file,
                           e2);
                }
            }
        }

        return (str);
    }

    /**
     * Called by the editor while it holds this object's lock; returns true only when the whole map
     * was serialized and the stream closed.
     */
    final boolean writeToFile() 
    {
        if( file.exists() ){
            // An existing backup is kept, because it is the copy open restores, and the current
            // file is deleted instead of renamed.
            if( !backupFile.exists() ){
                if( !file.renameTo(backupFile) ){
                    Log.e(LOG_TAG, "Couldn't rename file " + file
                          + " to backup file " + backupFile);
                    return( false );
                }
            } else {
                file.delete();
            }
        }

        try {
            final FileOutputStream str = openOutputStream( file );
            if( str != null ){
                final Map map = data;

                // The document is written as UTF-8 with a standalone declaration and indented
                // output, and XmlMapCodec writes the map's entries.
                final XmlSerializer serializer = new XmlWriter();
                serializer.setOutput( str, "utf-8" );
                serializer.startDocument( null, Boolean.valueOf(true) );
                serializer.setFeature(
                    "http://xmlpull.org/v1/doc/features.html#indent-output",
                    true );
                XmlMapCodec.writeMap( map, null, serializer );
                serializer.endDocument();


                str.close();

                // Recording the new timestamp keeps open from treating this instance's own write
                // as an outside change.
                lastModified = fileTimestamp( file );
                // Writing was successful, delete the backup file if there is one.
                backupFile.delete();
                // Return without cleanup.
                return( true );
            }
            // No output stream could be opened: nothing was written.
            return( false );
        }
        catch( final org.xmlpull.v1.XmlPullParserException xppe ){
            Log.w( LOG_TAG, "writeFileLocked: Got exception:", xppe );
        }
        catch( final java.io.IOException ioe ){
            Log.w( LOG_TAG, "writeFileLocked: Got exception:", ioe );
        }

        // Clean up an unsuccessfully written file
        if( file.exists() ){
            // Removing the partial file leaves any backup in place for open to restore on the next
            // load.
            if( !file.delete() ){
                Log.e( LOG_TAG, "Couldn't clean up partially-written file " + file );
            }
        }
            
        return( false );
    }

    @Override
    public final boolean contains(String key)
    {
        synchronized(this) {
            return( data.containsKey( key ) );
        }
    }

    @Override
    public final Editor edit()
    {
        return new XmlSharedPreferencesEditor(this);
    }

    @Override
    public final Map getAll()
    {
        synchronized(this){
            // Returns a copy, so changes by the caller do not reach data outside the lock.
            return( new HashMap(data) );
        }
    }

    @Override
    public final boolean getBoolean(
        final String key,
        final boolean defValue)
    {
        boolean v = defValue;
        synchronized(this) {
            // A missing key or a null value gives defValue; a value of another type makes the cast
            // throw ClassCastException, as in the other typed getters.
            final Boolean bool = (Boolean)data.get( key );
            if( bool != null ){
                v = bool.booleanValue();
            }
        }
        return( v );
    }

    @Override
    public final float getFloat(
        final String key,
        final float defValue)
    {
        float v = defValue;
        synchronized(this){
            final Float f = (Float)data.get( key );
            if( f != null ){
                v = f.floatValue();
            }
        }  
        return( v );
    }

    @Override
    public final int getInt(
        final String key,
        final int defValue)
    {
        int v = defValue;
        synchronized(this) {
            final Integer i = (Integer)data.get( key );
            if( i != null ){
                v = i.intValue();
            }
        }

        return( v );
    }

    @Override
    public final long getLong(
        final String key,
        final long defValue )
    {
        long v = defValue;
        synchronized(this) {
            final Long l = (Long)data.get( key );
            if( l != null ){
                v = l.longValue();
            }
        }

        return( v );
    }

    @Override
    public final String getString(final String key, final String defValue)
    {
        synchronized( this ){
            final String v = (String)data.get( key );
            return( (v != null) ? v : defValue );
        }
    }

    @Override
    public final Set getStringSet(final String key, final Set defValues) {
        synchronized( this ){
            // The Set is returned as held in data, without copying.
            final Set v = (Set)data.get( key );
            return( (v != null) ? v : defValues );
        }
    }

    /**
     * Value stored for every registered listener.
     */
    private static final Object PRESENT = new Object();
    
    @Override
    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        synchronized( this ){
            // PRESENT is only a placeholder value; registering the same listener twice keeps one
            // entry.
            listeners.put(listener, PRESENT);
        }
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        synchronized( this ){
            listeners.remove( listener );
        }
    }
}
