package com.zenderix.bean;

import java.io.Serializable;

/**
 * 时段. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class Shiduan implements Serializable{
	private int id;
	private String name;
	private double value;
	private int code;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
