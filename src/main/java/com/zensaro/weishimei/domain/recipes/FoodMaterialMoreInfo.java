/*
 * Holds one food name; with no setter or constructor, only reflection-based parsing fills it.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 某一分类下的食材，由Gson解析
 */
public class FoodMaterialMoreInfo {

    private String foodName;

    public String getFoodName() {
        return foodName;
    }
}
