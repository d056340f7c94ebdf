/*
 * Creates one instance of every extension class named in Extensions and fans lifecycle and host
 * events out to all of them, in enum order. It also holds the shared host state (activity,
 * context, base view, market mode, app ID, root dir, cookie URL) that extensions read through
 * AbstractMyExtension. The constructor finishes building the extensions before handing itself to
 * Runtime.ExtensionInit, and view setters route a single view to the one extension that uses it by
 * looking it up by name.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.galsanix.vividruntime.launcher.Jacket;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.launcher.WebViewContainer;
import com.norratro.adview.admob.AdMobView;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.utils.android.Logger;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Vector;

public class ExtensionManager {

    private Activity activity;
    private Context context;
    private View view;
	private String appId = "";
	private String rootDir = "";
	private String cookieUrl = "";
	/**
	 * Set by the first stop() and never cleared, so later stop() calls do nothing.
	 */
	private boolean mIsStop = false;

	private boolean mMarketMode;
	/**
	 * Holds MyExtensionInterface instances in Extensions declaration order; classes that fail to
	 * load are absent.
	 */
	private Vector extensions = new Vector();
	
	public ExtensionManager(Activity mainActivity, Context applicationContext, View baseView, boolean marketMode){
		activity = mainActivity;
		context = applicationContext;
		view = baseView;
		mMarketMode = marketMode;
		// Extensions must exist before the runtime receives this manager; appId, rootDir and
		// cookieUrl are still empty here until setExtData and setCookieURL run.
		init();
		Logger.logDebug("ExtensionManager init");
		Runtime.ExtensionInit(this);
    }
	private void init() {
	    // Each extension must declare a public constructor taking exactly an ExtensionManager,
	    // because getConstructor matches this parameter type.
	    final Class[] constructorArgs = new Class[] {this.getClass()};
	    final Object[] args = new Object[] {this};
		for(Extensions extension : Extensions.values()){
		    try {
		    	// Class name is this package plus the constant name, e.g. MyAvatar resolves to the
		    	// MyAvatar class beside this one.
		    	String className = getClass().getPackage().getName() +"." + extension.toString();
		    	Class c = Class.forName(className);
		    	Logger.logDebug("Create instance:" + className);
				Constructor constructor = c.getConstructor(constructorArgs);
				Object ext = constructor.newInstance(args);
				extensions.add((MyExtensionInterface)ext);
		    }catch (Exception e) {
		    	// A missing class, constructor or failed constructor is logged and skipped, so the
		    	// remaining extensions still load.
		    	Logger.logErrorWithThrowable("init",e);
		    }
		}
	}

    public void configurationChanged() {
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		MyExtensionInterface extension = (MyExtensionInterface) i.next();
    		extension.configurationChanged();
    	}
    }
    public void extActivityResult(int requestCode, int resultCode, Intent data) {
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		MyExtensionInterface extension = (MyExtensionInterface) i.next();
    		extension.extActivityResult(requestCode, resultCode, data);
    	}
    }
    public void focusChange(boolean pageVisible) {
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		MyExtensionInterface extension = (MyExtensionInterface) i.next();
    		extension.focusChange(pageVisible);
    	}
    }
    public void focusChanged(boolean hasFocus) {
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		MyExtensionInterface extension = (MyExtensionInterface) i.next();
    		extension.focusChanged(hasFocus);
    	}
	}
	protected Activity getActivity() { return activity; }
	protected Context getContext() { return context; }
	/**
	 * Linear scan returning the first extension whose getExtensionName equals name, or null when
	 * none does; a null name throws immediately.
	 */
	public MyExtensionInterface getExtensonByName(String name){
		MyExtensionInterface extension = null;
		if( name == null ) throw new NullPointerException();
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		extension = (MyExtensionInterface) i.next();
    		if (name.equals(extension.getExtensionName())) {
    			return extension;
    		}
    	}
    	return null;
	}
	protected View getView() { return view; }
	protected boolean ismMarketMode() { return mMarketMode; }

	protected String getAppID() { return appId; }
	protected String getRootDir() { return rootDir; }
	protected String getmCookieURL() { return cookieUrl; }
	protected boolean ismIsStop() { return mIsStop; }

    public void pause() {
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		MyExtensionInterface extension = (MyExtensionInterface) i.next();
    		extension.pause();
    	}
    }
    public void resume() {
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		MyExtensionInterface extension = (MyExtensionInterface) i.next();
    		extension.resume();
    	}
    }
    public void runtime_stop() {
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		MyExtensionInterface extension = (MyExtensionInterface) i.next();
    		extension.runtime_stop();
    	}
    	// Only in market mode is MyDeviceUtil's download service stopped, after every extension
    	// has seen runtime_stop.
    	if(mMarketMode) {
    		MyDeviceUtil util = (MyDeviceUtil) getExtensonByName(Extensions.MyDeviceUtil.toString());
    		if(util != null)util.stopDLService();
    	}
    }
    public void setAdMobView(AdMobView view) {
		// AdMob, AdSense and Jacket views all go to the same MyGgee extension.
		MyExtensionInterface mygeee = getExtensonByName(Extensions.MyGgee.toString());
		if(mygeee!=null) mygeee.SetLocalView(view);
	}
	public void setAdSenseView(AdSense view) {
		MyExtensionInterface mygeee = getExtensonByName(Extensions.MyGgee.toString());
		if(mygeee!=null) mygeee.SetLocalView(view);
	}
	public void setAvatarView(WebViewContainer view) {
		MyExtensionInterface avatar = getExtensonByName(Extensions.MyAvatar.toString());
		if(avatar != null)
			avatar.SetLocalView(view);
	}
	public void setCameraView(AbsoluteLayout view) {
		MyExtensionInterface camera = getExtensonByName(Extensions.MyCamera.toString());
		if(camera != null)
			camera.SetLocalView(view);
	}
	public void setCookieURL(String url) { this.cookieUrl = url; }
	public void setExtData(final String new_appId, final String new_rootDir) {
        appId = new_appId;
        rootDir = new_rootDir;
    }
	public void setJacketView(Jacket jacket) {
		MyExtensionInterface mygeee = getExtensonByName(Extensions.MyGgee.toString());
		if(mygeee!=null) mygeee.SetLocalView(jacket);
	}
	public void setMovieView(AbsoluteLayout view) {
		MyExtensionInterface movie = getExtensonByName(Extensions.MyMovie.toString());
		if(movie != null)
			movie.SetLocalView(view);
	}
    public void setOrientation(String nextOrientationStr) {
    	Iterator i = extensions.iterator();
    	while( i.hasNext() ) {
    		MyExtensionInterface extension = (MyExtensionInterface) i.next();
    		extension.setOrientation(nextOrientationStr);
    	}
    }
    public void stop() {
    	// Guards against repeated shutdown: extensions receive stop() once per manager.
    	if(!mIsStop) {
    		Logger.logDebug("stop");
    		mIsStop = true;
        	Iterator i = extensions.iterator();
        	while( i.hasNext() ) {
        		MyExtensionInterface extension = (MyExtensionInterface) i.next();
        		extension.stop();
        	}
    	}
	}
}
