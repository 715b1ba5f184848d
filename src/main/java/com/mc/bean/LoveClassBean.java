/*
 * Holds one category's id and name as strings, each with a getter and setter.
 */
package com.mc.bean;

/**
 * 分类信息，Gson按JSON键名填充
 */
public class LoveClassBean {
	private String id;
	private String catalogname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatalogname() {
		return catalogname;
	}

	public void setCatalogname(String catalogname) {
		this.catalogname = catalogname;
	}

}
