/*
 * Immutable row model for a featured recipe: author id, recipe id, image, recipe name, author
 * name, like text and making time. Every field is set once in the constructor and has no setter.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 精选食谱
 */
public class NiceRecipesBean {

    private String Uid;//作者id

    private String id;//食谱id

    private String foodImage;

    private String foodName;

    private String makerName;

    /**
     * HomeFragment fills this and makeTime with display-ready labels rather than raw values. For
     * example, a save count of 12 arrives as "12人收藏", and the time arrives prefixed with "制作时间:".
     */
    private String likeNum;

    private String makeTime;

    public NiceRecipesBean(String Uid, String id, String foodImage, String foodName,
                           String makerName, String likeNum, String makeTime) {
        this.Uid = Uid;
        this.id = id;
        this.foodImage = foodImage;
        this.foodName = foodName;
        this.makerName = makerName;
        this.likeNum = likeNum;
        this.makeTime = makeTime;
    }

    public String getUid() {
        return Uid;
    }

    public String getId() {
        return id;
    }

    public String getFoodImage() {
        return foodImage;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getMakerName() {
        return makerName;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getMakeTime() {
        return makeTime;
    }
}
