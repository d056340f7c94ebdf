package com.galsanix.vividruntime.launcher;

/* Fetches the encryption key for a stopped download and lets it continue. */
final class DownloadRunner implements Runnable {
    final RoDownloader task;
	final DownloadHandler handler;

    DownloadRunner(DownloadHandler downloadHandlerClass, RoDownloader thisTask) 
    {
    	task=thisTask;
    	handler=downloadHandlerClass;
    }

    @Override
    public final void run() 
    {
        // Runs on a worker thread: it sets the key from the service request, then clears the stop
        // so the handler can go on.
        task.setEncryptKey(handler.service.doRequest(task));
        task.clearStop();
    }
}
