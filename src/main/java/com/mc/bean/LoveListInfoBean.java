/*
 * Holds one entry of the deal list. Gson fills the fields by name from JSON in JsonTool for the
 * LOVELISTINFO style, and LoveListAdapter reads them to draw a row. Every value, prices and counts
 * included, is kept as a string.
 */
package com.mc.bean;

public class LoveListInfoBean {
	private String id;
	private String title;
	private String image;
	/**
	 * LoveListAdapter shows this unchanged as the current price.
	 */
	private String teamprice;
	/**
	 * Shown struck through with "元" appended, so "88" displays as "88元".
	 */
	private String marketprice;
	private String seotitle;
	
	/**
	 * Shown with "人" appended, so "15" becomes "15人".
	 */
	private String nownumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTeamprice() {
		return teamprice;
	}

	public void setTeamprice(String teamprice) {
		this.teamprice = teamprice;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getSeotitle() {
		return seotitle;
	}

	public void setSeotitle(String seotitle) {
		this.seotitle = seotitle;
	}

	public String getNownumber() {
		return nownumber;
	}

	public void setNownumber(String nownumber) {
		this.nownumber = nownumber;
	}

	@Override
	public String toString() {
		return "LoveListInfoBean [id=" + id + ", title=" + title + ", image="
				+ image + ", teamprice=" + teamprice + ", marketprice="
				+ marketprice + ", seotitle=" + seotitle + ", nownumber="
				+ nownumber + "]";
	}
	

}
