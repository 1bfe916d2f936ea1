/*
 * Plain holder for a nutritionist's id, phone number and a numeric Uid, read and written through
 * unchecked getters and setters.
 */
package com.zensaro.weishimei.domain.user;

public class NutritionistInfo {

	private String nutritionistId;
	private String phoneNumber;
	private int Uid;
	
	@Override
	public String toString() {
		return "NutritionistInfo [nutritionistId=" + nutritionistId
				+ ", phoneNumber=" + phoneNumber + ", Uid=" + Uid + "]";
	}
	public String getNutritionistId() {
		return nutritionistId;
	}
	public void setNutritionistId(String nutritionistId) {
		this.nutritionistId = nutritionistId;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public int getUid() {
		return Uid;
	}
	public void setUid(int uid) {
		// Assigning without this works because the parameter uid differs from the field Uid only
		// in case.
		Uid = uid;
	}
	
}
