/*
 * Describes one app user's account and profile: id, contact details, nickname, dates, age, gender,
 * grade, status numbers, counts, photo name, QQ id, type, and VIP and QQ-login flags. Because it
 * is Serializable, a whole instance can be written out and read back. LeftFragment reads one back
 * from its cache under "userObject" and shows the nickname, the grade, userNotScore as points and
 * the photo name as an image address.
 */
package com.zensaro.weishimei.domain.user;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * Deserialization compares this value with the one stored alongside saved data, so changing it
	 * makes previously saved UserInfo objects fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private long userId;
	private String userPhone;
	private String userEmail;
	private String userNickName;
	/**
	 * Dates are plain Strings; no format is parsed or checked here.
	 */
	private String userRegisterDate;
	/**
	 * Age is also a String, so no numeric range is enforced.
	 */
	private String userAge;
	private String userGender;
	private String userGrade;
	/**
	 * The enabled and locked states are longs rather than booleans, and nothing here limits the
	 * values they may take.
	 */
	private long userIsEnabled;
	private long userIsLocked;
	private String userLockedDate;
	private String userModifyDate;
	private long userNotScore;
	private long userNumberOfBook;
	private long userNumberOfWork;
	/**
	 * LeftFragment hands this value straight to ImageLoader as the image address and falls back to
	 * a default picture only when it is null.
	 */
	private String userPhotoName;
	private String userQQ;
	private long userType;
	private boolean isVIP;	//是否是会员
	private boolean isQQLogin;	//是否是QQ登录
	
	public boolean isVIP() {
		return isVIP;
	}
	public void setVIP(boolean isVIP) {
		this.isVIP = isVIP;
	}
	public boolean isQQLogin() {
		return isQQLogin;
	}
	public void setQQLogin(boolean isQQLogin) {
		this.isQQLogin = isQQLogin;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserRegisterDate() {
		return userRegisterDate;
	}
	public void setUserRegisterDate(String userRegisterDate) {
		this.userRegisterDate = userRegisterDate;
	}
	public String getUserAge() {
		return userAge;
	}
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}
	public String getUserGender() {
		return userGender;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
	public String getUserGrade() {
		return userGrade;
	}
	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}
	public long getUserIsEnabled() {
		return userIsEnabled;
	}
	public void setUserIsEnabled(long userIsEnabled) {
		this.userIsEnabled = userIsEnabled;
	}
	public long getUserIsLocked() {
		return userIsLocked;
	}
	public void setUserIsLocked(long userIsLocked) {
		this.userIsLocked = userIsLocked;
	}
	public String getUserLockedDate() {
		return userLockedDate;
	}
	public void setUserLockedDate(String userLockedDate) {
		this.userLockedDate = userLockedDate;
	}
	public String getUserModifyDate() {
		return userModifyDate;
	}
	public void setUserModifyDate(String userModifyDate) {
		this.userModifyDate = userModifyDate;
	}
	public long getUserNotScore() {
		return userNotScore;
	}
	public void setUserNotScore(long userNotScore) {
		this.userNotScore = userNotScore;
	}
	public long getUserNumberOfBook() {
		return userNumberOfBook;
	}
	public void setUserNumberOfBook(long userNumberOfBook) {
		this.userNumberOfBook = userNumberOfBook;
	}
	public long getUserNumberOfWork() {
		return userNumberOfWork;
	}
	public void setUserNumberOfWork(long userNumberOfWork) {
		this.userNumberOfWork = userNumberOfWork;
	}
	public String getUserPhotoName() {
		return userPhotoName;
	}
	public void setUserPhotoName(String userPhotoName) {
		this.userPhotoName = userPhotoName;
	}
	public String getUserQQ() {
		return userQQ;
	}
	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}
	public long getUserType() {
		return userType;
	}
	public void setUserType(long userType) {
		this.userType = userType;
	}
	@Override
	public String toString() {
		// The two boolean flags isVIP and isQQLogin do not appear in this text.
		return "UserInfo [userId=" + userId + ", userPhone=" + userPhone
				+ ", userEmail=" + userEmail + ", userNickName=" + userNickName
				+ ", userRegisterDate=" + userRegisterDate + ", userAge="
				+ userAge + ", userGender=" + userGender + ", userGrade="
				+ userGrade + ", userIsEnabled=" + userIsEnabled
				+ ", userIsLocked=" + userIsLocked + ", userLockedDate="
				+ userLockedDate + ", userModifyDate=" + userModifyDate
				+ ", userNotScore=" + userNotScore + ", userNumberOfBook="
				+ userNumberOfBook + ", userNumberOfWork=" + userNumberOfWork
				+ ", userPhotoName=" + userPhotoName + ", userQQ=" + userQQ
				+ ", userType=" + userType + "]";
	}
	
}
