package com.welvomex.superisong.model;

/**
 * A user's feedback and the reply to it ("" while unanswered).
 */
public class Feedback {

    private String content;
    private String reply;
    private String createdAt;
    private String updatedAt;

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
