/*
 * Runs on the UI thread to copy ResourceCheckView's latest stats into its text view and reshape
 * the four-row CPU bar graph. It reads frameTimes under view.lock so the three values stay
 * consistent with updateStats.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.LinearLayout;

final class ResourceCheckUpdater implements Runnable
{
	final ResourceCheckView view;
	
	ResourceCheckUpdater(ResourceCheckView view)
	{
		this.view = view;
	}
	
	public final void run()
	{
		if (view.showInfo) {
			view.infoText.setText(view.statsText);
			view.infoText.invalidate();
		}
		
		if (view.showCpuGraph) {
			synchronized (view.lock) {
				float scale = 100.0f;
				// frameTimes[0] is the time one row represents; if it is not positive, 1000/60 ms
				// (about 16.67) is used.
				float maxTime = ((view.frameTimes[0] > 0.0f) ? view.frameTimes[0] : 1000.0f / 60.0f);
				
				float cpuStart = view.frameTimes[1] / maxTime;
				// The values become fractions of one row. For example, with maxTime 16.67,
				// [1]=8.33 and [2]=25, start is 0.5 and end is 2.0.
				float cpuEnd = view.frameTimes[2] / maxTime + cpuStart;
				
				for (int i = 0; i < 4; i++) {
					// Each row i shows the part of the range between i and i+1, clamped to 0..1.
					// In the example, row 0 shows 0.5..1, row 1 shows 0..1 and rows 2 and 3 are
					// empty.
					float start = cpuStart - i;
					float end = cpuEnd - i;
					if (start < 0.0f) start = 0.0f;
					else if (start > 1.0f) start = 1.0f;
					if (end < 0.0f) end = 0.0f;
					else if (end > 1.0f) end = 1.0f;

					// The three weights always add up to 100, so the lead, mid and tail bars
					// together fill the row.
					LinearLayout.LayoutParams lead = new LinearLayout.LayoutParams(
							android.widget.AbsoluteLayout.LayoutParams.FILL_PARENT,
							android.widget.AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							scale * start);
					LinearLayout.LayoutParams mid = new LinearLayout.LayoutParams(
							android.widget.AbsoluteLayout.LayoutParams.FILL_PARENT,
							android.widget.AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							scale * (end - start));
					LinearLayout.LayoutParams tail = new LinearLayout.LayoutParams(
							android.widget.AbsoluteLayout.LayoutParams.FILL_PARENT,
							android.widget.AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							scale * (1.0f - end));
					
					view.graphRows[i].updateViewLayout(view.leadBars[i], lead);
					view.graphRows[i].updateViewLayout(view.midBars[i], mid);
					view.graphRows[i].updateViewLayout(view.tailBars[i], tail);
				}
			}
		}
	}
}
