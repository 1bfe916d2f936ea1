/*
 * Holds one preparation step: the ingredients it uses and the instruction text. Both are Strings
 * set by the two-argument constructor and changeable through setters.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 描述：制作步骤的模型
 */

public class MakeStepBean {

    private String ingredients;//食材

    private String makeStep;//制作步骤

    public MakeStepBean(String ingredients, String makeStep) {
        this.ingredients = ingredients;
        this.makeStep = makeStep;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getMakeStep() {
        return makeStep;
    }

    public void setMakeStep(String makeStep) {
        this.makeStep = makeStep;
    }
}
