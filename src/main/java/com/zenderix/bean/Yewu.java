/*
 * Plain serializable holder for nine fields, each with one getter and one setter. No method checks
 * or derives a value, so any range rules live in the code that fills it.
 */
package com.zenderix.bean;

import java.io.Serializable;

/**
 * None of the fields is transient, so Java serialization writes all of them, including the Strings
 * typeNote and name, which may be null.
 */
public class Yewu implements Serializable{
	   /**   
	   * 业务
	   */
	private int _id;
	private int type;
	private String typeNote;
	private String name;
	private double feeRate;
	private boolean shopPromote;
	private int length;//下推单数
	private double startPrice;//开始接单起始价格	
	private int productCount;
	
	public double getStartPrice() {
		return startPrice;
	}
	public void setStartPrice(double startPrice) {
		this.startPrice = startPrice;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getProductCount() {
		return productCount;
	}
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTypeNote() {
		return typeNote;
	}
	public void setTypeNote(String typeNote) {
		this.typeNote = typeNote;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getFeeRate() {
		return feeRate;
	}
	public void setFeeRate(double feeRate) {
		this.feeRate = feeRate;
	}
	public boolean isShopPromote() {
		return shopPromote;
	}
	public void setShopPromote(boolean shopPromote) {
		this.shopPromote = shopPromote;
	}
	

		
}
