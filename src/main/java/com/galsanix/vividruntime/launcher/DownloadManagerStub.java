/*
 * Lets callers feed and inspect the DownloadService queues. Download, install and uninstall
 * requests are appended to pendingTasks; downloads also go into activeTasks. Message 4096 is sent
 * only when the new task is the sole entry, because DownloadHandler reschedules itself while the
 * queue has entries. The position-based getters index activeTasks, so pos must be below
 * getDownloadCount(). The flags started, enabled and cancelled and the progress field are shared
 * with the handler.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.os.Process;

import com.norratro.utils.android.Logger;

import java.net.URL;

final class DownloadManagerStub extends DownloadManager {
  final DownloadService service;

	DownloadManagerStub(DownloadService _this) {
		this.service = _this;
	}

	@Override
	public final int getDownloadCount() {
		return service.activeTasks.size();
	}

	@Override
	public final int getDownloadStatus(int pos) {
		final RoDownloader e = (RoDownloader) service.activeTasks.get(pos);
		String log = "getDownloadlistSize pos:" + pos + " status:" + e.getStatus();
		return e.getStatus();

	}

	@Override
	public final void cancelDownload(String appId) {
		int i = 0;
		String log = "cancelDownload appid:" + appId;
		// Any exception, such as an empty queue, ends the call with
		// nothing done.
		try 
		{
			// An empty queue makes get(0) throw, which ends the call with nothing changed.
			Object e = service.pendingTasks.get(i);
			if (e instanceof RoDownloader && ((RoDownloader) e).getAppId().equals(appId)) 
			{
				log = "type:" + ((ValueHolder) service.pendingTasks.get(0)).getValue();
				// A matching head download is not removed here. resume() is called on it and it
				// stays for the handler.
				if (((ValueHolder) service.pendingTasks.get(i)).getValue() == 2) 
				{
					log = "status:" + ((RoDownloader) e).getStatus();
					((RoDownloader) service.pendingTasks.get(0)).resume();
				}
				return;
			} 
		    else 
		    {
			    // Only the first later match is removed, from both lists at once, followed by an
			    // installerror broadcast.
			    for (i = 1; i < service.pendingTasks.size(); i++) 
			    {
				    if (((ValueHolder) service.pendingTasks.get(i)).getValue() == 2 && ((RoDownloader) service.pendingTasks.get(i)).getAppId().equals(appId)) 
				    {
					    service.pendingTasks.remove(i);
					    for (int j = 0; j < service.activeTasks.size(); j++) 
					    {
						    if (((RoDownloader) service.activeTasks.get(j)).getAppId().equals(appId)) 
						    {
							    service.activeTasks.remove(j);
							    break;
						    }
					    }
					    service.sendBroadcast(new Intent("android.intent.action.vividruntime.installerror"));
					    return;
				    }
			    }
		    }
		} catch (Exception e2) {
		}
	}

	@Override
	public final void addUninstallList(String packageName, String packageId) {
		InstallTask uninstallTask;
		String str = "addUninstallList title:" + packageName + " appid:" + packageId;
		// With cancelled set, the handler stops the service and process once the queue runs empty.
		service.cancelled = true;
		uninstallTask = new InstallTask(1);
		uninstallTask.init(service.getApplicationContext(), 1, packageName, "", service.runtimeDirectory, service.apkSourcePath, service.rootDirectory, packageId, "", "", "", "", null, "from_manager");
		service.pendingTasks.add(uninstallTask);
		// Sending 4096 only for a sole entry starts the loop once, not a second concurrent chain.
		if (service.pendingTasks.size() == 1) {
			service.handler.sendMessage(service.handler.obtainMessage(4096));
		}
	}

	@Override
	public final void addInstallList(String title, String developer, String appId, String buildNum, String arg1) {
		InstallTask installTask;
		String str = "addInstallList:" + title;
		service.cancelled = true;
		installTask = new InstallTask(0);
		installTask.init(service.getApplicationContext(), 0, title, developer, service.runtimeDirectory, service.apkSourcePath, service.rootDirectory, appId, buildNum, arg1, "", "", null,
				"from_manager");
		service.pendingTasks.add(installTask);
		String str2 = "package size:" + service.pendingTasks.size();
		for (int i = 0; i < service.pendingTasks.size(); i++) {
			if (((ValueHolder) service.pendingTasks.get(i)).getValue() == 0) {
				str2 = "i:" + i + "title : " + ((InstallTask) service.pendingTasks.get(i)).getTitle();
			} else {
				str2 = "not install i:" + i;
			}
		}
		if (service.pendingTasks.size() == 1) {
			service.handler.sendMessage(service.handler.obtainMessage(4096));
		}
	}

	@Override
	public final void addFileDownloadList(String url, String appId, String appName, String type, String buildNum, String fileName) {
		String str;
		try {
			str = "addFileDownloadlist:" + url;
			service.cancelled = true;
			service.enabled = true;
			// A request for an appId already in activeTasks is ignored. Duplicate downloads never
			// reach the queue.
			int i = service.activeTasks.size();
			for (int n = 0; n < i; n++) 
			{
				if (appId.equals(((RoDownloader) service.activeTasks.get(n)).getAppId())) 
				{
					return;
				}
			}
			// A malformed url makes new URL throw. The exception is caught below, so nothing is
			// enqueued and no failed record is deleted.
			RoDownloader task = new RoDownloader(service.getApplicationContext(), new URL(url), appId, appName, type, buildNum, "", fileName);
			AppRegistry.deleteFailed(service.getApplicationContext(), appId);
			service.pendingTasks.add(task);
			service.activeTasks.add(task);
			if (service.pendingTasks.size() == 1) 
			{
				service.handler.sendMessage(service.handler.obtainMessage(4096));
			}
		} catch (Exception ex) 
		{
			str = ex.getMessage();
		}
	}

	@Override
	public final int getDownloadProgress(int pos) {
		return (int) ((RoDownloader) service.activeTasks.get(pos)).getProgress();
	}

	@Override
	public final int addVerify(String filenamee) {
		int i = -1;
		try {
			Logger.logDebug("addVerify:"+filenamee);
			service.cancelled = true;
			// Returns -1 when verify throws.
			i = Runtime.verify(service.runtimeDirectory, service.apkSourcePath, service.rootDirectory, filenamee, "from_manager");
		} catch (Exception e) {
		}
		return i;
	}

	@Override
	public final void stopIfIdle() {
		// Kills the process only when no task of any kind is queued.
		if (service.pendingTasks.size() == 0) 
		{
			service.stopSelf();
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	public final void addFileUninstallList(String packageName, String packageId) {
		InstallTask uninstallTask;
		String str = "addFileUninstallList title:" + packageName + " appid:" + packageId;
		service.cancelled = true;
		uninstallTask = new InstallTask(1);
		uninstallTask.init(service.getApplicationContext(), 1, packageName, "", service.runtimeDirectory, service.apkSourcePath, service.rootDirectory, packageId, "", "", "", "", null, "");
		service.pendingTasks.add(uninstallTask);
		if (service.pendingTasks.size() == 1) {
			service.handler.sendMessage(service.handler.obtainMessage(4096));
		}
	}

	@Override
	public final String getDownloadFilename(int pos) {
		RoDownloader e = (RoDownloader) service.activeTasks.get(pos);
		String str = "getDownloadFilename pos:" + pos + " filename:" + e.getFileName();
		return e.getFileName();
	}

	@Override
	public final void enableManagerMode() {
		service.started = true;
	}

	@Override
	public final String getDownloadId(int pos) {
		return ((RoDownloader) service.activeTasks.get(pos)).getAppId();
	}

	@Override
	public final void disableManagerMode() {
		service.started = false;
	}

	@Override
	public final int getManagerState() {
		if (!service.started) {
			return 0;
		}
		return 1;
	}

	@Override
	public final String getDownloadTitle(int pos) {
		RoDownloader e = (RoDownloader) service.activeTasks.get(pos);
		String str = "getDownloadTitle pos:" + pos + " title:" + e.getClientVersion();
		return e.getClientVersion();
	}

	@Override
	public final int getCompletionState() {
		// Returns 0 while enabled is set. The handler sets enabled from network availability, and
		// addFileDownloadList sets it to true.
		if (service.enabled) {
			return 0;
		}
		return 1;
	}

	@Override
	public final String getDownloadDeveloper(int pos) {
		RoDownloader e = (RoDownloader) service.activeTasks.get(pos);
		String str = "getDownloadDeveloper pos:" + pos + " Developer:" + e.getAppName();
		return e.getAppName();
	}

	@Override
	public final int getErrorCode() {
		return service.progress;
	}

	@Override
	public final String getDownloadArg1(int pos) {
		RoDownloader e = (RoDownloader) service.activeTasks.get(pos);
		String str = "getDownloadArg1 pos:" + pos + " arg1:" + e.getType();
		return e.getType();
	}

	@Override
	public final int countUninstallTasks() {
		int i = 0;
		// Counts uninstall entries (value 1) anywhere in the pending queue, including the head.
		for (int pos = 0; pos < service.pendingTasks.size(); pos++) {
			if (((ValueHolder) service.pendingTasks.get(pos)).getValue() == 1) {
				i++;
			}
		}
		return i;
	}

	@Override
	public final int getDownloadFlag(int pos) {
		return ((RoDownloader) service.activeTasks.get(pos)).getDownloaded();
	}

	@Override
	public final String getUninstallId(int pos) {
		int i = 0;
		// pos counts uninstall entries only. For the queue [download, uninstall A, install,
		// uninstall B], pos 1 returns B's id. A pos past the last uninstall returns "".
		for (int i2 = 0; i2 < service.pendingTasks.size(); i2++) {
			if (((ValueHolder) service.pendingTasks.get(i2)).getValue() == 1) {
				if (i == pos) {
					return ((InstallTask) service.pendingTasks.get(i2)).getPackageId();
				}
				i++;
			}
		}
		return "";
	}

	@Override
	public final void shutdownService() {
		service.cancelNotification();
		service.stopSelf();
		Process.killProcess(Process.myPid());
	}

	@Override
	public final String getBuildNo(int pos) {
		return ((RoDownloader) service.activeTasks.get(pos)).getBuildNum();
	}

	@Override
	public final void clearDownloads() {
		// Every active download is cancelled; the handler drops each one as it reaches the head.
		for (int i = 0; i < service.activeTasks.size(); i++) {
			((RoDownloader) service.activeTasks.get(i)).resume();
		}
	}

	@Override
	public final int getDownloadSize(int pos) {
		return ((RoDownloader) service.activeTasks.get(pos)).getSize();
	}

}
