/*
 * Read-only pair of a maximum purchase count and a message text.
 */
package com.mc.bean;

/**
 * 购买前的检查结果，Gson按JSON键名填充
 */
public class LoveForBuyBean {
	private int maxnum;
	private String message;

	public int getMaxnum() {
		return maxnum;
	}

	public String getMessage() {
		return message;
	}

}
