/*
 * Holds string keys, the service base address with its relative API paths, and a set of mutable
 * statics that act as process-wide shared state. The final constants never change. The non-final
 * fields, such as LOGINFLAG, the date and time strings and the location values, start empty or
 * zero, are written and read elsewhere, and lose their values when the process ends.
 */
package com.zenderix.utils;

public class CansTantString {

	public static final String DATA = "data";  
	public static final String IMAGE = "image";
	
	public static final String RENJUNXIAOFEI = "renjunxiaofei";  //人均费用
	
	public static final String RENSHU = "renshu";  //人数
	
	public static final String LOCAL = "local";
	public static final String CITY = "city";
	public static final String CITYSINGLE = "citySingle";
	
	public static final String FWLX = "fwlx";  //服务类型
	
	public static final String HUODONG = "huodong";  //活动类型
	
	public static final String GUAGNGAO = "guangGao";   //广告图片
	
	public static final String JINENG = "jineng";  
	
	/**
	 * The API and SAPI paths below are relative, and each begins and ends with a slash.
	 */
	public static final String URLPATH = "https://api.service.example/" ;
	/**
	 * Mutable even though it is upper-case like a constant; it is false again after every process
	 * start.
	 */
	public static boolean LOGINFLAG = false;

	/**
	 * Code that reads or writes by this key matches the string value, whose spelling differs from
	 * the constant name.
	 */
	public static final String LOGINSUCCESS = "loginScuess";//验证码登陆成功
	
	public static final String LOGIN = "login";  //登陆类型

	public static final String SET = "set";
	public static final String VERSIONNAME = "versionName";  //更新版本

	public static final String APIUSER = "/api/user/";
	public static final String APIPAGE = "/api/page/";
	public static final String APISHOP = "/api/shop/";
	public static final String APIIMRELATION = "/api/imrelation/";
	public static final String APICATEGORY = "/api/category/";//服务分类
	public static final String APIPRODUCTCATEGORY = "/api/productcategory/";
	public static final String APISKILL = "/api/skill/";
	public static final String APIPRODUCT = "/api/product/";//商品信息
	public static final String APISHOPHOUR = "/api/shophour/";//商店营业时间
	public static final String APIAPPVERSION = "/api/appversion/";//版本升级
	public static final String APIORDERGROUP = "/api/ordergroup/";
	public static final String APIGIFTPRODUCT = "/api/giftproduct/";
	public static final String APISECRETARY = "/api/secretary/";//秘书
	public static final String APISECRETARYORDER = "/api/secretaryorder/";//秘书订单
	public static final String APISET = "/api/set/";//套餐
	public static final String APIVOUCHER = "/api/voucher/";//电子券
	public static final String APIFAVORITESHOP = "/api/favoriteshop/";//店铺收藏
	public static final String APIROOM = "/api/room/";//房间
	public static final String APIORDER = "/api/order/";//预约订单
	public static final String APIPURSE = "/api/purse/";//钱包
	public static final String APINEED = "/api/need/";//用户集市需求
	public static final String APIBUSINESS = "/api/business/";
	public static final String APIREWARD= "/api/reward/";//奖励
	public static final String APIPRICE = "/api/price/";
	public static final String APIAREA= "/api/area/";
	public static final String SAPIPAGE = "/sapi/page/";
	public static final String SAPIORDER = "/sapi/order/";
	public static final String SAPINEED = "/sapi/need/";
	public static final String SAPIIMAGE = "/sapi/image/";
	public static final String SAPISETORDER = "/sapi/setorder/";
	public static final String SAPIVOUCHERORDER = "/sapi/voucherorder/";
	public static final String SAPIROOMORDER = "/sapi/roomorder/";
	public static final String SAPISECRETARYORDER = "/sapi/serviceorder/";

	//升级
	public static final String UPDATE_URI = "/update";
	/**
	 * Bare file name with no directory part.
	 */
	public static final String UPDATE_SAVENAME = "update_jgms.apk";

	//缓存
	public static final String CACHE = "cache";
	
	/**
	 * These date and time strings start empty, so a reader cannot tell an unset value from a
	 * cleared one.
	 */
	public static String SELECTDATE = "";
	
	public static String DBFSJ= "";//截单时间
	
	public static String MYWDSELECTDATE= "";
	
	public static String MYWDSELECTTIME= "";
	
	public static String YMSSJS= "";//预约时间开始
	
	public static String YMSSJE= "";//预约时间结束
	
	/**
	 * Starts at 0 and is separate from DBFSJ; nothing here keeps the two in step.
	 */
	public static int DBFSJcode= 0;
	
	public static final String mMode = "00";
	public static String WEIXINAPPID="";
	/**
	 * The three map values start at 0 until something assigns them.
	 */
	public static  double LATITUDE = 0;//纬度
	public static  double LONTITUDE = 0;//经度
	public static  double RADIUS = 0;//地图范围
	public static  String CITYDW="";//城市定位
	/**
	 * CreatFileDirectory appends this directly after the external storage root, so it keeps its
	 * leading slash.
	 */
	public static  final String CACHEPATH="/jgms";
	
	/**
	 * These are key names, not the stored password or number themselves.
	 */
	public static  final String PWD="pwd";
	
	public static  final String MOBILE="mobile";
	
	public static  String ORDERURL="";
	
}
