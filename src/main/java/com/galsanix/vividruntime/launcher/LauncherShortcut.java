/*
 * Builds a sorted list of the registered apps each time it resumes and returns the chosen one to
 * the caller as a result intent. onResume turns every registry record into a LauncherShortcutItem
 * and gives the list to ShortcutListAdapter. onListItemClick maps the tapped item to RESULT_OK
 * with its intent, or to RESULT_CANCELED, and then finishes.
 */
package com.galsanix.vividruntime.launcher;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * ランチャーショートカットActivity
 */
public class LauncherShortcut extends ListActivity {

    /** Listアダプタ */
    ShortcutListAdapter adapter;
	
    @Override
    public void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onListItemClick (ListView listView, View view, int position, long id) {
    	
    	LauncherShortcutItem item = (LauncherShortcutItem)listView.getItemAtPosition(position);
		// An empty app id marks the placeholder row that is added when no apps are registered, so
		// tapping that row cancels instead of returning an intent.
		if (item.getAppId().length() != 0) {
			setResult(RESULT_OK, item.createIntent());
		}else {
			setResult(RESULT_CANCELED, null);
		}
		finish();
    }
    
    @Override
    public void onResume () {
        super.onResume();

        // シャトカットを検索して一覧を構築。
        ArrayList<LauncherShortcutItem> shortcuts = new ArrayList<LauncherShortcutItem>();

        int recordCount = AppRegistry.getAppCount(getApplicationContext());
        // With zero records the list would be empty, so one placeholder row with an empty id and
        // the no-apps label is added. If records exist but every lookup returns null, the list
        // stays empty.
        if (0 == recordCount) {
            // 起動できるものがない場合は常に表記されるようにする。
            LauncherShortcutItem item = new LauncherShortcutItem(
            		this,
            		"",
            		getString(StringIds.noAppsLabel),
            		"");
            shortcuts.add(item);
        }
        for (int i = 0; i < recordCount; i++) {
            AppEntry info = AppRegistry.getAppInfoAt(getApplicationContext(), i);
            if (null != info) {
                LauncherShortcutItem item = new LauncherShortcutItem(
                		this,
                		info.id,
                		info.title,
                		info.appExe);
                shortcuts.add(item);
            }
        }
        // The order comes from LauncherShortcutItem's own comparison, so the registry's index
        // order is not kept.
        Collections.sort(shortcuts);
        adapter = new ShortcutListAdapter(this,
                this,
                SysLayoutIds.shortcutListItem,
                shortcuts);
        setListAdapter(adapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
