/*
 * Carries one cooking work as shown to a user: its id, name, description, image, style and like,
 * collection and comment counts, along with the author's nickname and avatar. It also holds a
 * collection record's id and date and two per-user flags. Fields are touched only through getters
 * and setters, with no checks, so strings stay null and counts stay 0 until set.
 */
package com.zensaro.weishimei.domain.user;

public class MyWork {
	private String collectionId;	//收藏id
	private String create_date; 	//收藏创建时间
	/**
	 * Like iscollect below, this is kept as a String rather than a boolean, and nothing here
	 * limits which values it holds. Callers that set and read it must use the same encoding.
	 */
	private String isliske;			//该用户是否点赞过这个作品
	private String iscollect;		//该用户是否收藏过这个作品
	
	private String styleOfCooking;	//菜式（川菜、鲁菜...）
	private String workImageUrl;	//作品图片
	private String nickName;		//用户昵称
	/**
	 * Counts are primitive longs, so an unset count reads 0 and looks the same as a real zero.
	 */
	private long praises;			//点赞量
	private String photoName;		//用户头像
	private String worksId;			//作品id
	private String worksName;		//作品名称
	private String workDescribe;	//作品描述
	private long collections;		//收藏量
	private long comments;			//评论量
	
	public String getStyleOfCooking() {
		return styleOfCooking;
	}

	public void setStyleOfCooking(String styleOfCooking) {
		this.styleOfCooking = styleOfCooking;
	}

	public String getWorkImageUrl() {
		return workImageUrl;
	}

	public void setWorkImageUrl(String workImageUrl) {
		this.workImageUrl = workImageUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getPraises() {
		return praises;
	}

	public void setPraises(long praises) {
		this.praises = praises;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getWorksId() {
		return worksId;
	}

	public void setWorksId(String worksId) {
		this.worksId = worksId;
	}

	public String getWorksName() {
		return worksName;
	}

	public void setWorksName(String worksName) {
		this.worksName = worksName;
	}

	public String getWorkDescribe() {
		return workDescribe;
	}

	public void setWorkDescribe(String workDescribe) {
		this.workDescribe = workDescribe;
	}

	public long getCollections() {
		return collections;
	}

	public void setCollections(long collections) {
		this.collections = collections;
	}

	public long getComments() {
		return comments;
	}

	public void setComments(long comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// The text is labelled "MyWorks" and leaves out collectionId, create_date, isliske and
		// iscollect. Logs built from it will not show the collection record or the per-user flags.
		return "MyWorks [styleOfCooking=" + styleOfCooking + ", workImageUrl="
				+ workImageUrl + ", nickName=" + nickName + ", praises="
				+ praises + ", photoName=" + photoName + ", worksId="
				+ worksId + ", worksName=" + worksName + ", workDescribe="
				+ workDescribe + ", collections=" + collections + ", comments="
				+ comments + "]";
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getIsliske() {
		return isliske;
	}

	public void setIsliske(String isliske) {
		this.isliske = isliske;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}
	
}
