/*
 * Read-only login reply: a result string, the user's id and the user name.
 */
package com.mc.bean;

/**
 * 登录结果，Gson按JSON键名填充
 */
public class MineLoginBean {
	private String result;
	private String userid;
	private String userName;

	public String getResult() {
		return result;
	}

	public String getUserid() {
		return userid;
	}

	public String getUserName() {
		return userName;
	}

}
