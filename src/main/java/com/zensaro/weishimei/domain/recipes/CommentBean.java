/*
 * Immutable holder for one recipe comment: the commenter's photo name, nickname and comment text.
 * All three are set once in the constructor and read back through getters.
 */
package com.zensaro.weishimei.domain.recipes;

/**
 * 食谱评论：头像、昵称、评论内容
 */
public class CommentBean {

    private String photoName;

    private String nickName;

    private String content;

    /**
     * No value is checked, so nulls pass straight through to the getters.
     */
    public CommentBean(String photoName, String nickName, String content) {
        this.photoName = photoName;
        this.nickName = nickName;
        this.content = content;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }
}
