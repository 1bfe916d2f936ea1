/*
 * Data holder for one recently recommended recipe card. Difficulty and cooking tool are stored as
 * int codes, while the other values, including the step count and the like counts, are Strings.
 * The ten-argument constructor fills everything except uid, which is set only through setUid.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 描述：菜谱的最近推荐模型
 */

public class LatestRecommendBean {

    private String id;//菜的ID

    private String foodImage;//菜的图片

    /**
     * An int code with no range check here; any int is stored as given.
     */
    private int difficult;//烹饪的难度

    private String foodName;//菜名

    private String stepNum;//步骤数量

    /**
     * Also an int code, stored without a check.
     */
    private int machine;//制作的工具

    private String cookName;//烹饪者名字

    private String cookTime;//烹饪时间

    private String goodNum;//点赞数量

    private String loveNum;//爱心数量

    /**
     * Parameter order is id, image, difficulty, name, step count, tool, cook name, cook time, good
     * count, love count. difficult and machine are the only int arguments, so swapping two
     * neighbouring String arguments still compiles.
     */
    public LatestRecommendBean(String id, String foodImage, int difficult, String foodName, String stepNum, int machine, String cookName, String cookTime, String goodNum, String loveNum) {
        this.id = id;
        this.foodImage = foodImage;
        this.difficult = difficult;
        this.foodName = foodName;
        this.stepNum = stepNum;
        this.machine = machine;
        this.cookName = cookName;
        this.cookTime = cookTime;
        this.goodNum = goodNum;
        this.loveNum = loveNum;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFoodImage() {
        return foodImage;
    }

    public void setFoodImage(String foodImage) {
        this.foodImage = foodImage;
    }

    public int getDifficult() {
        return difficult;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getStepNum() {
        return stepNum;
    }

    public void setStepNum(String stepNum) {
        this.stepNum = stepNum;
    }

    public int getMachine() {
        return machine;
    }

    public void setMachine(int machine) {
        this.machine = machine;
    }

    public String getCookName() {
        return cookName;
    }

    public void setCookName(String cookName) {
        this.cookName = cookName;
    }

    public String getCookTime() {
        return cookTime;
    }

    public void setCookTime(String cookTime) {
        this.cookTime = cookTime;
    }

    public String getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(String goodNum) {
        this.goodNum = goodNum;
    }

    public String getLoveNum() {
        return loveNum;
    }

    public void setLoveNum(String loveNum) {
        this.loveNum = loveNum;
    }

    /**
     * Declared after the accessors and left out of the constructor, so it stays null until setUid
     * is called.
     */
    private String uid;//作者的id

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
