/*
 * Declares what a client can ask of the download service: queue download, install and uninstall
 * work; cancel or clear downloads; switch manager mode; and stop the service. It also reads back
 * overall state and per-position details of queued downloads and uninstall tasks. String
 * identifiers such as appId and buildNo are passed through as given.
 */
package com.galsanix.vividruntime.launcher;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of DownloadService: each call may reach another process and can fail with
 * RemoteException, for instance when that process has died. Download positions index the
 * service's active downloads in queue order.
 */
public interface DownloadController extends IInterface {
    void addFileDownloadList(String url, String appId, String buildNo, String title, String developer, String arg1) throws RemoteException;
    void addInstallList(String title, String developer, String appId, String buildNum, String arg1) throws RemoteException;
    void addUninstallList(String title, String appId) throws RemoteException;
    void addFileUninstallList(String title, String appId) throws RemoteException;
    int addVerify(String appId) throws RemoteException;
    void cancelDownload(String appId) throws RemoteException;
    void clearDownloads() throws RemoteException;
    void enableManagerMode() throws RemoteException;
    void disableManagerMode() throws RemoteException;
    int getManagerState() throws RemoteException;
    int getCompletionState() throws RemoteException;
    int getErrorCode() throws RemoteException;
    /**
     * Each getter is a separate cross-process call, so a count read first can be out of date by
     * the time the per-position getters run.
     */
    int getDownloadCount() throws RemoteException;
    int getDownloadStatus(int pos) throws RemoteException;
    int getDownloadProgress(int pos) throws RemoteException;
    int getDownloadFlag(int pos) throws RemoteException;
    int getDownloadSize(int pos) throws RemoteException;
    String getDownloadId(int pos) throws RemoteException;
    String getBuildNo(int pos) throws RemoteException;
    String getDownloadTitle(int pos) throws RemoteException;
    String getDownloadDeveloper(int pos) throws RemoteException;
    String getDownloadArg1(int pos) throws RemoteException;
    String getDownloadFilename(int pos) throws RemoteException;
    int countUninstallTasks() throws RemoteException;
    String getUninstallId(int pos) throws RemoteException;
    void stopIfIdle() throws RemoteException;
    void shutdownService() throws RemoteException;
}
