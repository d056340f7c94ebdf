/*
 * Applies the resource-check settings dialog when OK is pressed: each toggle sets the matching
 * flag on ResourceCheckView, shows or hides its view at once, and stores "true" or "false"
 * encrypted under the same keys the ResourceCheckView constructor reads. The next view built
 * therefore starts from these choices.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ToggleButton;

import com.norratro.utils.android.PrefsStore;

final class SettingsDialogListener implements android.content.DialogInterface.OnClickListener
{
	final ResourceCheckView owner;
	final ToggleButton informationToggle;
	final ToggleButton cpuGraphToggle;
	final ToggleButton logToggle;
	
	SettingsDialogListener(ResourceCheckView owner, ToggleButton toggle1, ToggleButton toggle2, ToggleButton toggle3)
	{
		this.owner = owner;
		this.informationToggle = toggle1;
		this.cpuGraphToggle = toggle2;
		this.logToggle = toggle3;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		owner.showInfo = informationToggle.isChecked();
		if (owner.showInfo) {
			PrefsStore.putEncrypted(owner.getContext(), "resource_check_information", "true", "f3asekrjqowe4rjv");
			owner.infoText.setVisibility(View.VISIBLE);
		} else {
			PrefsStore.putEncrypted(owner.getContext(), "resource_check_information", "false", "f3asekrjqowe4rjv");
			owner.infoText.setVisibility(View.GONE);
		}

		owner.showCpuGraph = cpuGraphToggle.isChecked();
		if (owner.showCpuGraph) {
			PrefsStore.putEncrypted(owner.getContext(), "resource_check_cpu_graph", "true", "f3asekrjqowe4rjv");
			owner.cpuGraph.setVisibility(View.VISIBLE);
		} else {
			PrefsStore.putEncrypted(owner.getContext(), "resource_check_cpu_graph", "false", "f3asekrjqowe4rjv");
			owner.cpuGraph.setVisibility(View.GONE);
		}
		
		// Log mode has no view to toggle; updateStats reads the flag on its next call.
		owner.logMode = logToggle.isChecked();
		if (owner.logMode) {
			PrefsStore.putEncrypted(owner.getContext(), "resource_check_log_mode", "true", "f3asekrjqowe4rjv");
		} else {
			PrefsStore.putEncrypted(owner.getContext(), "resource_check_log_mode", "false", "f3asekrjqowe4rjv");
		}
	}
	
}
