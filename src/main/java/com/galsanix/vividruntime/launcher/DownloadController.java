package com.galsanix.vividruntime.launcher;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface: each call may reach another process and can fail with RemoteException, for
 * instance when that process has died. sendPurchaseDetail takes the same arguments as sendPurchase
 * plus a type.
 */
public interface DownloadController extends IInterface {
    void disconnect() throws RemoteException;
    void close() throws RemoteException;
    void flush() throws RemoteException;
    void reset() throws RemoteException;
    int getStatus() throws RemoteException;
    int getResult(int request) throws RemoteException;
    int getLevel() throws RemoteException;
    int getType() throws RemoteException;
    int getFlags() throws RemoteException;
    int getCode(int request) throws RemoteException;
    int getCodeFor(String type) throws RemoteException;
    String getName(int request) throws RemoteException;
    String getTitle(int request) throws RemoteException;
    String getText(int request) throws RemoteException;
    String getUrl(int request) throws RemoteException;
    String getLabel(int request) throws RemoteException;
    String getDescription(int request) throws RemoteException;
    int getIndex(int request) throws RemoteException;
    int getSize(int request) throws RemoteException;
    int getCount() throws RemoteException;
    void sendMessage(String action) throws RemoteException;
    void sendPair(String name, String value) throws RemoteException;
    void putPair(String name, String value) throws RemoteException;
    void sendPurchase(String productId, String optionId, String price, String currency, String method) throws RemoteException;
    void sendPurchaseDetail(String productId, String optionId, String price, String currency, String method, String type) throws RemoteException;
}
