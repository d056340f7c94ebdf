package com.norratro.config;

import android.os.Environment;

/**
 * ランタイムが使うパスとユーザーエージェント
 */
public final class RuntimePaths {
	/** User agent; %HASH_IMEI% and %HASH_IMSI% are replaced by the caller. */
	public static final String userAgentTemplate = "VIVIDRuntime/1.0 (Android; IMEI:%HASH_IMEI%; IMSI:%HASH_IMSI%)";
	/**
	 * Same template; the placeholders are still in it, and the caller replaces them.
	 */
	public static final String userAgent = userAgentTemplate;

	/** External storage folder of the runtime, ending in "/". */
	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps/";
	/**
	 * BASE_DIR is read once, when the class loads. basePath and downloadDirectory are that same
	 * folder; the other folders sit below it.
	 */
	public static final String basePath = BASE_DIR;
	public static final String COMMON_DIR = BASE_DIR + "common/";
	/** Where downloads are written and where the install task reads them. */
	public static final String downloadDirectory = basePath;
	public static final String appDir = BASE_DIR + "app/";
	public static final String DATA_DIR = BASE_DIR + "data/";
}
