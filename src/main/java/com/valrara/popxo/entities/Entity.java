/*
 * Base type for feed items: it holds the fields every card shares (ids, creation time, like and
 * save state, slot settings and tracking data) and turns them into the integers and drawables a
 * feed needs. getType picks a view-type number from the concrete subclass's class name plus the
 * isDetail flag, and the category and entityType switches pick icon resources. setEntityData fills
 * the id and date fields from a server JSON object. trackClick sends one click event per call.
 * trackImpression uses the shared duration field across a pair of calls, first as a start
 * timestamp and then as elapsed time.
 */
package com.valrara.popxo.entities;

import android.content.Context;
import android.os.Parcelable;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.community.CommunityItem;
import com.valrara.popxo.entities.community.CommunityPoll;
import com.valrara.popxo.entities.community.CommunityPollImage;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.tracker.CustomTracker;
import com.valrara.popxo.tracker.POPxoTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity is the entityId within one concrete class, and copies come from Object.clone, so every
 * field reference is shared between an entity and its clone.
 */
public abstract class Entity implements Parcelable, Cloneable {

    /**
     * The category switches below compare against these strings exactly and case-sensitively, so
     * "beauty" in lower case falls to the default fashion resources.
     */
    public static final String CATEGORY_BEAUTY = "Beauty";
    public static final String CATEGORY_FOOD = "Food";
    public static final String CATEGORY_LIFESTYLE = "Lifestyle";
    public static final String CATEGORY_RELATIONSHIPS = "Relationships";
    public static final String CATEGORY_RANDOM = "Random";
    public static final String CATEGORY_WORK = "Work";
    public static final String CATEGORY_SEX = "Sex";
    public static final String CATEGORY_WEDDING = "Wedding";
    public static final String CATEGORY_FASHION = "Fashion";
    /**
     * Each icon id is a drawable resource; the Bg constants below point to the same drawables, so
     * the icon and background lookups return equal ids for the same category.
     */
    public static final int CATEGORY_ICON_BEAUTY = R.drawable.ic_beauty_colour;
    public static final int CATEGORY_ICON_FASHION = R.drawable.ic_fashion_colour;
    public static final int CATEGORY_ICON_FOOD = R.drawable.ic_food_colour;
    public static final int CATEGORY_ICON_LIFESTYLE = R.drawable.ic_lifestyle_colour;
    public static final int CATEGORY_ICON_WEDDING = R.drawable.ic_wedding_colour;
    public static final int CATEGORY_ICON_WORK = R.drawable.ic_work_colour;
    public static final int CATEGORY_ICON_RELATIONSHIPS = R.drawable.ic_relationships_colour;
    public static final int CATEGORY_ICON_SEX = R.drawable.ic_sex_colour;
    public static final int CATEGORY_ICON_RANDOM = R.drawable.ic_random_colour;
    public static final int CATEGORY_Bg_BEAUTY = R.drawable.ic_beauty_colour;
    public static final int CATEGORY_Bg_FASHION = R.drawable.ic_fashion_colour;
    public static final int CATEGORY_Bg_FOOD = R.drawable.ic_food_colour;
    public static final int CATEGORY_Bg_LIFESTYLE = R.drawable.ic_lifestyle_colour;
    public static final int CATEGORY_Bg_WEDDING = R.drawable.ic_wedding_colour;
    public static final int CATEGORY_Bg_WORK = R.drawable.ic_work_colour;
    public static final int CATEGORY_Bg_RELATIONSHIPS = R.drawable.ic_relationships_colour;
    public static final int CATEGORY_Bg_SEX = R.drawable.ic_sex_colour;
    public static final int CATEGORY_Bg_RANDOM = R.drawable.ic_random_colour;
    /**
     * Entity type values
     **/
    private static final String TYPE_MYTH = "myth";
    /**
     * Compared case-sensitively against entityType in getFeatureImageResourceId.
     */
    private static final String TYPE_STORY = "story";
    private static final String TYPE_ANNOUNCEMENT = "announcement";
    private static final String TYPE_BRAND_SHOP = "brandshop";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_QUESTION = "question";
    private static final String TYPE_ANSWER = "answer";
    private static final String TYPE_POLL = "poll";
    private static final String TYPE_PRODUCT = "product";
    private static final String TYPE_IMAGE = "image";

    /**
     * View-type numbers returned by getType; the DETAIL_ variants are returned in place of the
     * plain ones when isDetail is set.
     */
    public static final Integer STORY_TYPE = 1;
    public static final Integer VIDEO_TYPE = 3;
    public static final Integer QUESTION_TYPE = 4;
    public static final Integer ANSWER_TYPE = 5;
    public static final Integer COMMENT_TYPE = 6;
    public static final Integer POLL_TYPE = 7;
    public static final Integer POPXO_ERROR_TYPE = 8;
    private static final Integer FOLLOW_BUTTON = 9;
    private static final Integer PRODUCT_TYPE = 13;
    private static final Integer YOUTUBE_TYPE = 15;
    private static final Integer IMAGE_POLL_TYPE = 17;
    private static final Integer TOPIC_TYPE = 18;
    private static final Integer WELCOME_BANNER = 19;
    private static final Integer BRAND_SHOP_TYPE = 20;
    public static final Integer BANNER_TYPE = 21;
    public static final Integer DETAIL_PRODUCT_TYPE = 131;
    public static final Integer DETAIL_QUESTION_TYPE = 41;//4 =>question 1=>detail fragment
    public static final Integer DETAIL_ANSWER_TYPE = 51;// 5=> answer 1=>detail fragment
    public static final Integer DETAIL_IMAGE_TYPE = 221;
    public static final Integer DETAIL_YOUTUBE_TYPE = 151;
    private static final Integer ADMOB_TYPE = 22;
    public static final Integer AMA_TYPE = 23;
    public static final Integer AMA_ANSWERS_TYPE = 24;
    private static final Integer FEATURE_STORY_TYPE = 25;
    private static final Integer SOCIAL_CARD_TYPE = 26;
    private static final Integer CATEGORY_BANNER_TYPE = 27;
    private static final Integer HOROSCOPE_TYPE = 28;
    private static final Integer PERIOD_TRACKER_ENTITY = 32;
    public static final Integer SLOT_ENTITY_VERTICAL = 341;
    public static final Integer SLOT_ENTITY_HORIZONTAL = 342;
    public static final Integer SLOT_ENTITY = 34;
    public static final Integer GREET_ENTITY = 35;
    private static final Integer WIDGET_DYNAMIC_ENTITY = 36;
    private static final Integer WEB_SERIES_TYPE = 37;
    public static final Integer SEE_ALL = 38;
    public static final Integer WEB_SERIES_DETAIL_TYPE = 371;
    private static final String TAG = "Entity";

    /**
     * trackImpression sends nothing while cardType is null, and uses cardLabel as the event label
     * when it is non-empty, otherwise "default".
     */
    public String cardType;
    public String cardLabel;

    /**
     * Boxed, so it stays null until a setter is called, and callers that unbox it must handle that
     * case.
     */
    private Boolean isPopxoTeamMember;

    public String category;
    private String entityId;
    private String remoteEntityId;
    private Date entityCreatedDatetime;
    public String entityType;
    /**
     * Switches getType to the detail view type for the subclasses that have one; cloneEntity
     * clears it on the copy.
     */
    private boolean isDetail = false;
    private String postType;
    private boolean isFollowing = false;
    private String appPostId;
    private String algoVersion;
    private String verb;
    private String reasonText;
    private Integer userId;
    /**
     * isSaved, isLiked and likeCount are boxed Integers and stay null until set, so callers that
     * unbox them must check first.
     */
    private Integer isSaved;
    private Integer isLiked;
    private Integer likeCount;
    private Integer itemType;
    private Integer index;
    /**
     * Both getIsUnsaveId/setIsUnsaveId and getUserStoryId/setUserStoryId read and write this one
     * field; setIsUnsaveId needs a non-null argument because it is unboxed into an int.
     */
    private int userStoryId;
    private boolean isReadMore = false;

    public String getTrackingCategory() {
        return trackingCategory;
    }

    public void setTrackingCategory(String trackingCategory) {
        this.trackingCategory = trackingCategory;
    }

    public String getTrackingEventName() {
        return trackingEventName;
    }

    public void setTrackingEventName(String trackingEventName) {
        this.trackingEventName = trackingEventName;
    }

    private String trackingCategory;
    private String trackingEventName;

    /**
     * -1 means no impression is being timed; while a card is visible it holds the start time in
     * milliseconds, and during the closing trackImpression call it briefly holds the elapsed time
     * before going back to -1.
     */
    public long duration=-1;

    public boolean isReadMore() {
        return isReadMore;
    }

    public void setReadMore(boolean readMore) {
        isReadMore = readMore;
    }

    private boolean isSlotHorizontal = false;

    /**
     * An instance field with a settable default, despite the constant-style name.
     */
    private String TRENDING_INNERFRAGMENT_TYPE="fragment_type";

    private String slotType;
    private String slotCode;
    private String slotapiEndpoint;
    private boolean isOwner = false;

    public String getSlotapiEndpoint() {
        return slotapiEndpoint;
    }

    public void setSlotapiEndpoint(String slotapiEndpoint) {
        this.slotapiEndpoint = slotapiEndpoint;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean owner) {
        isOwner = owner;
    }

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public String getSlotCode() {
        return slotCode;
    }

    public void setSlotCode(String slotCode) {
        this.slotCode = slotCode;
    }

    public boolean isSlotHorizontal() {
        return isSlotHorizontal;
    }

    public void setSlotHorizontal(boolean slotHorizontal) {
        isSlotHorizontal = slotHorizontal;
    }

    public Boolean getPopxoTeamMember() {
        return isPopxoTeamMember;
    }

    public void setPopxoTeamMember(Boolean popxoTeamMember) {
        isPopxoTeamMember = popxoTeamMember;
    }

    public String getTRENDING_INNERFRAGMENT_TYPE() {
        return TRENDING_INNERFRAGMENT_TYPE;
    }

    public void setTRENDING_INNERFRAGMENT_TYPE(String TRENDING_INNERFRAGMENT_TYPE) {
        this.TRENDING_INNERFRAGMENT_TYPE = TRENDING_INNERFRAGMENT_TYPE;
    }

    /**
     * Copies the argument, not this, and marks the copy as non-detail so it maps to the feed view
     * type. Because Entity implements Cloneable, Object.clone succeeds unless a subclass clone
     * throws; in that case the argument itself is returned with its isDetail flag untouched.
     */
    public Entity cloneEntity(Entity entity) {
        try {
            Entity entity_ = entity.clone();
            entity_.setDetail(false);
            return entity_;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entity;
    }


    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }


    @Override
    public boolean equals(Object object) {
        // Rejects null and non-Entity objects before the cast.
        if (!(object instanceof Entity)) {
            return false;
        }
        Entity entity = (Entity) object;
        // Two entities match only when they have the same runtime class and both ids are non-null.
        // A Story with id "7" equals another Story with id "7", but not a VideoCard with id "7".
        // An entity with a null id is not equal even to itself.
        if (getClass() != entity.getClass()||entity.getEntityId()==null || this.getEntityId() == null) {
            return false;
        }
        return Objects.equals(this.getEntityId(), entity.getEntityId());
    }

    @Override
    public int hashCode() {
        // Agrees with equals because equal entities share an id. A null id hashes to 0. Changing
        // entityId while the entity sits in a hash-based collection changes its bucket.
        return Objects.hashCode(getEntityId());
    }


    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getIsSaved() {
        return isSaved;
    }

    public void setIsSaved(Integer isSaved) {
        this.isSaved = isSaved;
    }

    public Integer getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Integer isLiked) {
        this.isLiked = isLiked;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    /**
     * Each subclass defines how another entity's state is merged into this one.
     */
    public abstract void updateEntity(Entity entity);

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public String getAlgoVersion() {
        return algoVersion;
    }

    public void setAlgoVersion(String algoVersion) {
        this.algoVersion = algoVersion;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Date getEntityCreatedDatetime() {
        return entityCreatedDatetime;
    }

    public void setEntityCreatedDatetime(Date createdDatetime) {
        this.entityCreatedDatetime = createdDatetime;
    }

    public String getEntityType() {
        return entityType;
    }

    /**
     * Maps the concrete entity class to the view type used by the feed
     **/
    public Integer getType() {
        // Matches the exact runtime class name, so a subclass that is renamed or moved, or a
        // further subclass of any listed class, falls to the default and is shown as a story. For
        // example, a CommunityQuestion with isDetail true returns DETAIL_QUESTION_TYPE (41), and
        // with isDetail false returns QUESTION_TYPE (4).
        switch (getClass().getName()) {
            case "com.valrara.popxo.entities.Story":
                return STORY_TYPE;
            case "com.valrara.popxo.entities.VideoCard":
                return VIDEO_TYPE;
            case "com.valrara.popxo.entities.YoutubeVideoCard":
                return isDetail ? DETAIL_YOUTUBE_TYPE : YOUTUBE_TYPE;
            case "com.valrara.popxo.entities.ProductCard":
                return isDetail ? DETAIL_PRODUCT_TYPE : PRODUCT_TYPE;
            case "com.valrara.popxo.entities.community.CommunityQuestion":
                return isDetail ? DETAIL_QUESTION_TYPE : QUESTION_TYPE;
            case "com.valrara.popxo.entities.community.CommunityAnswer":
                return isDetail ? DETAIL_ANSWER_TYPE : ANSWER_TYPE;
            case "com.valrara.popxo.entities.community.CommunityComment":
                return COMMENT_TYPE;
            case "com.valrara.popxo.entities.community.CommunityPoll":
                return POLL_TYPE;
            case "com.valrara.popxo.entities.community.CommunityPollImage":
                return IMAGE_POLL_TYPE;
            case "com.valrara.popxo.entities.community.AmaEntity":
                return AMA_TYPE;
            case "com.valrara.popxo.entities.community.AmaAnswerEntity":
                return AMA_ANSWERS_TYPE;
            case "com.valrara.popxo.entities.POPxoError":
                return POPXO_ERROR_TYPE;
            case "com.valrara.popxo.entities.FollowEntity":
                return FOLLOW_BUTTON;
            case "com.valrara.popxo.entities.CategoryHeaderEntity":
                return TOPIC_TYPE;
            case "com.valrara.popxo.entities.WelcomeBannerEntity":
                return WELCOME_BANNER;
            case "com.valrara.popxo.entities.BrandShopEntity":
                return BRAND_SHOP_TYPE;
            case "com.valrara.popxo.entities.BannerEntity":
                return BANNER_TYPE;
            case "com.valrara.popxo.entities.AdmobEntity":
                return ADMOB_TYPE;
            case "com.valrara.popxo.entities.FeatureStoryEntity":
                return FEATURE_STORY_TYPE;
            case "com.valrara.popxo.entities.SocialCardEntity":
                return SOCIAL_CARD_TYPE;
            case "com.valrara.popxo.entities.CategoryBannerEntity":
                return CATEGORY_BANNER_TYPE;
            case "com.valrara.popxo.entities.HoroscopeEntity":
                return HOROSCOPE_TYPE;
            case "com.valrara.popxo.entities.PeriodTrackEntity":
                return PERIOD_TRACKER_ENTITY;
            case "com.valrara.popxo.entities.SlotEntitiy":
                return SLOT_ENTITY;
            case "com.valrara.popxo.entities.GreetEntity":
                return GREET_ENTITY;
            case "com.valrara.popxo.entities.WidgetDynamic":
                return WIDGET_DYNAMIC_ENTITY;
            case "com.valrara.popxo.entities.WebSeriesEntity":
                return isDetail ? WEB_SERIES_DETAIL_TYPE : WEB_SERIES_TYPE;
            case "com.valrara.popxo.entities.SeeAllEntity":
                return SEE_ALL;
            default:
                return STORY_TYPE;
        }
    }

    /**
     * Needs a non-null category, because switching on a null String throws NullPointerException;
     * the static getCategoryImageResource handles null instead. "Fashion" and any unknown category
     * both reach the default fashion icon.
     */
    public int getCategoryImageResourceId() {
        switch (category) {
            case CATEGORY_BEAUTY:
                return CATEGORY_ICON_BEAUTY;
            case CATEGORY_FOOD:
                return CATEGORY_ICON_FOOD;
            case CATEGORY_LIFESTYLE:
                return CATEGORY_ICON_LIFESTYLE;
            case CATEGORY_RELATIONSHIPS:
                return CATEGORY_ICON_RELATIONSHIPS;
            case CATEGORY_RANDOM:
                return CATEGORY_ICON_RANDOM;
            case CATEGORY_WORK:
                return CATEGORY_ICON_WORK;
            case CATEGORY_SEX:
                return CATEGORY_ICON_SEX;
            case CATEGORY_WEDDING:
                return CATEGORY_ICON_WEDDING;
            default:
                return CATEGORY_ICON_FASHION;
        }
    }

    public static int getCategoryImageResource(String category) {
        // Null category maps to the fashion icon, the same as an unrecognised name.
        if (category == null) {
            return CATEGORY_ICON_FASHION;
        }
        switch (category) {
            case CATEGORY_BEAUTY:
                return CATEGORY_ICON_BEAUTY;
            case CATEGORY_FOOD:
                return CATEGORY_ICON_FOOD;
            case CATEGORY_LIFESTYLE:
                return CATEGORY_ICON_LIFESTYLE;
            case CATEGORY_RELATIONSHIPS:
                return CATEGORY_ICON_RELATIONSHIPS;
            case CATEGORY_RANDOM:
                return CATEGORY_ICON_RANDOM;
            case CATEGORY_WORK:
                return CATEGORY_ICON_WORK;
            case CATEGORY_SEX:
                return CATEGORY_ICON_SEX;
            case CATEGORY_WEDDING:
                return CATEGORY_ICON_WEDDING;
            default:
                return CATEGORY_ICON_FASHION;
        }
    }

    public static int getCategoryBgResource(String category) {
        // Same mapping as getCategoryImageResource but through the Bg constants; since those name
        // the same drawables, both methods return equal ids for the same input.
        if (category == null) {
            return CATEGORY_Bg_FASHION;
        }
        switch (category) {
            case CATEGORY_BEAUTY:
                return CATEGORY_Bg_BEAUTY;
            case CATEGORY_FOOD:
                return CATEGORY_Bg_FOOD;
            case CATEGORY_LIFESTYLE:
                return CATEGORY_Bg_LIFESTYLE;
            case CATEGORY_RELATIONSHIPS:
                return CATEGORY_Bg_RELATIONSHIPS;
            case CATEGORY_RANDOM:
                return CATEGORY_Bg_RANDOM;
            case CATEGORY_WORK:
                return CATEGORY_Bg_WORK;
            case CATEGORY_SEX:
                return CATEGORY_Bg_SEX;
            case CATEGORY_WEDDING:
                return CATEGORY_Bg_WEDDING;
            default:
                return CATEGORY_Bg_FASHION;
        }
    }

    public String getRemoteEntityId() {
        return remoteEntityId;
    }

    public void setRemoteEntityId(String remoteEntityId) {
        this.remoteEntityId = remoteEntityId;
    }

    public int getFeatureImageResourceId() {
        // entityType must be non-null for the string switch. Story and video get their own icons;
        // brandshop, product and announcement share the shop icon; every other value, listed or
        // not, gets the hangout icon.
        switch (entityType) {
            case TYPE_STORY:
                return R.drawable.read_icon;

            case TYPE_VIDEO:
                return R.drawable.video_icon;

            case TYPE_BRAND_SHOP:
            case TYPE_PRODUCT:
            case TYPE_ANNOUNCEMENT:
                return R.drawable.shop_icon;

            case TYPE_ANSWER:
            case TYPE_QUESTION:
            case TYPE_MYTH:
            case TYPE_POLL:
            case TYPE_IMAGE:
            default:
                return R.drawable.hangout_icon;
        }
    }

    public void trackClick(Context context, String feedName) {
        // A HashMap accepts null values, so a missing category, remote id or user id is sent as a
        // null entry rather than skipped.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("category", this.category);
        paramMap.put("entity_id", this.getRemoteEntityId());
        paramMap.put("entity_type", this.entityType);
        paramMap.put("user_id", AuthenticationManager.getUserId(context));
        paramMap.put("feed_name", feedName);
        paramMap.put("model", android.os.Build.MODEL);
        paramMap.put("manufacturer", android.os.Build.MANUFACTURER);
        paramMap.put("device", android.os.Build.DEVICE);
        paramMap.put("app_version", "8.2.0");
        paramMap.put("os_version", android.os.Build.VERSION.RELEASE);
        // Reads the stored tracking profile id, or an empty string when none is saved.
        paramMap.put("profile_id", PopXoPreference.getString(context, "tracking_profile_id", ""));

        // The CommunityPollImage test comes before the CommunityPoll one, so an object that is
        // both is reported as "yes".
        if (this instanceof CommunityPollImage) {
            paramMap.put("post_with_image", "yes");
        } else if (this instanceof CommunityPoll) {
            paramMap.put("post_with_image", "no");
        }
        // Runs after the poll checks and overwrites post_with_image for questions: "yes" when a
        // compressed image is attached, otherwise "no".
        if (this instanceof CommunityQuestion)
            paramMap.put("post_with_image", ((CommunityQuestion) this).getPostedCompressedImage() != null ? "yes" : "no");

        // The verb is sent under the api_endpoint key, and only when it is non-empty.
        if (this.getVerb() != null && !this.getVerb().equalsIgnoreCase("")) {
            paramMap.put("api_endpoint", this.getVerb());
        }
        // The algorithm version is sent under the error_code key, and only when it is non-empty.
        if (this.getAlgoVersion() != null && !this.getAlgoVersion().equalsIgnoreCase("")) {
            paramMap.put("error_code", this.getAlgoVersion());
        }
        // Sent with the application context and the event name "Click".
        POPxoTracker.getInstance(context).addEvent(context.getApplicationContext(), "Click", paramMap);
        Log.d(TAG, "TRACKING CLICK -\ttype: " + entityType +
                "\tcategory: " + category +
                "\tentity_id: " + entityId +
                "\tremote_id: " + remoteEntityId);
    }

    /**
     * Track feed impression: the first call starts timing, the next one sends
     * the impression if it lasted between 500 ms and 60 s.
     */
    public void trackImpression(Context context, boolean isLocalBroadCast, String innerFragmentType,Entity entity, CustomTracker customTracker) {
            // Repeated broadcast calls while timing keep the first start time, so the measured
            // span runs from when the card first appeared.
            if (isLocalBroadCast) {
                if (duration == -1) {
                    duration = System.currentTimeMillis();
                }
            } else {
                // A closing call with no start recorded does nothing. For example, a start at
                // 10,000 and a close at 12,300 give 2,300 ms, which is sent; a close at 10,200
                // gives 200 ms and is dropped, as is anything over 60,000 ms.
                if (duration != -1) {
                    this.duration = System.currentTimeMillis() - duration;
                    if (this.duration<=60000&&this.duration >= 500 && cardType!=null) {
                        // Stays empty unless the slot branch fills it; the other branch sends
                        // lable1 as the label instead.
                        String labels="";
                        String lable1="";
                        // The timing and cardType come from this, but the labels come from the
                        // entity argument, which may be a different object.
                        lable1=(this.cardLabel !=null && !this.cardLabel.equalsIgnoreCase("")) ? this.cardLabel : "default";
                        // Slot entities are labelled by their first carousel item only. An empty
                        // list falls through to the branch below.
                        if(entity instanceof SlotEntitiy && ((SlotEntitiy) entity).getCarouselDataList()!=null && !((SlotEntitiy) entity).getCarouselDataList().isEmpty()){
                            // Only the first carousel item decides the label. A video gives the
                            // slot message plus " - Video" and the video id; a story gives " -
                            // Story" and its text URL; anything else gives the bare message and
                            // its id.
                            if(((SlotEntitiy) entity).getCarouselDataList().get(0) instanceof YoutubeVideoCard){
                                lable1 = ((SlotEntitiy) entity).getMessage() + " - " + "Video";
                                labels = ((SlotEntitiy) entity).getCarouselDataList().get(0).getEntityId();
                            } else if(((SlotEntitiy) entity).getCarouselDataList().get(0) instanceof Story){
                                lable1 = ((SlotEntitiy) entity).getMessage() + " - " + "Story";
                                labels = ((Story) ((SlotEntitiy) entity).getCarouselDataList().get(0)).getStoryTextUrl();
                            } else{
                                lable1 = ((SlotEntitiy) entity).getMessage();
                                labels = ((SlotEntitiy) entity).getCarouselDataList().get(0).getEntityId();
                            }
                            // duration now holds the elapsed milliseconds, not the start time.
                            Log.d("Impressions_tracker", "TRACKING -\tcategory: " + lable1 + "\tactionImpression" +"\tlabels"+labels +"\tduration"+duration);
                            customTracker.sendEventOnAllPlateforms( lable1, "Impression", labels, "");
                        }else {
                            // Videos and stories fall back to this entity's id when their own
                            // value is null. A CommunityItem's id is used even when null. Any
                            // other type keeps cardLabel or "default". The event category here is
                            // cardType, not the slot message.
                            if (entity instanceof YoutubeVideoCard) {
                                lable1 = ((YoutubeVideoCard) entity).getEntityId() != null ? ((YoutubeVideoCard) entity).getEntityId() : this.entityId;
                            } else if (entity instanceof Story) {
                                lable1 = ((Story) entity).getStoryTextUrl() != null ? ((Story) entity).getStoryTextUrl() : this.entityId;
                            } else if(entity instanceof CommunityItem) {
                                lable1 = ((CommunityItem) entity).getPopXoCommunityItemId();
                            }
                            Log.d("Impressions_tracker", "TRACKING -\tcategory: " + this.cardType + "\tactionImpression" + "\tlabels" + lable1 + "\tduration" + duration);
                            customTracker.sendEventOnAllPlateforms(this.cardType, "Impression", lable1, "");
                        }
                    }
                    // Resets after every closing call, whether or not an event was sent, so the
                    // next broadcast starts a fresh timing.
                    duration = -1;
                }
            }
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Alias of getUserStoryId over the same field.
     */
    public Integer getIsUnsaveId() {
        return userStoryId;
    }

    public void setIsUnsaveId(Integer userStoryId) {
        this.userStoryId = userStoryId;
    }


    public int getUserStoryId() {
        return userStoryId;
    }

    public void setUserStoryId(int userStoryId) {
        this.userStoryId = userStoryId;
    }


    public String getAppPostId() {
        return appPostId;
    }

    public void setAppPostId(String appPostId) {
        this.appPostId = appPostId;
    }


    @Override
    public Entity clone() throws CloneNotSupportedException {
        return (Entity) super.clone();
    }


    public static void setEntityData(Entity entity, JSONObject object) throws JSONException {

        // "id" wins over "entity_id" for entityId. For {"id":"12","entity_id":"abc"} entityId is
        // "12" and remoteEntityId is "abc"; for {"entity_id":"abc"} both are "abc". With neither
        // key, entityId keeps its earlier value.
        if (object.has("id")) {
            entity.setEntityId(object.getString("id"));
        } else if (object.has("entity_id")) {
            entity.setEntityId(object.getString("entity_id"));
        }

        if (object.has("entity_id")) {
            entity.setRemoteEntityId(object.getString("entity_id"));
        }

        // userStoryId is left unchanged when the key is absent.
        if (object.has("user_story_id")) {
            entity.setUserStoryId(object.getInt("user_story_id"));
        }

        // A new formatter is created on each call and parses with the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // An unparseable published_at falls back to the current time. A missing key makes
        // getString throw JSONException, which is not caught here, so it reaches the caller after
        // the id fields have already been set.
        try {
            entity.setEntityCreatedDatetime(format.parse(object.getString("published_at")));
        } catch (ParseException e) {
            e.printStackTrace();
            entity.setEntityCreatedDatetime(new Date());
        }
    }

}
