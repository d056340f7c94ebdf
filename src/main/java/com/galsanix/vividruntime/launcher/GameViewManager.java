/*
 * Process-wide registry of views with one slot per GameViewType constant, indexed by that
 * constant's ordinal, plus one shared touch-listener holder. Callers store views with setView,
 * read them with getView, and empty slots with clearView or clearAll. Index errors are logged and
 * swallowed, so a bad index makes getView return null instead of throwing.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

import com.norratro.utils.android.Logger;

import java.util.EnumSet;

public final class GameViewManager {

    private static GameViewManager instance = new GameViewManager();
    private View[] views = null;
    private DefaultTouchListener contentHolder = null;

    private GameViewManager() {
        Logger.logDebug("RuntimeGameViewManager");

        // The slot count follows the enum, so adding a GameViewType constant grows the array. With
        // the fifteen current constants, valid indices run from 0 to 14.
        int length = EnumSet.allOf(GameViewType.class).size();
        Logger.logDebug("size:" + length);

        
        views = new View[length];
    }

    public static GameViewManager getInstance() {
        return instance;
    }

    public View getView(int type) {
        View view = null;
        try {
            view = views[type];
        } catch (Exception e) {
            Logger.logError("getView error type:" + type);
        }
        return view;
    }

    public void setView(int type, View view) {
        try {
            views[type] = view;
        } catch (Exception e) {
            Logger.logError("setView error type:" + type);
        }
    }

    public void setContentHolder(DefaultTouchListener holder) {
        contentHolder = holder;
    }

    public DefaultTouchListener getContentHolder() {
        return contentHolder;
    }

    public void clearView(int type) {
        try {
            views[type] = null;
        } catch (Exception e) {
            Logger.logError("clearView error type:" + type);
        }
    }

    public void clearAll() {
        Logger.logDebug("clear All");

        try {
            for (int i = 0; i < views.length; i++) {
                views[i] = null;
            }
            contentHolder = null;
        } catch (Exception e) {
        }
    }
}
