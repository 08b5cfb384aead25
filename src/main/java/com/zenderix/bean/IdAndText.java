/*
 * Plain data holder with no logic, usable with Java serialization. Since no serialVersionUID is
 * declared, changing the fields changes the derived one and breaks reading older serialized
 * copies.
 */
package com.zenderix.bean;

import java.io.Serializable;

/**
 * 编号和文字（礼物、筛选项）. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class IdAndText implements Serializable{
	/**
	 * id and typeId are strings while code and leval are ints, so comparing an id with a numeric
	 * code needs a conversion.
	 */
	private String id;
	private String text;
	private String typeId;
	private boolean municipal;
	private int code;
	private String str1;
	private String str2;
	private int leval;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public boolean isMunicipal() {
		return municipal;
	}
	public void setMunicipal(boolean municipal) {
		this.municipal = municipal;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getStr1() {
		return str1;
	}
	public void setStr1(String str1) {
		this.str1 = str1;
	}
	public String getStr2() {
		return str2;
	}
	public void setStr2(String str2) {
		this.str2 = str2;
	}
	public int getLeval() {
		return leval;
	}
	public void setLeval(int leval) {
		this.leval = leval;
	}
}
