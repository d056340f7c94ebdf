/*
 * Collects changes in a pending map and applies them to an XmlSharedPreferences only in commit.
 * Puts store boxed values, remove stores the editor itself as a marker, and clear just sets a
 * flag. commit locks the preferences and then the editor, applies the clear before the pending
 * entries, and writes the file. Change listeners are notified after the locks are released.
 */
package com.norratro.utils.android;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Editor for {@link XmlSharedPreferences}.
 */
public final class XmlSharedPreferencesEditor implements Editor
{
    final XmlSharedPreferences prefs;
    /**
     * Holds the last value given for each key; a later put or remove of the same key replaces the
     * earlier one.
     */
    private final Map pending;
    /**
     * Consumed and reset by commit, where it empties the whole data map before any pending entry
     * applies.
     */
    private boolean clearRequested;

    public XmlSharedPreferencesEditor(XmlSharedPreferences sharedPrefs)
    {
        prefs = sharedPrefs;
        pending = new HashMap();
        clearRequested = false;
    }

    @Override
    public final Editor putString(String key, String value)
    {
        synchronized(this) {
            pending.put(key, value);
        }
        return this;
    }

    @Override
    public final Editor putStringSet(String key, Set values)
    {
        synchronized(this) {
            pending.put(key, values);
        }
        return this;
    }

    @Override
    public final Editor putInt(String key, int value)
    {
        synchronized(this) {
            pending.put(key, Integer.valueOf(value));
        }
        
        return this;
    }

    @Override
    public final Editor putLong(String key, long value)
    {
        synchronized(this) {
            pending.put(key, Long.valueOf(value));
        }

        return this;
    }

    @Override
    public final Editor putFloat(String key, float value)
    {
        synchronized(this) {
            pending.put(key, Float.valueOf(value));
        }

        return this;
    }

    @Override
    public final Editor putBoolean(String key, boolean value)
    {
        synchronized(this) {
            pending.put(key, Boolean.valueOf(value));
        }

        return this;
    }

    @Override
    public final Editor remove(String key)
    {
        // The editor itself marks a key for removal.
        synchronized(this) {
            pending.put(key, this);
        }

        return this;
    }

    @Override
    public final Editor clear()
    {
        synchronized(this) {
            clearRequested = true;
        }
        return this;
    }

    @Override
    public final boolean commit()
    {
        List keysModified = null;
        Set listeners = null;
        boolean hasListeners;
        boolean result;
        synchronized (prefs) {
            hasListeners = prefs.listeners.size() > 0;
            if (hasListeners) {
                keysModified = new ArrayList();
                // Listeners are copied here so the callbacks run over a fixed set after the lock
                // is released.
                listeners = new HashSet(prefs.listeners.keySet());
            }
            synchronized(this) {
                if (clearRequested) {
                    // Because clearing comes first, clear() followed by putInt("x", 1) in one
                    // batch leaves data holding only x = 1.
                    prefs.data.clear();
                    clearRequested = false;
                }
                Iterator i = pending.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry e = (Map.Entry)i.next();
                    String k = (String)e.getKey();
                    Object v = e.getValue();
                    // An identity check against the editor, which is the marker that remove
                    // stores.
                    if (v == this) {
                        prefs.data.remove(k);
                    } else {
                        prefs.data.put(k, v);
                    }
                    if (hasListeners) {
                        // Every pending key is recorded, whether put or removed, even if its value
                        // did not change.
                        keysModified.add(k);
                    }
                }

                // Emptying pending lets the same editor be reused for a further batch.
                pending.clear();
            }

            // Data has already changed in memory even if this write fails; the result reports only
            // the file write.
            result = prefs.writeToFile();
        }
        if (hasListeners) {
            // Keys are reported in the reverse of the order pending was iterated, each to every
            // listener in the snapshot; with keys [a, b] each listener hears b, then a.
            for (int i = keysModified.size() - 1; i >= 0; i--) {
                final String key = (String)keysModified.get(i);
                for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                    SharedPreferences.OnSharedPreferenceChangeListener listener
                            = (SharedPreferences.OnSharedPreferenceChangeListener)it.next();
                    // A listener registered as null is skipped.
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(prefs, key);
                    }
                }
            }
        }
        return (result);
    }

    @Override
    public final void apply() {
        
    }
}
