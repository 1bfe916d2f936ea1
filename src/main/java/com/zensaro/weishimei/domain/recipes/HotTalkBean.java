/*
 * Plain data holder for one hot discussion topic shown with recipes. Every field is a String,
 * including the counts and the date, so no numeric parsing or formatting happens here. Values
 * arrive through the eight-argument constructor and can be changed through the setters.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 描述: 菜谱的热门话题模型
 */

public class HotTalkBean {

    private String id;//话题的ID

    private String talkImage;//话题的图片

    private String talkTheme;//话题的主题

    /**
     * Kept as text, like the other counts, so callers convert it themselves when arithmetic is
     * needed.
     */
    private String talkPeople;//参与的人数

    private String talkDate;//参与时间

    private String collectNum;//收藏的数量

    private String goodNum;//点赞的数量

    private String talkNum;//谈论的数量

    /**
     * Argument order matches the field order: id, image, theme, people, date, then the collect,
     * good and talk counts. There is no no-arg constructor, so every instance needs all eight
     * values up front.
     */
    public HotTalkBean(String id, String talkImage, String talkTheme, String talkPeople, String talkDate, String collectNum, String goodNum, String talkNum) {
        this.id = id;
        this.talkImage = talkImage;
        this.talkTheme = talkTheme;
        this.talkPeople = talkPeople;
        this.talkDate = talkDate;
        this.collectNum = collectNum;
        this.goodNum = goodNum;
        this.talkNum = talkNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTalkImage() {
        return talkImage;
    }

    public void setTalkImage(String talkImage) {
        this.talkImage = talkImage;
    }

    public String getTalkTheme() {
        return talkTheme;
    }

    public void setTalkTheme(String talkTheme) {
        this.talkTheme = talkTheme;
    }

    public String getTalkPeople() {
        return talkPeople;
    }

    public void setTalkPeople(String talkPeople) {
        this.talkPeople = talkPeople;
    }

    public String getTalkDate() {
        return talkDate;
    }

    public void setTalkDate(String talkDate) {
        this.talkDate = talkDate;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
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
}
