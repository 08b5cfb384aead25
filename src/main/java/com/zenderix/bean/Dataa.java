/*
 * Plain data holder with no logic. Being Serializable, it can go through ObjectOutputStream or an
 * Intent extra. Because no serialVersionUID is declared, Java derives one from the fields, so
 * adding, removing or retyping a field stops earlier serialized copies from loading.
 */
package com.zenderix.bean;

import java.io.Serializable;

/**
 * 列表选择项（活动、区域、人数、菜系、人均消费）. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class Dataa implements Serializable{
	private String shortName;
	private int code;
	private int id;
	/**
	 * Nothing relates spendStart to spendEnd; either one may be the larger.
	 */
	private int spendStart;
	private int spendEnd;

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
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSpendStart() {
		return spendStart;
	}
	public void setSpendStart(int spendStart) {
		this.spendStart = spendStart;
	}
	public int getSpendEnd() {
		return spendEnd;
	}
	public void setSpendEnd(int spendEnd) {
		this.spendEnd = spendEnd;
	}
}
