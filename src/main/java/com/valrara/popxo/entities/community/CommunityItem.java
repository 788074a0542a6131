/*
 * Abstract base for feed items, holding the text, main user, answer count, anonymity, owner and
 * ended flags shared by AMAs, answers and comments. The creation date and item id are not stored
 * here. They pass through to Entity's entity creation datetime and remote entity id, so the
 * item-named and entity-named accessors read and write the same values.
 */
package com.valrara.popxo.entities.community;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.helper.DateTimeHelper;
import com.valrara.popxo.user.User;

import java.util.Date;

public abstract class CommunityItem extends Entity {

    /**
     * Public so that subclass parcel code can read and assign it directly, bypassing the setter.
     */
    public String itemMainText;
    public Date itemCreatedDateTime;
    public User popXoCommunityItemMainUser;
    /**
     * Boxed, so it is null until set; answers store their comment count here.
     */
    private Integer numberOfAnswers;
    private String slug;
    private boolean isAnonymous;
    private boolean questionIsOwner;
    private String tagText;
    private static final String TAG = "PopXoCommunityItem";
    private boolean isEnded;

    public Date getItemCreatedDateTime() {
        return getEntityCreatedDatetime();
    }

    public String getItemMainText() {
        return itemMainText;
    }

    public Integer getNumberOfAnswers() {
        return numberOfAnswers;
    }

    public String getPopXoCommunityItemId() {
        return getRemoteEntityId();
    }

    public User getPopXoCommunityItemMainUser() {
        return popXoCommunityItemMainUser;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isAnonymous() { return isAnonymous; }

    public boolean isQuestionIsOwner() { return questionIsOwner; }

    public boolean isEnded() {
        return isEnded;
    }

    public void setAnonymous(boolean anonymous) { isAnonymous = anonymous; }

    public void setEnded(boolean ended) {
        isEnded = ended;
    }

    public void setItemCreatedDateTime(Date itemCreatedDateTime) {
        setEntityCreatedDatetime(itemCreatedDateTime);
    }

    public void setItemMainText(String itemMainText) {
        this.itemMainText = itemMainText;
    }

    public void setNumberOfAnswers(Integer numberOfAnswers) {
        this.numberOfAnswers = numberOfAnswers;
    }

    public void setPopXoCommunityItemId(String popXoCommunityItemId) {
        setRemoteEntityId(popXoCommunityItemId);
    }

    public void setPopXoCommunityItemMainUser(User popXoCommunityItemMainUser) {
        this.popXoCommunityItemMainUser = popXoCommunityItemMainUser;
    }

    public void setQuestionIsOwner(boolean questionIsOwner) {
        this.questionIsOwner = questionIsOwner;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    /**
     * With withDuration, passes the milliseconds since creation to DateTimeHelper, for example
     * 90000 for an item created a minute and a half ago. Otherwise it returns Date.toString() in
     * the default time zone. It throws NullPointerException when no creation date is set.
     */
    public String getItemCreatedDateTime(boolean withDuration)
    {
        if (withDuration)
        {
            return DateTimeHelper.getDurationInString(new Date().getTime() - getItemCreatedDateTime().getTime());
        }
        else
        {
            return getItemCreatedDateTime().toString();
        }
    }
}
