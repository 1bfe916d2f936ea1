/*
 * Immutable pair of a category icon and a category name, both set once in the constructor.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 食谱分类：图标和名称
 */
public class RecipesClassifyBean {

    /**
     * An int, unlike the String image fields of the other beans; nothing here checks it.
     */
    private int classIcon;

    private String className;

    public RecipesClassifyBean(int classIcon, String className) {
        this.classIcon = classIcon;
        this.className = className;
    }

    public int getClassIcon() {
        return classIcon;
    }

    public String getClassName() {
        return className;
    }
}
