package com.norratro.utils.http;

/**
 * デバイス識別情報の獲得元種別に関する列挙型です。<br />
 */
enum IdSourceType {
	/**
	 * 識別情報無し。DEVICE_IDは""である。<br />
	 */
	NONE,

	/**
	 * IMEIから識別情報が生成された。<br />
	 *
	 */
	IMEI,

	/**
	 * Macアドレスから識別情報が生成された。<br />
	 *
	 *
	 */
	WIFIMAC
}
