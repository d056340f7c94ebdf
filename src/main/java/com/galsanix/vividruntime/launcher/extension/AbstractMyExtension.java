/*
 * Base class for the extensions ExtensionManager creates: it keeps the manager and forwards every
 * accessor to it on each call, so values the manager sets later (app ID, root dir, cookie URL) are
 * seen without re-copying. Lifecycle and setter callbacks default to a log line or nothing, and
 * subclasses override only those they need.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norratro.utils.android.Logger;

public abstract class AbstractMyExtension implements MyExtensionInterface {
	
	/**
	 * Owning manager; all protected getters below read through it on each call.
	 */
	private ExtensionManager myExtensionManager = null;
	protected String extensionName = "";
	public AbstractMyExtension(ExtensionManager manager){
		myExtensionManager = manager;
		// The simple class name, e.g. "MyAvatar", is the key ExtensionManager.getExtensonByName
		// matches against Extensions constant names.
		extensionName = this.getClass().getSimpleName();
	}
	protected Activity getActivity() { return myExtensionManager.getActivity(); }
	protected Context getContext() { return myExtensionManager.getContext(); }
	protected View getView() { return myExtensionManager.getView(); }
	protected boolean ismMarketMode() { return myExtensionManager.ismMarketMode(); }

	protected String getAppID() { return myExtensionManager.getAppID(); }
	protected String getRootDir() { return myExtensionManager.getRootDir(); }

	protected String getCookieURL() { return myExtensionManager.getmCookieURL(); }
	
	public void stop() {
		Logger.logVerbose("call stop");
	}
	
	public void pause() {
		Logger.logVerbose("call pause");
	}
	
	public void resume() {
		Logger.logVerbose("call resume");
	}
	
	public void runtime_stop() {
		Logger.logVerbose("call runtime stop");
	}
	
	public void configurationChanged() {
		Logger.logVerbose("call configurationChanged");
	}
	
	public void setOrientation(String nextOrientationStr) {
		Logger.logVerbose("call setOrientation");
	}

	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logVerbose("call extActivityResult");
	}
	/**
	 * Empty by default; ExtensionManager broadcasts page visibility here.
	 */
	public void focusChange(boolean pageVisible) {
	}
	/**
	 * Empty by default; MyBilling overrides it to release its focus latch.
	 */
	public void focusChanged(boolean hasFocus) {
	}
	public String getExtensionName(){
		return extensionName;
	}
	@Override
	public void SetLocalView(View view) {
		Logger.logVerbose("call setLocalView");
	}
	@Override
	public void setExtraString(int type, String value) {
		Logger.logVerbose("call setExtraString");
	}
	@Override
	public void setExtraBoolean(int type, boolean value) {
		Logger.logVerbose("call setExtraBoolean");
	}
}
