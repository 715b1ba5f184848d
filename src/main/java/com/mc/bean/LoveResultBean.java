/*
 * Holds a settable result string and an int flag that has only a getter and stays 0 unless filled
 * from JSON.
 */
package com.mc.bean;

/**
 * 服务器返回的结果，Gson或fastjson按JSON键名填充
 */
public class LoveResultBean {
	private String result;
	private int flag;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getFlag() {
		return flag;
	}

}
