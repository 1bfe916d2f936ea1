/*
 * Immutable pair of a recipe image and name. YouLikeAdpter passes foodImage to the image loader
 * and foodName to a TextView.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 猜你喜欢：食谱图片和名称
 */
public class YouLikeBean {

    private String foodImage;

    private String foodName;

    public YouLikeBean(String foodImage, String foodName) {
        this.foodImage = foodImage;
        this.foodName = foodName;
    }

    public String getFoodImage() {
        return foodImage;
    }

    public String getFoodName() {
        return foodName;
    }
}
