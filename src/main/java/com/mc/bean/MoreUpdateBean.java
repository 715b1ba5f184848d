/*
 * Read-only latest-version info: the version code as a string and the apk download address.
 */
package com.mc.bean;

/**
 * 服务器上的最新版本，Gson按JSON键名填充
 */
public class MoreUpdateBean {
	private String versionCode;
	private String apkUrl;

	public String getVersionCode() {
		return versionCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}

}
