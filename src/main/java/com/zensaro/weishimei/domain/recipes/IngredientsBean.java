/*
 * Holds one ingredient name and its amount, both as free text, set together by the constructor and
 * changeable through setters. Because the amount is a String, units or ranges pass through
 * unchanged.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 描述:菜谱的食材模型
 */

public class IngredientsBean {

    private String ingredients;//食材

    private String ingredientsNumber;//食材的数量

    public IngredientsBean(String ingredients, String ingredientsNumber) {
        this.ingredients = ingredients;
        this.ingredientsNumber = ingredientsNumber;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getIngredientsNumber() {
        return ingredientsNumber;
    }

    public void setIngredientsNumber(String ingredientsNumber) {
        this.ingredientsNumber = ingredientsNumber;
    }
}
