/*
 * Names the extension classes; ExtensionManager builds one per constant, in this order.
 */
package com.galsanix.vividruntime.launcher.extension;

public enum Extensions {
	MyScreen,
	MyMovie,
	MyCamera,
	MyAvatar,
	MyBilling,
	MyDevice,
	MyDeviceUtil,
	MyFont,
	MyGgee,
	MyImagePicker,
	MyLaunch,
	MyLocation,
	MyMovieBridge,
	MyTextInput,
	MyPopup,
	MySensor,
	MyErrorDialog
}
