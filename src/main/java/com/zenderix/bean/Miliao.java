/*
 * Plain data holder with no logic, usable with Java serialization. With no serialVersionUID
 * declared, the one Java derives changes whenever fields change. Copies serialized before such a
 * change then fail to load.
 */
package com.zenderix.bean;

import java.io.Serializable;

/**
 * 密聊好友或好友请求. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class Miliao implements Serializable{
	/**
	 * id, ownerId and friendId are three separate ints, and nothing here checks how they relate.
	 */
	private int id;
	private int ownerId;
	private int friendId;
	private int category;
	private String image;
	private String name;
	/**
	 * secretary is a boolean read through isSecretary, while category and status are ints with no
	 * range check.
	 */
	private boolean secretary;
	private String phone;
	private String chatAccount;
	/**
	 * sourceImage and sourceName sit beside image and name; setting one pair leaves the other
	 * unchanged.
	 */
	private String sourceImage;
	private String sourceName;
	private String remark;
	private int status;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public int getFriendId() {
		return friendId;
	}
	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSecretary() {
		return secretary;
	}
	public void setSecretary(boolean secretary) {
		this.secretary = secretary;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getChatAccount() {
		return chatAccount;
	}
	public void setChatAccount(String chatAccount) {
		this.chatAccount = chatAccount;
	}
	public String getSourceImage() {
		return sourceImage;
	}
	public void setSourceImage(String sourceImage) {
		this.sourceImage = sourceImage;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
