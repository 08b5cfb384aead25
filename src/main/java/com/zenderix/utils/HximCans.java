/*
 * Process-wide mutable account and chat fields, each empty until assigned; DialogUtil reads
 * chatAccount when it builds its message text.
 */
package com.zenderix.utils;

public class HximCans {
	//环信账号信息
	public static String imId="";
	public static String imUsername="";
	public static String imPassword="";
	public static String chatAccount="";
	public static String userId="";
	public static String nickName="";
	public static String image="";
	public static String secretary="";
}
