/*
 * Holds app-wide constants: key names for the local config file, server and image root addresses,
 * the page size and a save path, and integer codes used to identify Handler messages.
 */
package com.mc.util;

/**
 * Android常量类
 * 
 * 
 */

public class StaticMember {

	/*** 配置文件 ***/
	public static final String CONFIGSHARENAME = "config"; // 本地配置文件名称
	/**
	 * These are key names inside the file named by CONFIGSHARENAME, so readers and writers must
	 * use the same constant.
	 */
	public static final String CONFIGUSERID = "userId"; // 配置文件里用户id
	public static final String CONFIGUSERNAME = "userName"; // 配置文件里用户名
	public static final String CONFIGORDERID = "orderId"; // 配置文件里订单id
	public static final String CONFIGORDERNAME = "orderName"; // 配置文件里订单name
	public static final String CONFIGCLASSID = "classId"; // 配置文件里下一层的id
	public static final String CONFIGCLASSNAME = "className"; // 配置文件里下一层的name
	public static final String CONFIGAREAID = "areaId"; // 配置文件里区域id
	public static final String CONFIGAREANAME = "areaName"; // 配置文件里区域name
	/*** 数据相关静态量 ***/
	public static final String PACKAGEPATH = "com.mc.love"; // 软件的包路径名
	/**
	 * Read once from a JVM system property when the class is initialized, with the built-in
	 * default used if the property is absent. Changing the property later has no effect on this
	 * final field.
	 */
	public static final String URL = System.getProperty("teambuying.url",
			"http://203.0.113.10:9090/TeamBuying/"); // 与服务器通信的根地址，系统属性teambuying.url可以改
	/**
	 * MineTicketPagerAdapter joins this directly to a bean's image path, so any separator between
	 * the two must come from the image path.
	 */
	public static final String IMAGEURL = System.getProperty("teambuying.imageurl",
			"http://www.images.example"); // 图片根地址，系统属性teambuying.imageurl可以改
	/**
	 * Number of entries requested per load.
	 */
	public final static int PAGESIZE = 8; // 每次加载条数
	public static final String PPSAVEPATH = "lovebuy/pp/"; // 团pp的保存路径
	
	/*** Handler的消息 ***/
	public static final int MINEREGIST = 1; // 我的注册
	/**
	 * These message codes must stay distinct so a Handler can tell the messages apart; the values
	 * 1 through 14 are each used exactly once.
	 */
	public static final int MINELOGIN = 2; // 我的登录
	public static final int LOVECLASSINFO = 3; // 获取课题信息
	public static final int LOVEAREAINFO = 4; // 获取区域信息
	public static final int LOVELISTINFO = 5; // 获取团购信息列表
	public static final int LOVEDETIALINFO = 6; // 团购详细信息
	public static final int LOVERESULT = 7; // 下单后的返回结果
	public static final int MOREUPDATE = 8; // 更多里更新
	public static final int MINEORDERLIST = 9; // 我的订单列表
	public static final int MINEORDERDETIAL = 10; // 订单的详细信息
	public static final int MINETICKETINFO = 11; // 我的优惠券详细信息
	public static final int SEARCHKEY = 12; // 搜索的keyid
	public static final int LOVEFORBUY = 13; // LoveFrament里的前去购买
	public static final int MOREGETQUAN = 14; // 首页面的获取优惠券
}
