/*
 * Read-only group-buy detail: prices, merchant contact data, limits and flags are kept as strings,
 * while the two counts are ints.
 */
package com.mc.bean;

/**
 * 团购详细信息，Gson按JSON键名填充
 */
public class LoveBuyDetialBean {
	/**
	 * Prices keep the server's text as given and are not parsed or checked here.
	 */
	private String totalMoney;
	private String teamprice;
	private String marketprice;
	private String title;
	private String partnerTitle;
	private String partnerAddress;
	private String partnerMobile;
	private String partnerPhone;
	/**
	 * The int counts stay 0 when the JSON lacks their keys, and the string fields stay null.
	 */
	private int maxnumber;
	private int nownumber;
	private String timelimit;
	private String delivery;
	private String isrefund;
	private String image;

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getTeamprice() {
		return teamprice;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public String getTitle() {
		return title;
	}

	public String getPartnerTitle() {
		return partnerTitle;
	}

	public String getPartnerAddress() {
		return partnerAddress;
	}

	public String getPartnerMobile() {
		return partnerMobile;
	}

	public String getPartnerPhone() {
		return partnerPhone;
	}

	public int getMaxnumber() {
		return maxnumber;
	}

	public int getNownumber() {
		return nownumber;
	}

	public String getTimelimit() {
		return timelimit;
	}

	public String getDelivery() {
		return delivery;
	}

	public String getIsrefund() {
		return isrefund;
	}

	public String getImage() {
		return image;
	}

}
