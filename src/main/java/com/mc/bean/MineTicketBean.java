/*
 * Read-only coupon entry: the deal title, an image address, the coupon id, its secret code, expiry
 * text and two contact numbers, all as strings.
 */
package com.mc.bean;

/**
 * 我的优惠券信息，Gson按JSON键名填充
 */
public class MineTicketBean {
	private String teamTitle;
	private String image;
	private String couponId;
	private String secret;
	private String expiretime;
	private String mobile;
	private String phone;

	public String getTeamTitle() {
		return teamTitle;
	}

	public String getImage() {
		return image;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getSecret() {
		return secret;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhone() {
		return phone;
	}

}
