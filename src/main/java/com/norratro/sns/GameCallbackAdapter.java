/*
 * Implements GameCallback by passing each of its four calls unchanged to the same-named abstract
 * method of the wrapped GameWebHost, so the view layer reaches the host only through these entry
 * points.
 */
package com.norratro.sns;

final class GameCallbackAdapter implements GameCallback {
	final GameWebHost host;
	
    GameCallbackAdapter(GameWebHost host) {
		this.host = host;
	}

	@Override
	public final void reload() {
		this.host.reload();
	}
	
    @Override
    public final void onSnsEvent(String command, String value) {
    	this.host.onSnsEvent(command, value);
    }
	
	@Override
	public final void onBack() {
		this.host.onBack();
	}

    
	@Override
	public final void onPause() {
		this.host.onPause();
	}
}
