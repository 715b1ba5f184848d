/*
 * Adds no behavior to LinearLayout, and because its only constructor is (Context, AttributeSet) it
 * is built by XML inflation.
 */
package com.mc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 团购详细页面（love_buy_detial.xml）里的上方视图，作为布局容器使用
 */
public class LoveAboveView extends LinearLayout {

	public LoveAboveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
