/*
 * Data holder for one shared cooking result: image, food and category names, time, cook, the love,
 * good and talk counts, and ids, all as Strings. It can be built empty and filled through setters,
 * or built with the nine-argument constructor. That constructor leaves collectionId, nickName and
 * uid null until their setters run.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 描述：共同制作的效果
 */

public class MakeTogetherBean {

    private String image;//图片资源

    private String foodName;//食物名字

    private String category;//类别名字

    private String makeTime;//制作时间

    private String cook;//烹饪者名字

    private String loveNum;//爱心数量

    private String goodNum;//赞的数量

    private String talkNum;//谈论数量

    /**
     * Set by the full constructor as its last argument. It is separate from collectionId, which
     * only setCollectionId assigns.
     */
    private String id;// 拿到网络上的ID

    private String collectionId;// 拿到网络上的collectionId

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public MakeTogetherBean() {
    }

    /**
     * Argument order is image, foodName, category, makeTime, cook, loveNum, goodNum, talkNum, id.
     * All are Strings, so a wrong order is not caught by the compiler.
     */
    public MakeTogetherBean(String image, String foodName, String category, String makeTime, String cook, String loveNum, String goodNum, String talkNum, String id) {
        this.image = image;
        this.foodName = foodName;
        this.category = category;
        this.makeTime = makeTime;
        this.cook = cook;
        this.loveNum = loveNum;
        this.goodNum = goodNum;
        this.talkNum = talkNum;
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public String getCook() {
        return cook;
    }

    public void setCook(String cook) {
        this.cook = cook;
    }

    public String getLoveNum() {
        return loveNum;
    }

    public void setLoveNum(String loveNum) {
        this.loveNum = loveNum;
    }

    public String getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(String goodNum) {
        this.goodNum = goodNum;
    }

    public String getTalkNum() {
        return talkNum;
    }

    public void setTalkNum(String talkNum) {
        this.talkNum = talkNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Not covered by either constructor; null until setNickName is called.
     */
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Same as nickName: assigned only by setUid.
     */
    private String uid;//作者的id

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
