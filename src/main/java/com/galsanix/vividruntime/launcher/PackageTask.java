/*
 * Installs, uninstalls or runs roinstall for one app package in the background, chosen by mType
 * (0, 1 or 3), then reports the outcome through toasts and the shared InstallTask. doInBackground
 * calls performTask, which returns false on any exception; onPostExecute takes that Boolean and
 * sets state.status. For install and uninstall it also updates AppRegistry and home-screen
 * shortcuts, and can post events to a game server. When the APKOverspread feature is on, it may
 * start a system APK install or uninstall; launchApk then suppresses the completion toast.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.galsanix.vividruntime.core.ApkIntents;
import com.galsanix.vividruntime.core.LibraryInstaller;
import com.galsanix.vividruntime.core.ShortcutUtil;
import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.PrefsStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

final class PackageTask extends com.norratro.utils.android.CompatAsyncTask {
	/**
	 * Operation selector: 0 install, 1 uninstall, 3 roinstall; any other value does nothing and
	 * reports success.
	 */
	private int mType;
	private Context mContext;
	private String mTitle;
	private String mDeveloper;
	private String mBootstrapPath;
	private String mAPKPath;
	private String mId;
	private String mPath;
	private String mRootd;
	private String mKey;
	private String mInstallType;
	private String mOption;
	private String mVersionCode;
	private String mGameServerUrl;
	/**
	 * Set when an APK install or uninstall intent has been started, so onPostExecute skips the
	 * completion toast.
	 */
	private boolean launchApk = false;

	/**
	 * Shared progress record; onPostExecute sets status to 1, or to 2 with an errorCode on
	 * failure.
	 */
	final InstallTask state;
	
	public PackageTask(InstallTask task, Context ctx , int type ,String title ,String developer,String bs ,String APKPath ,String rootd ,String id,String versionCode,String path ,String key ,String installType ,String gameServerUrl ,String option ) {
		state = task;
		mContext = ctx;
		mType = type;
		mTitle = title;
		mDeveloper = developer;
		mBootstrapPath = bs;
		mAPKPath = APKPath;
		mRootd = rootd;
		mId = id;
		mPath = path;
		mVersionCode = versionCode;
		mKey = key;
		mGameServerUrl = gameServerUrl;
		mInstallType = installType;
		mOption = option;
		
		String perform = "PackageTask" +":"+type;
		String text1 = "mType" +":"+mType;
		String text2 = "mTitle" +":"+mTitle;
		String text3 = "mDeveloper" +":"+mDeveloper;
		String text4 = "mBootstrapPath" +":"+mBootstrapPath;
		String text5 = "mAPKPath" +":"+mAPKPath;
		String text6 = "mRootdirectory" +":"+mRootd;
		String text7 = "mId" +":"+mId;
		String text8 = "mPath" +":"+mPath;
		String text9 = "mInstallType" +":"+mInstallType;
		String text10 = "mOption" +":"+mOption;


	}
	@Override
	protected void onPostExecute(Object result) {
		
		// result is the Boolean returned by performTask through doInBackground.
		Boolean ret = (Boolean)result;
		state.status = 1;
		String text = "onPostExecute result" + ":"+ret +" " + "mType"+ ":" +mType;
		switch(mType){
		case 0:
			// The package file at mPath is deleted whether or not the install succeeded.
			File apkfile = new File(mPath);
			apkfile.delete(); 
			
			if(!ret){
				
				//install fail
				String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
				StatFs stats = new StatFs(sdcard);
				long blockCount = stats.getAvailableBlocks();
				// Ten or fewer free blocks on external storage are treated as out-of-space, which
				// picks the no-space message over the generic failure message.
				if (blockCount <= 10) {
					Toast.makeText(mContext, mContext.getString(StringIds.install_failed_no_space, mTitle), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getString(StringIds.install_failed,mTitle), Toast.LENGTH_SHORT).show();
				}
				state.status = 2;
				state.errorCode = 4194304;
				break;
			}
			if(launchApk){
				//on apk launch
				break;
			}
			Toast.makeText(mContext, mContext.getString(StringIds.install_complete, mTitle), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			
			if(!ret){
				
				//uninstall fail
				Toast.makeText(mContext, mContext.getString(StringIds.uninstall_failed,mTitle), Toast.LENGTH_SHORT).show();
				state.status = 2;
				state.errorCode = 6291456;
				break;
			}
			if(launchApk){
				//on apk launch
				break;
			}
			Toast.makeText(mContext, mContext.getString(StringIds.uninstall_complete, mTitle), Toast.LENGTH_SHORT).show();
			break;
			
		default:
		}
		
	}

	/**
	 * Posts applicationId and versionCode to mGameServerUrl with the event name appended, for
	 * example the base URL plus "application.installed"; with no URL nothing is sent.
	 */
	private void sendEvent(String type) {
		// 通知先URLが指定されている場合のみ
		if (mGameServerUrl != null) {
			MyHttp network = new MyHttp(0);
			network.setUserPtr(-1);
			network.setContext(mContext);
			String url = mGameServerUrl + type;
			network.init(url, 0, 2, 0);
			network.SetPostKey("applicationId");
			network.SetPostValue(mId);
			network.SetPostKey("versionCode");
			network.SetPostValue(mVersionCode);
			network.connectRun();
			network.destroy();
		}
	}

	/**
	 * Reads the inf file for this app and takes the text before the first "/" as a package name;
	 * if that package is installed, starts its uninstall and sets launchApk. A missing file does
	 * nothing, and any read error is swallowed.
	 */
	private void checkOverspreadApk(){
		try{
    		File infFile = new File(APKOverspreadReceiver.infPath(mRootd, mId));
    		if(infFile.isFile()){
    			FileInputStream fis = new FileInputStream(infFile);
    			// available() is used as the file size, so the whole file is read in one call.
    			byte[] data = new byte[fis.available()];
    			fis.read(data);
    			fis.close();
    			
    			String mReadString = new String(data,"UTF-8");
    			String log = "readString" +":"+mReadString;
    			String[] readstringsplit = mReadString.split("/");
    			
    			String packeage_for_delete = readstringsplit[0];
    			log = "inf packagename" +":"+packeage_for_delete;

    			List<ApplicationInfo> list = this.mContext.getPackageManager().getInstalledApplications(0);
    	    	Iterator<ApplicationInfo> it = list.iterator();
    	    	while(it.hasNext())
    	    	{
    	    		ApplicationInfo apkInfo = it.next();
    	    		if(packeage_for_delete.equalsIgnoreCase(apkInfo.packageName)){
    	    			launchApk = true;
    	    			ApkIntents.uninstallApk(mContext,packeage_for_delete);
    					break;
    	    		}
    	    	}
    		}
    	
        } catch (Exception e) {
        	
        	String log = "apk delete error e" +":"+e.toString();

        }
		
	}
	
    /**
     * Runs the operation for mType and returns true unless any step throws; failures are turned
     * into exceptions so they all land in the single catch that returns false.
     */
    private Boolean performTask() {
    	try{
    		switch(mType){
    		case 0:
    			// mInstallType must be non-null for type 0, because equals is called on it
    			// directly.
    			if (mInstallType.equals("install") || mInstallType.equals("update")) {
    				sendEvent("application.downloaded");
    			}
    			File file = new File(mRootd + "/" + mId + "/" + ".manager");
                if (file.isFile()) {
                    file.delete();
                }
    			// Runtime.install returns the installed app id, which replaces mId; a null or
    			// empty id counts as failure.
    			mId = Runtime.install(mBootstrapPath, mAPKPath, mRootd, mPath, mKey, mOption);
    			String perform = "mId"+":"+mId;
    			if (mId == null || mId.length() == 0){
    				throw new Exception();
    			}   			
    			// インストールが成功したらライブラリもコピーしておく
    			LibraryInstaller.installLibraries(mRootd,mBootstrapPath,mAPKPath,mId);
    			
    			// キーが指定されている場合のみ実行
    			if(mKey.length() != 0) {
	    			// Delete first so a reinstall or update leaves exactly one registry entry for
	    			// this id.
	    			AppRegistry.deleteApp(mContext, mId);
	    			AppRegistry.insertApp(mContext, mRootd, mId, mTitle, mDeveloper, mVersionCode);
	    			// マーケットでのインストール時のみ実行 更新時は変更なし
	    			if (mInstallType.equals("install")) {
		    			boolean isEnableShortcut = true;
		    			// ショートカットを作成するかどうかの設定を取得
		    			try {
			    			// The shortcut is created unless the stored value is exactly "false";
			    			// a missing or unreadable setting keeps shortcuts enabled.
			    			String isEnable = PrefsStore.getDecrypted(mContext, "market_shortcut_status", "nvme0oda4tyu3gjs");
			    			if (isEnable.equals("false")) {
			    				isEnableShortcut = false;
			    			}
		    			} catch (Exception e) {
		    			}
		    			if (isEnableShortcut == true) {
		    				// インストールしたアプリのプロコットアイコン周りを作成
		    				// (注意) アプリがインストールされていることが前提
		    				AppEntry info = AppRegistry.getAppInfo(mContext, mId);
		    				// 端末にショートカットを登録するインテントを配信
		    				ShortcutUtil.sendInstallShortcut(mContext, info.id, info.title, info.icon);
		    			}
	    			}
    			}
    			

    			if (mInstallType.equals("install")) {
    				sendEvent("application.installed");
				} else if(mInstallType.equals("update")){
					sendEvent("application.updated");
				}
    			// If an overspread APK exists for this app, the system installer is launched for
    			// it.
    			if(ServiceProvider.getInstance().isAPKOverspread()){
	    			String apkOverspreadCheck = APKOverspreadReceiver.apkPath(mRootd, mId);
	    			File checkFile = new File(apkOverspreadCheck);
	    			String log = "apkOverspreadCheck path"+":"+apkOverspreadCheck;
	    			if( checkFile.isFile()){
	    				//apk installer launch
	    				launchApk = true;
	    				log = "installAPKIntent" +":"+checkFile;
	    				ApkIntents.installApk(mContext, apkOverspreadCheck);
	    				
	    			}
    			}
    			
    			break;
    		case 1:
    			// The shortcut lookup runs before deleteApp because the registry entry still holds
    			// the title needed to remove the shortcut.
    			if(ServiceProvider.getInstance().isAPKOverspread()){
    				checkOverspreadApk();
    			}
    			try{
					AppEntry info = AppRegistry.getAppInfo(mContext, mId);
					if (info != null) {
						// アンインストールしたアプリのプロコットアイコン周りを作成
						// ここでアプリ名が必要
						ShortcutUtil.sendUninstallShortcut(mContext, mId, info.title);
					}
				}catch(Exception e){
				
				}
    			
    			AppRegistry.deleteApp(mContext, mId);
    			// A nonzero result from Runtime.remove is treated as failure, though the registry
    			// entry is already gone by then.
    			int result = Runtime.remove(mBootstrapPath, mAPKPath, mRootd, mId, mOption);
    			String perforlog = "uninstall end result"+":"+result;
    			if(result != 0){
    				throw new Exception();
    			}	
    			break;
    		case 3:
    			// インストール
    			Runtime.roinstall(mBootstrapPath, mAPKPath, mId, mKey, mOption);
    			break;
    		default:
    		}
    	}catch(Exception ee){
    		String log = "doInBackground error" +":"+ee.toString();
    		return false;
    	}
        return true;
    }
    
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return performTask();
		
	}

}
