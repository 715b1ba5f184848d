package com.symetor.pay.config;

/**
 * Stand-in for the bank SDK's sizes (not available here): the keyboard bar's button text size (sp)
 * and height (px).
 */
public class Dimens {
	public static float keyboardButtonTextSize = 18f;
	public static int keyboardBarHeight = 60;
}
