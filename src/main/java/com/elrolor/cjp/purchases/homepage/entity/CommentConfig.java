/*
 * Carries what a comment box needs: the clicked item, the comment position, whether it is a public
 * comment or a reply, and the reply target.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class CommentConfig {
    public enum Type {
        PUBLIC("public"), REPLY("reply");
        private String value;
        private Type(String value) {
            this.value = value;
        }
    }

    public int commentPosition;
    public Type commentType;
    public String replyName;
    public long reply_user_id;
    public int position;//点击的item顺序

    /**
     * Builds a debug line; a null replyName prints as an empty string rather than "null".
     */
    @Override public String toString() {
        String replyUserStr = "";
        if (replyName!=null){
            replyUserStr= replyName;
        }
        return "position = " + position + "; commentPosition = " + commentPosition + "; commentType " +
                "＝ " + commentType + "; replyUser = " + replyUserStr;
    }
}
