package com.welvomex.superisong.model;

/**
 * A message in the user's inbox. type: 1 system, 2 order, 4 shop. viewStatus 2 means viewed.
 * isEdit and isSelected are the list's own state.
 */
public class Message {

    public boolean isEdit;
    public boolean isSelected;

    private String objectId;
    private int type;
    private int viewStatus;
    private PushMessage data;
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public int getType() {
        return type;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    public PushMessage getData() {
        return data;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
