/*
 * Holder for one food category: its display name, its id and the list of food names that belong
 * under it.
 */
package com.zensaro.weishimei.domain.recipes;

import java.util.ArrayList;

/**
 * 食材分类及其下的食材名称
 */
public class FoodMaterial {

    private String foodType;

    private String foodTypeId;

    /**
     * Returned and set by reference, so a caller that changes the returned list changes this
     * object's state too.
     */
    private ArrayList<String> foodName;

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public String getFoodTypeId() {
        return foodTypeId;
    }

    public void setFoodTypeId(String foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    public ArrayList<String> getFoodName() {
        return foodName;
    }

    public void setFoodName(ArrayList<String> foodName) {
        this.foodName = foodName;
    }
}
