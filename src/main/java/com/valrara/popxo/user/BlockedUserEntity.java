package com.valrara.popxo.user;

/**
 * One row of the blocked users list: the blocked user's id, name and profile image.
 */
public class BlockedUserEntity {
    private Integer userId;
    private String userName;
    private String userImage;

    public BlockedUserEntity() {

    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
