/*
 * Read-only holder of the keyword string returned by the server.
 */
package com.mc.bean;

/**
 * 搜索热门关键字，多个关键字以逗号分隔
 */
public class LoveKeyBean {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

}
