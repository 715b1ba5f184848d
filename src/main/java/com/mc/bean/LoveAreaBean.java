/*
 * Holds one area's id and name as strings, with a getter and setter each.
 */
package com.mc.bean;

/**
 * 区域信息，Gson按JSON键名填充
 */
public class LoveAreaBean {
	private String id;
	private String areaname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

}
