/*
 * Plain holder for one user in a follower list: token, contact details, profile image and relation
 * flags. Each value has a getter and setter with no logic or validation.
 */
package com.valrara.popxo.entities;

public class FollowersEntity {
    private String authenticationToken;
    /**
     * All boolean flags here default to false when never set.
     */
    private boolean isBlocked;
    private String email;
    private String name;
    private String profileImage;
    private boolean is_facebook_friend;
    private boolean is_invited;
    private String invitedText;
    private boolean isFollowing;
    /**
     * This is a boxed Integer, so unlike the boolean flags it stays null until set, and getUserId
     * can return null.
     */
    private Integer userId;
    private String suggestionMgs;

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * This getter keeps the field's underscore name instead of the isXxx form the other flags use,
     * so any caller must use that exact spelling.
     */
    public boolean is_facebook_friend() {
        return is_facebook_friend;
    }

    public void setIs_facebook_friend(boolean is_facebook_friend) {
        this.is_facebook_friend = is_facebook_friend;
    }

    public boolean is_invited() {
        return is_invited;
    }

    public void setIs_invited(boolean is_invited) {
        this.is_invited = is_invited;
    }

    public String getInvitedText() {
        return invitedText;
    }

    public void setInvitedText(String invitedText) {
        this.invitedText = invitedText;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getSuggestionMgs() {
        return suggestionMgs;
    }

    public void setSuggestionMgs(String suggestionMgs) {
        this.suggestionMgs = suggestionMgs;
    }
}
