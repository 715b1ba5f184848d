/*
 * One order entry whose six fields, including quantity, score and money, are all strings with a
 * getter and setter each, so numeric values stay unparsed here.
 */
package com.mc.bean;

/**
 * 我的订单信息，Gson或fastjson按JSON键名填充
 */
public class MineOrderListInfobean {
	private String id;
	private String teamId;
	private String teamTitle;
	private String quantity;
	private String teamscore;
	/**
	 * Money keeps the server's text unchanged; no rounding or currency formatting happens in this
	 * class.
	 */
	private String money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamTitle() {
		return teamTitle;
	}

	public void setTeamTitle(String teamTitle) {
		this.teamTitle = teamTitle;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getTeamscore() {
		return teamscore;
	}

	public void setTeamscore(String teamscore) {
		this.teamscore = teamscore;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
