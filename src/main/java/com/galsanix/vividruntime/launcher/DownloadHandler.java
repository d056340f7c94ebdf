/*
 * Runs the service's task queue one step per message 4096. Each step reads the head of
 * pendingTasks, which holds either an RoDownloader (value 2) or an InstallTask. It acts on that
 * task's status and posts the next 4096 after 500 ms, 3 s or 4 s. A finished download is replaced
 * at the head by an InstallTask for the fetched file, so the install runs before later entries.
 * activeTasks is trimmed alongside. A message with another code, or one that finds the queue
 * empty, releases the wake lock and posts nothing further.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.norratro.config.ApiUrls;
import com.norratro.config.RuntimePaths;

/* Polls the head of the service's task queue on message 4096 and advances downloads and package tasks. */
final class DownloadHandler extends Handler {
    /**
     * pendingTasks, activeTasks, the flags and progress are read and changed in place through this
     * reference.
     */
    final DownloadService service;

    DownloadHandler(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        // Nothing is rescheduled here, so the loop stays idle until a caller enqueues onto an
        // empty list and sends 4096 again.
        if (message.what != 4096 || this.service.pendingTasks.size() == 0) {
            this.service.releaseWakeLock();
            // The service and process end only when cancelled is set and the service class name
            // starts with the application's package name.
            if (this.service.cancelled && DownloadService.class.getName().startsWith(this.service.getApplicationContext().getPackageName())) {
                this.service.stopSelf();
                Process.killProcess(Process.myPid());
                return;
            }
            return;
        }
        Object obj = this.service.pendingTasks.get(0);
        // Value 2 marks a download; the other values seen here (0 install, 1 uninstall, 3 from
        // status 13) are all handled as InstallTask below.
        int value = ((ValueHolder) obj).getValue();
        if (value == 2) {
            RoDownloader roDownloader = (RoDownloader) obj;
            // getCompletionState reads enabled, so it is refreshed from network availability on
            // every step that sees a download.
            this.service.enabled = roDownloader.isNetworkAvailable();
            // While started is set, a status 0 download is paused and polled every 500 ms. Only
            // statuses 2, 3 and 4 continue to the switch.
            if (this.service.started) {
                if (roDownloader.getStatus() == 0) {
                    roDownloader.pause();
                    this.service.updateNotification(17301634, this.service.getString(StringIds.downloadComplete), roDownloader.getClientVersion());
                }
                int status = roDownloader.getStatus();
                if (status != 3 && status != 2 && status != 4) {
                    sendMessageDelayed(obtainMessage(4096), 500L);
                    return;
                }
            }
            switch (roDownloader.getStatus()) {
                case -1:
                    this.service.acquireWakeLock();
                    // progress also serves as the error code returned by getErrorCode, so it is
                    // cleared at each new start.
                    this.service.progress = 0;
                    String str2 = "Download.START:" + roDownloader.getFileName();
                    roDownloader.start2();
                    this.service.initNotification(this.service.getString(StringIds.downloadStarting, roDownloader.getClientVersion()), this.service.getString(StringIds.downloading), roDownloader.getAppId(), roDownloader.getClientVersion(), true);
                    break;
                case 1:
                    roDownloader.pause();
                    this.service.updateNotification(17301634, this.service.getString(StringIds.downloadComplete), roDownloader.getClientVersion());
                    break;
                // The downloader stays in activeTasks. It is dropped there only when the install
                // replacing it at index 0 finishes with a matching package id.
                case 2:
                    String str3 = "Download.COMPLETE:" + roDownloader.getFileName();
                    this.service.cancelNotification();
                    this.service.pendingTasks.remove(0);
                    Toast.makeText(this.service.getApplicationContext(), this.service.getString(StringIds.downloadCompleteToast), 0).show();
                    InstallTask installTask = new InstallTask(0);
                    // The install reads the file at downloadDirectory + fileName.
                    installTask.init(this.service.getApplicationContext(), 0, roDownloader.getClientVersion(), roDownloader.getAppName(), this.service.runtimeDirectory, this.service.apkSourcePath, this.service.rootDirectory, roDownloader.getAppId(), roDownloader.getBuildNum(), RuntimePaths.downloadDirectory + roDownloader.getFileName(), roDownloader.getBody(), roDownloader.getType(), ApiUrls.getApiBaseUrl(), "");
                    this.service.pendingTasks.add(0, installTask);
                    break;
                case 3:
                    String str4 = "Download.CANCELLED:" + roDownloader.getFileName();
                    this.service.cancelNotification();
                    this.service.pendingTasks.remove(0);
                    this.service.activeTasks.remove(0);
                    this.service.sendBroadcast(new Intent("android.intent.action.vividruntime.installerror"));
                    break;
                case 4:
                    String str5 = "Download.ERROR:" + roDownloader.getFileName();
                    this.service.progress = roDownloader.getError();
                    this.service.cancelNotification();
                    this.service.pendingTasks.remove(0);
                    this.service.activeTasks.remove(0);
                    // A failure is recorded with its size in KB (5,242,880 bytes gives 5120). The
                    // next step waits 4 s instead of 500 ms. Without the package-name match, only
                    // the 500 ms poll follows.
                    if (DownloadService.class.getName().startsWith(this.service.getApplicationContext().getPackageName())) {
                        AppRegistry.insertFailedDownload(this.service.getApplicationContext(), roDownloader.getAppId(), roDownloader.getClientVersion(), roDownloader.getAppName(), roDownloader.getBuildNum(), roDownloader.getSize() / 1024, roDownloader.getType());
                        Toast.makeText(this.service.getApplicationContext(), this.service.getString(StringIds.downloadFailedToast), 1).show();
                        this.service.sendBroadcast(new Intent("android.intent.action.vividruntime.installerror"));
                        sendMessageDelayed(obtainMessage(4096), 4000L);
                        return;
                    }
                    break;
                case 5:
                    // With no network, status 5 is left as is and checked again in 500 ms.
                    if (roDownloader.isNetworkAvailable()) {
                        this.service.updateNotification(17301633, this.service.getString(StringIds.downloading), roDownloader.getClientVersion());
                        roDownloader.start2();
                        break;
                    }
                    break;
                case 10:
                    // A worker thread sets the encryption key from service.doRequest and calls
                    // clearStop, while this loop keeps polling.
                    roDownloader.stop();
                    new Thread(new DownloadRunner(this, roDownloader)).start();
                    break;
                // Follows the status 2 path, but the queued task is built with type 3.
                case 13:
                    this.service.cancelNotification();
                    this.service.pendingTasks.remove(0);
                    Toast.makeText(this.service.getApplicationContext(), this.service.getString(StringIds.downloadCompleteToast), 0).show();
                    InstallTask installTask2 = new InstallTask(3);
                    installTask2.init(this.service.getApplicationContext(), 3, roDownloader.getClientVersion(), roDownloader.getAppName(), this.service.runtimeDirectory, this.service.apkSourcePath, this.service.rootDirectory, roDownloader.getAppId(), roDownloader.getBuildNum(), RuntimePaths.downloadDirectory + roDownloader.getFileName(), roDownloader.getBody(), roDownloader.getType(), ApiUrls.getApiBaseUrl(), "");
                    this.service.pendingTasks.add(0, installTask2);
                    break;
            }
            sendMessageDelayed(obtainMessage(4096), 500L);
            return;
        }
        InstallTask installTask3 = (InstallTask) obj;
        switch (installTask3.getStatus()) {
            // Wake lock and start apply to every task type, but only type 0 shows a notification.
            case 0:
                this.service.acquireWakeLock();
                String str6 = "RPKPackage.START type:" + value;
                installTask3.start();
                if (value == 0) {
                    this.service.initNotification(this.service.getString(StringIds.rpkInstalling, installTask3.getTitle()), this.service.getString(StringIds.rpkInstallTitle), installTask3.getPackageId(), installTask3.getTitle(), true);
                    break;
                }
                break;
            case 1:
            case 2:
                // For status 2 the task's progress is copied into progress, which getErrorCode
                // then reports.
                if (installTask3.getStatus() == 2) {
                    this.service.progress = installTask3.getProgress();
                }
                String str7 = "RPKPackage.COMPLETE type:" + value;
                // A failed install (type 0, status 2) records the first active download as failed,
                // if there is one.
                if (this.service.activeTasks.size() != 0 && value == 0 && installTask3.getStatus() == 2) {
                    RoDownloader roDownloader2 = (RoDownloader) this.service.activeTasks.get(0);
                    AppRegistry.insertFailedDownload(this.service.getApplicationContext(), roDownloader2.getAppId(), roDownloader2.getClientVersion(), roDownloader2.getAppName(), roDownloader2.getBuildNum(), roDownloader2.getSize() / 1024, roDownloader2.getType());
                }
                if (value == 0) {
                    this.service.cancelNotification();
                }
                // The head active download is removed only when its appId equals this task's
                // package id.
                if (this.service.activeTasks.size() != 0 && ((RoDownloader) this.service.activeTasks.get(0)).getAppId().equals(installTask3.getPackageId())) {
                    this.service.activeTasks.remove(0);
                }
                this.service.pendingTasks.remove(0);
                String str8 = "DownloadService getName:" + DownloadService.class.getName();
                String str9 = "getPackageName  getName:" + this.service.getApplicationContext().getPackageName();
                // Type 0 status 1 broadcasts installed, and type 0 status 2 broadcasts
                // installerror. Every other case, including types 1 and 3, broadcasts uninstalled.
                if (DownloadService.class.getName().startsWith(this.service.getApplicationContext().getPackageName())) {
                    if (value == 0 && installTask3.getStatus() == 1) {
                        this.service.sendBroadcast(new Intent("android.intent.action.vividruntime.installed"));
                    } else if (value == 0 && installTask3.getStatus() == 2) {
                        this.service.sendBroadcast(new Intent("android.intent.action.vividruntime.installerror"));
                    } else {
                        this.service.sendBroadcast(new Intent("android.intent.action.vividruntime.uninstalled"));
                    }
                }
                if (DownloadService.class.getName().startsWith(this.service.getApplicationContext().getPackageName())) {
                    // After a finished task, the next step waits 3 s.
                    sendMessageDelayed(obtainMessage(4096), 3000L);
                    return;
                }
                break;
        }
        // Statuses other than 0, 1 and 2 are simply polled again.
        sendMessageDelayed(obtainMessage(4096), 500L);
    }
}
