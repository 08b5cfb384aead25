/*
 * Plain data holder with no logic. Serializing it also needs the List stored in imageList to be
 * serializable, or ObjectOutputStream throws NotSerializableException. With no serialVersionUID
 * declared, adding, removing or retyping a field makes copies serialized earlier unreadable.
 */
package com.zenderix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class Shop implements Serializable{
	private int shopId;
	private String name;
	private int availableRoomCount;
	private String image1;
	private double distance;
	/**
	 * favorite is an int rather than a boolean, so it can hold values other than 0 and 1.
	 */
	private int favorite;
	/**
	 * averageSpend, voucherDiscount and shopHour are ints while setSalePrice, score and discount
	 * are doubles. Only the doubles keep fractional values.
	 */
	private int averageSpend;
	/**
	 * A field named setSalePrice gets accessors named setSetSalePrice and getSetSalePrice.
	 */
	private double setSalePrice;
	private int voucherDiscount;
	private String address;
	private int shopHour;
	private String roomInfo;
	private double score;
	private double discount;
	private List<String> imageList;
	/**
	 * categories is a single string, not a list like imageList.
	 */
	private String categories;

	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getAvailableRoomCount() {
		return availableRoomCount;
	}
	public void setAvailableRoomCount(int availableRoomCount) {
		this.availableRoomCount = availableRoomCount;
	}
	public String getImage1() {
		return image1;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getFavorite() {
		return favorite;
	}
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}
	public int getAverageSpend() {
		return averageSpend;
	}
	public void setAverageSpend(int averageSpend) {
		this.averageSpend = averageSpend;
	}
	public double getSetSalePrice() {
		return setSalePrice;
	}
	public void setSetSalePrice(double setSalePrice) {
		this.setSalePrice = setSalePrice;
	}
	public int getVoucherDiscount() {
		return voucherDiscount;
	}
	public void setVoucherDiscount(int voucherDiscount) {
		this.voucherDiscount = voucherDiscount;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getShopHour() {
		return shopHour;
	}
	public void setShopHour(int shopHour) {
		this.shopHour = shopHour;
	}
	public String getRoomInfo() {
		return roomInfo;
	}
	public void setRoomInfo(String roomInfo) {
		this.roomInfo = roomInfo;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	/**
	 * Returns the list object itself, so edits through it change this shop.
	 */
	public List<String> getImageList() {
		return imageList;
	}
	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
	public String getCategories() {
		return categories;
	}
	public void setCategories(String categories) {
		this.categories = categories;
	}
}
