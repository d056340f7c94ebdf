/*
 * Runs one step of an HttpRequest on a separate thread: mode 1 reads the next body chunk, and any
 * other mode runs the whole connect.
 */
package com.norratro.utils.http;

//	connect thread
final class ConnectThread extends Thread {
	private HttpRequest	client;
	private int mode;

	public ConnectThread(HttpRequest httprequest, int i) {
		client = null;
		mode = 0;
		client = httprequest;
		mode = i;
	}

	public final void run() {
		if (mode == 1) {
			client.getNextBody();
			return;
		} else {
			client.runConnect();
			return;
		}
	}
}
