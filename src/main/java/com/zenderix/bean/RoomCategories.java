/*
 * Plain data holder with no logic, usable with Java serialization. No serialVersionUID is
 * declared, so changing the fields changes the derived one. Instances serialized before such a
 * change can no longer be read.
 */
package com.zenderix.bean;

import java.io.Serializable;

/**
 * 包房大小或包间. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class RoomCategories implements Serializable{
	private int id;
	private String name;
	private String description;
	/**
	 * capacity, code and number are separate ints with no range checks.
	 */
	private int capacity;
	private int code;
	private String image;
	private int number;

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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getCapacity() {
		return capacity;
	}
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
