/*
 * Mutable record of a checked coupon: id, partner, coupon id, expiry and product as strings plus
 * an int flag, each with a getter and setter.
 */
package com.mc.bean;

/**
 * 券的验证信息，由MoreQuanCheckActivity手工填充
 */
public class MoreQuanGetBean {
	/**
	 * No field is validated, so the setters store null or empty strings unchanged.
	 */
	private String id;
	private String partner;
	private String couponId;
	private String expiretime;
	private String product;
	/**
	 * The flag stays 0 until setFlag is called, since it has no initializer.
	 */
	private int flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
