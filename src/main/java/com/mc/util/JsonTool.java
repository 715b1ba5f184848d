/*
 * Converts a JSON array string from the server into a list of beans, choosing the bean class from
 * a style code. Each case builds a Gson instance and a TypeToken for that class. The result comes
 * back as a raw List, which callers cast to the element type they expect.
 */
package com.mc.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.bean.LoveAreaBean;
import com.mc.bean.LoveBuyDetialBean;
import com.mc.bean.LoveClassBean;
import com.mc.bean.LoveForBuyBean;
import com.mc.bean.LoveKeyBean;
import com.mc.bean.LoveListInfoBean;
import com.mc.bean.LoveResultBean;
import com.mc.bean.MineLoginBean;
import com.mc.bean.MineOrderListInfobean;
import com.mc.bean.MineTicketBean;
import com.mc.bean.MoreUpdateBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonTool {
	// json 数据的转换

	// style-1:注册 2:登录 3:列表分类 4:列表筛选 5:列表 6:详细 7:结果 8:更多 9:交易记录 11:丢券记录
	// 12:查询搜索框数据 13:查询购买数据；其他值返回null
	public static List getListByJson(String internetLoveBuyInfo, int style)
			throws Exception {

		// Every matched case replaces this empty list with Gson's result.
		List infoList = new ArrayList();
		switch (style) {

		case StaticMember.MINEREGIST:

			Gson gson1 = new Gson();
			// 使用Gson转换json
			Type registType = new TypeToken<List<LoveResultBean>>() {
			}.getType();
			infoList = gson1.fromJson(internetLoveBuyInfo, registType);
			break;

		case StaticMember.MINELOGIN:

			Gson gsonLogin = new Gson();
			Type loginType = new TypeToken<List<MineLoginBean>>() {
			}.getType();
			infoList = gsonLogin.fromJson(internetLoveBuyInfo, loginType);

			break;
			
		case StaticMember.LOVECLASSINFO:

			Gson gsonClass = new Gson();
			Type classType = new TypeToken<List<LoveClassBean>>() {
			}.getType();
			infoList = gsonClass.fromJson(internetLoveBuyInfo, classType);

			break;
			
		case StaticMember.LOVEAREAINFO:

			Gson gsonArea = new Gson();
			Type areaType = new TypeToken<List<LoveAreaBean>>() {
			}.getType();
			infoList = gsonArea.fromJson(internetLoveBuyInfo, areaType);

			break;
			
		// These LoveListInfoBean lists are what LoveListAdapter displays.
		case StaticMember.LOVELISTINFO:

			Gson gsonList = new Gson();
			Type listType = new TypeToken<List<LoveListInfoBean>>() {
			}.getType();
			infoList = gsonList.fromJson(internetLoveBuyInfo, listType);

			break;

		case StaticMember.LOVEDETIALINFO:

			Gson gsonDetial = new Gson();
			Type detialType = new TypeToken<List<LoveBuyDetialBean>>() {
			}.getType();
			infoList = gsonDetial.fromJson(internetLoveBuyInfo, detialType);

			break;

		// This case decodes with the same bean class as the registration case.
		case StaticMember.LOVERESULT:

			Gson gson4Result = new Gson();
			Type result4Type = new TypeToken<List<LoveResultBean>>() {
			}.getType();
			infoList = gson4Result.fromJson(internetLoveBuyInfo, result4Type);

			break;

		case StaticMember.MOREUPDATE:

			Gson gson4More = new Gson();
			Type moreType = new TypeToken<List<MoreUpdateBean>>() {
			}.getType();
			infoList = gson4More.fromJson(internetLoveBuyInfo, moreType);

			break;
			
		// Each order record becomes a MineOrderListInfobean.
		case StaticMember.MINEORDERLIST:

			Gson gsonOrderList= new Gson();
			Type orderType = new TypeToken<List<MineOrderListInfobean>>(){}.getType();
			infoList = gsonOrderList.fromJson(internetLoveBuyInfo, orderType);

			break;
			
		case StaticMember.MINETICKETINFO:

			Gson gson4Ticket = new Gson();
			Type ticketType = new TypeToken<List<MineTicketBean>>() {
			}.getType();
			infoList = gson4Ticket.fromJson(internetLoveBuyInfo, ticketType);

			break;
			
		case StaticMember.SEARCHKEY:

			Gson gsonKey = new Gson();
			Type keyType = new TypeToken<List<LoveKeyBean>>() {
			}.getType();
			infoList = gsonKey.fromJson(internetLoveBuyInfo, keyType);

			break;
		// The purchase reply decodes into LoveForBuyBean entries.
		case StaticMember.LOVEFORBUY:

			Gson gsonForKey = new Gson();
			Type forKeyType = new TypeToken<List<LoveForBuyBean>>() {
			}.getType();
			infoList = gsonForKey.fromJson(internetLoveBuyInfo, forKeyType);

			break;

		default:
			infoList = null;
			break;
		}

		return infoList;

	}

}
