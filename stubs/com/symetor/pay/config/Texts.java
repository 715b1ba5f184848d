package com.symetor.pay.config;

/**
 * Stand-in for the bank SDK's texts (not available here): the keyboard bar's button labels.
 */
public class Texts {
	public static String keyboardLeftButtonText = "确定";
	public static String keyboardRightButtonText = "取消";
}
