/*
 * Plain data holder with no logic, usable with Java serialization. No serialVersionUID is
 * declared, so field changes alter the derived one and stop older serialized copies from loading.
 */
package com.zenderix.bean;

import java.io.Serializable;

/**
 * 套餐券. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class Tcq implements Serializable{
	private int id;
	private String name;
	/**
	 * marketPrice, salePrice and discount are set independently; discount is not computed from the
	 * two prices here.
	 */
	private double marketPrice;
	private double salePrice;
	private double discount;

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
	public double getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
	public double getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
}
