/*
 * Stacks a stats overlay on top of a given surface view and shows a text readout and a four-row
 * CPU bar graph in it. updateStats may be called from any thread: it stores the text and three
 * frame times, optionally logs them, and posts a ResourceCheckUpdater to the handler so the views
 * change on the thread that built this view. Visibility and log mode are loaded from encrypted
 * preferences at construction and changed through showSettingsDialog and SettingsDialogListener.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.PrefsStore;

/**
 * @brief SurfaceViewの上にリソース表示を加えるためのクラス
 */
public final class ResourceCheckView extends RelativeLayout {
	
	/**
	 * Created in the constructor, so posts run on the Looper of the thread that built the view.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Guards frameTimes between updateStats and ResourceCheckUpdater.
	 */
	Object lock = new Object();
	String statsText = "";
	/**
	 * Three frame-time values that ResourceCheckUpdater interprets by index.
	 */
	float[] frameTimes = new float[3];

	boolean showInfo = true;
	boolean showCpuGraph = true;
	boolean logMode = false;
	
	TextView infoText;
	LinearLayout cpuGraph;
	/**
	 * Row container and its three bars for each of the four graph rows, filled by matching IdRes
	 * ids.
	 */
	LinearLayout[] graphRows = new LinearLayout[4];
	LinearLayout[] tailBars = new LinearLayout[4];
	LinearLayout[] leadBars = new LinearLayout[4];
	LinearLayout[] midBars = new LinearLayout[4];
	
	public ResourceCheckView(Context context, View sv) {
		super(context);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The surface view is added first, so the inflated overlay added next sits above it; both
		// fill the parent.
		addView(sv, params);
		try {
			View another = ((Activity)context).getLayoutInflater()
					.inflate(LayoutIds.resource_check_overlay, null);
			addView(another, params);
		} catch (Exception e) {}
		
		infoText =  (TextView)findViewById(IdRes.resource_check_info);
		cpuGraph = (LinearLayout)findViewById(IdRes.resource_check_cpu_graph);
		
		tailBars[0] = (LinearLayout)findViewById(IdRes.cpu_graph_tail_0);
		leadBars[0] = (LinearLayout)findViewById(IdRes.cpu_graph_lead_0);
		midBars[0] = (LinearLayout)findViewById(IdRes.cpu_graph_mid_0);
		graphRows[0] = (LinearLayout)findViewById(IdRes.cpu_graph_row_0);
		
		tailBars[1] = (LinearLayout)findViewById(IdRes.cpu_graph_tail_1);
		leadBars[1] = (LinearLayout)findViewById(IdRes.cpu_graph_lead_1);
		midBars[1] = (LinearLayout)findViewById(IdRes.cpu_graph_mid_1);
		graphRows[1] = (LinearLayout)findViewById(IdRes.cpu_graph_row_1);
		
		tailBars[2] = (LinearLayout)findViewById(IdRes.cpu_graph_tail_2);
		leadBars[2] = (LinearLayout)findViewById(IdRes.cpu_graph_lead_2);
		midBars[2] = (LinearLayout)findViewById(IdRes.cpu_graph_mid_2);
		graphRows[2] = (LinearLayout)findViewById(IdRes.cpu_graph_row_2);
		
		tailBars[3] = (LinearLayout)findViewById(IdRes.cpu_graph_tail_3);
		leadBars[3] = (LinearLayout)findViewById(IdRes.cpu_graph_lead_3);
		midBars[3] = (LinearLayout)findViewById(IdRes.cpu_graph_mid_3);
		graphRows[3] = (LinearLayout)findViewById(IdRes.cpu_graph_row_3);
		
		//設定を読み込む
		try {
			// Info and graph stay shown unless the stored value is "false", while log mode turns
			// on only for "true"; missing or unreadable settings keep these defaults.
			String info = PrefsStore.getDecrypted(getContext(), "resource_check_information", "f3asekrjqowe4rjv");
			if (info.equals("false")) {
				showInfo = false;
			}
		} catch (Exception e) {}
		try {
			String log = PrefsStore.getDecrypted(getContext(), "resource_check_cpu_graph", "f3asekrjqowe4rjv");
			if (log.equals("false")) {
				showCpuGraph = false;
			}
		} catch (Exception e) {}
		try {
			String info = PrefsStore.getDecrypted(getContext(), "resource_check_log_mode", "f3asekrjqowe4rjv");
			if (info.equals("true")) {
				logMode = true;
			}
		} catch (Exception e) {}
		
		if (showInfo) {
			infoText.setVisibility(View.VISIBLE);
		} else {
			infoText.setVisibility(View.GONE);
		}
		if (showCpuGraph) {
			cpuGraph.setVisibility(View.VISIBLE);
		} else {
			cpuGraph.setVisibility(View.GONE);
		}
	}
	
	//設定
	public void showSettingsDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View settings = inflater.inflate(LayoutIds.resource_check_settings,
				(ViewGroup)findViewById(IdRes.resource_check_settings_root));
		DialogUtils.disableMenuKey(alert);
		alert.setView(settings);
		alert.setTitle(StringIds.resource_check_settings_title);
		
		// Not cancelable, so the dialog closes only through OK, which applies the toggles.
		alert.setCancelable(false);
		ToggleButton informationToggle =
				(ToggleButton)settings.findViewById(IdRes.resource_check_toggle_information);
		ToggleButton cpuGraphToggle =
				(ToggleButton)settings.findViewById(IdRes.resource_check_toggle_cpu_graph);
		ToggleButton logToggle =
				(ToggleButton)settings.findViewById(IdRes.resource_check_toggle_log_mode);
		informationToggle.setChecked(showInfo);
		cpuGraphToggle.setChecked(showCpuGraph);
		logToggle.setChecked(logMode);
		
		alert.setPositiveButton("OK",
			new SettingsDialogListener(this, informationToggle, cpuGraphToggle, logToggle));
		alert.show();
	}

	/**
	 * frameTimes needs at least three entries; only the first three are copied.
	 */
	public void updateStats(String allText, float[] frameTimes) {
		statsText = allText;
		synchronized (lock) {
			System.arraycopy(frameTimes, 0, this.frameTimes, 0, 3);
		}
		
		if (logMode) {
			String text = allText;
			for (int i = 0; i < 3; i++) {
				text += "," + this.frameTimes[i];
			}
			// Newlines in the stats text become commas, so each update logs as a single line
			// followed by the three times.
			Log.d("RuntimeResourceCheck", text.replace("\n", ","));
		}
		
		//UIスレッドに配信
		try {
			// Nothing is posted when both the text and the graph are hidden.
			if (showInfo || showCpuGraph) {
				handler.post(new ResourceCheckUpdater(this));
			}
		} catch (Exception e) { }
	}
}
