/*
 * Holds four String values for one entry (food image, head, nickname and evaluate), set together
 * by the constructor and changeable through setters.
 */
package com.zensaro.weishimei.domain.recipes;

public class ToMakeBean {

    private String foodImage;

    private String head;

    private String nickName;

    private String evaluate;

    /**
     * The third parameter is named niceName but is stored in nickName. There is no no-arg
     * constructor.
     */
    public ToMakeBean(String foodImage, String head, String niceName, String evaluate) {
        this.foodImage = foodImage;
        this.head=head;
        this.nickName = niceName;
        this.evaluate=evaluate;
    }

    public String getFoodImage() {
        return foodImage;
    }

    public void setFoodImage(String foodImage) {
        this.foodImage = foodImage;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }
}
