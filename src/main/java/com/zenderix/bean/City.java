package com.zenderix.bean;

import java.io.Serializable;

/**
 * 城市（也用作摇一摇的昵称项）. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class City implements Serializable{
	private int id;
	private String shortName;
	private int code;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
