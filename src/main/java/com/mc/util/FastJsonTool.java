/*
 * A thin generic wrapper: the element class picks the bean type, so one call yields a
 * List<LoveBalanceBean> or any other bean list.
 */
package com.mc.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 使用fastjson把json数组转换为bean列表
 */
public class FastJsonTool {

	// 无法转换时返回null
	public static <T> List<T> getBeanList(String json, Class<T> cls) {
		try {
			return JSON.parseArray(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

}
