/*
 * Carries a user's balance as the raw string from the server.
 */
package com.mc.bean;

/**
 * 用户余额，fastjson按JSON键名填充
 */
public class LoveBalanceBean {
	private String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

}
