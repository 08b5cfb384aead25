/*
 * Plain data holder with no logic. Serialization also needs the List stored in imageList to be
 * serializable at run time, or ObjectOutputStream throws NotSerializableException. No
 * serialVersionUID is declared, so field changes alter the derived one and old serialized copies
 * stop loading.
 */
package com.zenderix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 秘书服务. Setters store values as given, so an unset field keeps 0, false or null.
 */
public class Msfw implements Serializable{
	private int secretaryId;
	private int serviceId;
	private String name;
	private String description;
	private String promotion;
	/**
	 * startPrice, extraPrice and startHours are stored separately; this class does not combine
	 * them into a total.
	 */
	private double startPrice;
	private double extraPrice;
	private int startHours;
	private String image;
	/**
	 * level, popularity, experience and skill are unchecked ints, so any value, negatives
	 * included, is kept.
	 */
	private int level;
	private int popularity;
	private int experience;
	private int skill;
	private String nickname;
	/**
	 * distance is a double with no unit recorded here.
	 */
	private double distance;
	private List<String> imageList;

	public int getSecretaryId() {
		return secretaryId;
	}
	public void setSecretaryId(int secretaryId) {
		this.secretaryId = secretaryId;
	}
	public int getServiceId() {
		return serviceId;
	}
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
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
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public double getStartPrice() {
		return startPrice;
	}
	public void setStartPrice(double startPrice) {
		this.startPrice = startPrice;
	}
	public double getExtraPrice() {
		return extraPrice;
	}
	public void setExtraPrice(double extraPrice) {
		this.extraPrice = extraPrice;
	}
	public int getStartHours() {
		return startHours;
	}
	public void setStartHours(int startHours) {
		this.startHours = startHours;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getPopularity() {
		return popularity;
	}
	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}
	public int getExperience() {
		return experience;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public int getSkill() {
		return skill;
	}
	public void setSkill(int skill) {
		this.skill = skill;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this object.
	 */
	public List<String> getImageList() {
		return imageList;
	}
	/**
	 * Keeps a reference to the caller's list; later edits to that list are seen here.
	 */
	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
}
