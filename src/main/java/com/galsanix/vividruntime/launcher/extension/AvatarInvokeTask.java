/*
 * Runnable that, when run, registers a new AvatarJSObj for the avatar and callback id on the
 * avatar's view, and passes the payload with it.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * avatar invoke function.
 */
final class AvatarInvokeTask implements Runnable {
	final int				callbackId;
	final String			payload;
	final MyAvatar	avatar;

	AvatarInvokeTask(MyAvatar avatar, int callbackId, String payload) {
		this.avatar = avatar;
		this.callbackId = callbackId;
		this.payload = payload;
	}

	@Override
	public final void run() {
		avatar.avatarView.addJsInterface(callbackId, payload, new AvatarJSObj(avatar, callbackId));
	}
}
