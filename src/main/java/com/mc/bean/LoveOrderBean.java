/*
 * Pairs a sort option's id with the name that LovePopupListOrderAdapter shows in each row.
 */
package com.mc.bean;

/**
 * 排序条件，由LoveActivity手工创建
 */
public class LoveOrderBean {
	private String orderId;
	private String orderName;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

}
