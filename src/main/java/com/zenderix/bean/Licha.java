/*
 * Plain data holder with no logic, usable with Java serialization. No serialVersionUID is
 * declared, so Java derives one from the fields. Adding, removing or retyping any field therefore
 * makes copies serialized earlier fail to load.
 */
package com.zenderix.bean;

import java.io.Serializable;

/**
 * 礼茶商品. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class Licha implements Serializable{
	/**
	 * id, categoryId and secretaryId are independent ints; nothing checks that they refer to
	 * existing records.
	 */
	private int id;
	private int categoryId;
	private int secretaryId;
	private String name;
	private String description;
	/**
	 * salePrice is the only numeric value besides the ids. Every other field is a string stored as
	 * given, without parsing.
	 */
	private double salePrice;
	private String image;
	private String attribute1;
	private String attribute2;
	private String stockDesc;
	/**
	 * productName is kept apart from name; no setter copies one into the other.
	 */
	private String productName;
	private String origin;
	private String dj;
	private String jg;
	private String zk;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getSecretaryId() {
		return secretaryId;
	}
	public void setSecretaryId(int secretaryId) {
		this.secretaryId = secretaryId;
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
	public double getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getAttribute1() {
		return attribute1;
	}
	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}
	public String getAttribute2() {
		return attribute2;
	}
	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}
	public String getStockDesc() {
		return stockDesc;
	}
	public void setStockDesc(String stockDesc) {
		this.stockDesc = stockDesc;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getDj() {
		return dj;
	}
	public void setDj(String dj) {
		this.dj = dj;
	}
	public String getJg() {
		return jg;
	}
	public void setJg(String jg) {
		this.jg = jg;
	}
	public String getZk() {
		return zk;
	}
	public void setZk(String zk) {
		this.zk = zk;
	}
}
