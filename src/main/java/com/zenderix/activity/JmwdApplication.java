/*
 * Application.onCreate runs before any activity is created, so by then instance is set and
 * getInstance works from code that has no Context. One location client is created here and shared
 * through the public field.
 */
package com.zenderix.activity;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.easemob.chatuidemo.domain.User;
import com.zenderix.utils.CreatFileDirectory;

import java.util.Map;

/**
 * 应用入口：保存全局实例、定位客户端和登录时载入的联系人。
 */
public class JmwdApplication extends Application {

	private static JmwdApplication instance;

	public LocationClient mLocationClient;

	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLocationClient = new LocationClient(this);
		// 创建项目根目录
		new CreatFileDirectory().getSdCardPath();
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static JmwdApplication getInstance() {
		return instance;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
