/*
 * Plain data holder with no logic, usable with Java serialization. No serialVersionUID is
 * declared, so the derived one changes whenever fields change, and copies serialized before such a
 * change fail to load.
 */
package com.zenderix.bean;

import java.io.Serializable;

/**
 * 买单订单. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class Dingdan implements Serializable{
	private int orderId;
	private String supplier;
	private String description;
	/**
	 * createTimeNote and expireTimeNote are plain strings; nothing here parses or compares them as
	 * times.
	 */
	private String createTimeNote;
	private String expireTimeNote;
	/**
	 * amount is a double and is stored without rounding or sign checks.
	 */
	private double amount;

	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreateTimeNote() {
		return createTimeNote;
	}
	public void setCreateTimeNote(String createTimeNote) {
		this.createTimeNote = createTimeNote;
	}
	public String getExpireTimeNote() {
		return expireTimeNote;
	}
	public void setExpireTimeNote(String expireTimeNote) {
		this.expireTimeNote = expireTimeNote;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
}
