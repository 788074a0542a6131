/*
 * Represents a story card in the feed as an Entity subtype. getStoryFromJSONObject fills it from
 * an API JSON object, and writeToParcel and the Parcel constructor carry it between Android
 * components, so the two must read and write the same values in the same order. shareStory records
 * tracking events, then either builds a Branch short link asynchronously through branchioShare or
 * shares plain formatted text, depending on a stored preference. saveStory posts a bookmark for
 * the story through the shared Volley queue and reports the outcome to the caller's listener.
 * updateEntity merges only per-user state from a fresher copy into an existing instance.
 */
package com.valrara.popxo.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.helper.DateTimeHelper;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.tracker.CustomTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//concrete entity class for Story
public class Story extends Entity
{
    /**
     * Used only as the log tag in saveStory's error handler.
     */
    private static final String TAG = "Story";

    private String storyTitle;
    private String authorName;
    private String authorImage;
    private String authorDesignation;
    /**
     * getStoryFromJSONObject never fills this field; only its setter and the Parcel constructor
     * do.
     */
    private String notificationImageUrl;
    private String originalStoryFeedImageUrl;
    private String originalImageUrl;
    private String storyTextUrl;
    /**
     * Kept equal to the inherited user id, because setAuthorProfileId writes both.
     */
    private Integer authorProfileId;
    private String storyDescription;

    /**
     * slug and issticky are set only through their setters. Neither is read from JSON here or
     * written to the parcel, so both come back as Java defaults after a parcel round trip.
     */
    private String slug;
    private boolean issticky;
    /**
     * True only when the API sent open_in_web_view_for_android as true. It crosses the parcel as 1
     * or 0.
     */
    private boolean openinwebview;

    /**
     * Defaults for every story built with this constructor. getStoryFromJSONObject later replaces
     * the post type with the JSON value.
     */
    public Story()
    {
        setPostType("wordpress_post");
        this.entityType = "story";
        this.cardType = "Story Card";
    }

    //share story, through a Branch link when enabled in the preferences
    public static void shareStory(Context context, CustomTracker tracker, String entityId,
                                  String canonicalIdentifier, String postTitle,
                                  String story_share_text,
                                  String storyImageUrl, String category, String source,
                                  String postDescription)
    {
        // This URL, built from the entity id, is what the share-fab tracking event receives.
        String URL = "http://m.stories.example/image/" + entityId;
        tracker.sendShareStoryFab(URL);

        //send post share events
        Entity postShare = new Story();
        // A throwaway Story carries only the id and category into the share event.
        postShare.setEntityId(entityId);
        postShare.setCategory(category);
        // Integer.parseInt throws NumberFormatException when entityId is not a decimal integer,
        // and that happens before any share UI opens.
        tracker.sendStoryShared(Integer.parseInt(entityId), category, source, postShare,
                "Story");

        ShareBuilder shareBuilder = new ShareBuilder(context);

        // The preference defaults to true, so Branch links are used unless share_with_branch has
        // been stored as false.
        if (PopXoPreference.getBoolean(context,"share_with_branch",true)) {
            branchioShare(shareBuilder, context, canonicalIdentifier, postTitle, story_share_text,
                    storyImageUrl, postDescription);
        } else {
            //default share
            shareBuilder.setSharingText(String.format(context.getResources().getString(
                    R.string.share_story_text),
                    postTitle, story_share_text));
            // The text set above fills share_story_text's placeholders with postTitle, then
            // story_share_text, and share() then opens the share flow at once.
            shareBuilder.share();
        }
    }

    //share story via branch
    private static void branchioShare(ShareBuilder shareBuilder, Context context,
                                      String entityId, String postTitle,
                                      String story_share_text,
                                      String storyImageUrl,
                                      String postDescription)
    {

        // The canonical identifier is the caller's canonicalIdentifier, which arrives here under
        // the parameter name entityId. story_share_text is stored both as the deep_link_url
        // metadata and, below, as the $desktop_url control parameter.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(entityId)
                .setTitle(postTitle)
                .setContentDescription(postDescription)
                .setContentImageUrl(storyImageUrl)
                .addContentMetadata("deep_link_url",story_share_text)
                ;

        // The stage is the current user's role from AuthenticationManager, so each generated link
        // records who shared it by role. The channel, feature and tag are fixed strings.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("app")
                .setFeature("story-share")
                .setStage(AuthenticationManager.getUserRole(context))
                .addTag("organic-installs")
                .addControlParameter("$desktop_url", story_share_text);

        // generateShortUrl is asynchronous, so the share sheet opens only inside this callback.
        // When error is non-null nothing is shared and its message is shown.
        branchUniversalObject.generateShortUrl(context, linkProperties,
                new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    shareBuilder.setSharingText(
                            context.getResources().getString(R.string.checkout_story_share)
                                    + " " +  url);
                    shareBuilder.share();

                    Log.i("MyApp","got my Branch link to share: " + url);
                } else {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Throws JSONException when a required key is missing or has the wrong type: title, post_type,
     * Meta_Description, author_profile_name, author_profile_image, author_designation,
     * author_profile_id, remote_url, is_liked, notification_image.original.url, category or
     * is_saved. Only likes_count, following, reason_text, verb, open_in_web_view_for_android and
     * is_owner may be absent.
     */
    public static Story getStoryFromJSONObject(JSONObject jsonObject) throws JSONException
    {
        Story story = new Story();
        // The inherited setEntityData runs first, and the story keys below are then read onto the
        // same object.
        setEntityData(story,jsonObject);
        story.setStoryTitle(jsonObject.getString("title"));
        // post_type from the response replaces the "wordpress_post" default set by the
        // constructor.
        story.setPostType(jsonObject.getString("post_type"));
        story.setStoryDescription(jsonObject.getString("Meta_Description"));
        story.setAuthorName(jsonObject.getString("author_profile_name"));
        story.setAuthorImage(jsonObject.getString("author_profile_image"));
        story.setAuthorDesignation(jsonObject.getString("author_designation"));
        // setAuthorProfileId also sets the inherited user id to the same value.
        story.setAuthorProfileId(jsonObject.getInt("author_profile_id"));
        story.setStoryTextUrl(jsonObject.getString("remote_url"));
        story.setIsLiked(jsonObject.getInt("is_liked"));
        // A missing likes_count means a count of 0.
        story.setLikeCount(jsonObject.has("likes_count") ?
                jsonObject.getInt("likes_count") : 0);
        // Both image fields take the same original URL, and each setter passes it through
        // Utils.getCustomUrl.
        story.setOriginalImageUrl(jsonObject.getJSONObject("notification_image")
                .getJSONObject("original").getString("url"));
        story.setOriginalStoryFeedImageUrl(jsonObject.getJSONObject("notification_image")
                .getJSONObject("original").getString("url"));
        // Only the first category is kept, and an empty array gives an empty string. For example,
        // ["beauty","fashion"] yields "beauty".
        story.setCategory(jsonObject.getJSONArray("category").length() > 0 ?
                jsonObject.getJSONArray("category").getString(0) : "");
        story.setIsSaved(jsonObject.getInt("is_saved"));

        // Without a following key, the flag keeps whatever default the base class holds.
        if (jsonObject.has("following")) {
            story.setFollowing(jsonObject.getBoolean("following"));
        }
        // A missing reason_text or verb becomes an empty string rather than staying unset.
        if (jsonObject.has("reason_text")) {
            story.setReasonText(jsonObject.getString("reason_text"));
        }
        else {
            story.setReasonText("");
        }
        if (jsonObject.has("verb")) {
            story.setVerb(jsonObject.getString("verb"));
        }
        else {
            story.setVerb("");
        }

        // An absent key gives false, and so does a present key holding false.
        boolean opneinWebView = (jsonObject.has("open_in_web_view_for_android") &&
                jsonObject.getBoolean("open_in_web_view_for_android"));
        story.setOpeninwebview(opneinWebView);

        // The double negation means the story is owned only when is_owner is present and equals 1.
        // For example, 1 gives true, while 0, 2 or a missing key give false.
        boolean isOwner = !(!jsonObject.has("is_owner") ||
                jsonObject.getInt("is_owner") != 1);
        story.setIsOwner(isOwner);

        return story;
    }


    /**
     * Asynchronous: the request is only queued here, and the result arrives either on listener or
     * in the error handler below.
     */
    public static void saveStory(Context context, CustomTracker tracker, String storyId,
                                 String entityId, String storyTitle,
                                 String authorName, String authorImage, String storyImageUrl,
                                 POPxoResponseListener listener)
    {
        tracker.sendSaveStoryFab(storyImageUrl);
        JSONObject bookmarkJsonObject = new JSONObject();
        try {
            // The image key carries the author's image, while URL carries the story image,
            // matching the parameters the caller passes.
            bookmarkJsonObject.put("auth_token",AuthenticationManager
                    .getAuthenticationToken(context));
            bookmarkJsonObject.put("story_id",storyId);
            bookmarkJsonObject.put("title",storyTitle);
            bookmarkJsonObject.put("author",authorName);
            bookmarkJsonObject.put("image",authorImage);
            bookmarkJsonObject.put("entity_id",entityId);
            bookmarkJsonObject.put("entity_type","wordpress_post");
            bookmarkJsonObject.put("URL",storyImageUrl);


        }
        catch (JSONException e) {
            // A JSONException is only printed. The request is still sent with whichever fields
            // were added before the failure.
            e.printStackTrace();
        }

        String postFeatureTagUrl = "https://api.stories.example/api/v4/user_stories";
        POPxoJsonObjectRequest req = new
                POPxoJsonObjectRequest(context, Request.Method.POST,
                postFeatureTagUrl, bookmarkJsonObject, listener, new POPxoErrorResponseListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Delegates first to the listener's own onErrorResponse overload, passing the
                // endpoint and context, and only then logs and shows the toast.
                onErrorResponse(error, "https://api.stories.example/api/v4/user_stories", context);
                Log.e(TAG,error.toString());
                error.printStackTrace();

                // The "" prefix turns a null error message into the text null instead of passing
                // null to makeText.
                Toast.makeText(context.getApplicationContext(),
                        "" + error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Sending happens on the shared VolleySingleton queue, not on the calling thread.
        VolleySingleton.getInstance(context).addToRequestQueue(req);
    }

    public Integer getAuthorProfileId()
    {
        return authorProfileId;
    }


    public void setAuthorProfileId(Integer authorProfileId)
    {
        this.authorProfileId = authorProfileId;
        // Keeps the inherited user id in step with the author. In the Parcel constructor, a later
        // setUserId call overwrites it with the separately stored user id.
        setUserId(authorProfileId);
    }


    public String getStoryTitle()
    {
        return storyTitle;
    }

    public void setStoryTitle(String storyTitle)
    {
        this.storyTitle = storyTitle;
    }


    public String getAuthorName()
    {
        return authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public String getAuthorImage()
    {
        return authorImage;
    }

    public void setAuthorImage(String authorImage)
    {
        this.authorImage = authorImage;
    }

    public String getAuthorDesignation()
    {
        return authorDesignation;
    }

    public void setAuthorDesignation(String authorDesignation)
    {
        this.authorDesignation = authorDesignation;
    }

    public String getNotificationImageUrl()
    {
        return notificationImageUrl;
    }

    public void setNotificationImageUrl(String notificationImageUrl)
    {
        // The field holds the result of Utils.getCustomUrl, not the raw argument, so the getter
        // returns the converted URL. setOriginalStoryFeedImageUrl and setOriginalImageUrl below do
        // the same.
        this.notificationImageUrl = Utils.getCustomUrl(notificationImageUrl);
    }

    public String getOriginalStoryFeedImageUrl()
    {
        return originalStoryFeedImageUrl;
    }

    public void setOriginalStoryFeedImageUrl(String originalStoryFeedImageUrl)
    {
        this.originalStoryFeedImageUrl = Utils.getCustomUrl(originalStoryFeedImageUrl);
    }

    public String getOriginalImageUrl()
    {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl)
    {
        this.originalImageUrl = Utils.getCustomUrl(originalImageUrl);
    }

    public String getStoryTextUrl()
    {
        return storyTextUrl;
    }

    public void setStoryTextUrl(String storyTextUrl)
    {
        this.storyTextUrl = storyTextUrl;
    }

    public String getStoryDescription()
    {
        return storyDescription;
    }

    public void setStoryDescription(String storyDescription)
    {
        this.storyDescription = storyDescription;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is a contract. The Parcel constructor reads the same values in exactly
        // this sequence, so adding or moving a field needs the same change in both places.
        parcel.writeString(getEntityId());
        parcel.writeString(getRemoteEntityId());
        // A null creation date is written as an empty string, and any other date in the yyyy-MM-dd
        // HH:mm:ss pattern of the default locale.
        String entityCreatedDatetimeString = "";
        if (getEntityCreatedDatetime() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            entityCreatedDatetimeString = dateFormat.format(getEntityCreatedDatetime());
        }
        parcel.writeString(entityCreatedDatetimeString);
        parcel.writeString(getStoryTitle());
        parcel.writeString(getStoryTextUrl());
        parcel.writeString(getNotificationImageUrl());
        parcel.writeInt(getAuthorProfileId());
        parcel.writeString(getOriginalStoryFeedImageUrl());
        parcel.writeString(getAuthorName());
        parcel.writeString(getAuthorImage());
        parcel.writeString(getAuthorDesignation());
        parcel.writeString(getOriginalImageUrl());
        parcel.writeString(getCategory());

        parcel.writeInt(getUserStoryId());
        parcel.writeString(entityType);
        parcel.writeInt(getIsLiked());

        //folowing
        parcel.writeInt(isFollowing() ? 1 : 0);

        //saved
        parcel.writeInt(getIsSaved());
        // Booleans travel as ints, 1 for true and 0 for false, and are read back with != 0.
        parcel.writeInt(isOwner() ? 1 : 0);
        parcel.writeInt(getUserId());
        parcel.writeInt(getLikeCount());
        parcel.writeInt(isOpeninwebview() ? 1 : 0);
        parcel.writeString(getPostType());
        parcel.writeString(getStoryDescription());
        parcel.writeString(getReasonText());
        parcel.writeString(getVerb());
    }

    //Constructor to init parcelable entity with string data from parcel
    public Story(Parcel in) {

        // Each read must match the write at the same position in writeToParcel.
        this.setEntityId(in.readString());
        this.setRemoteEntityId(in.readString());

        // Defaults to the moment of unparceling, and stays that way when the stored text cannot be
        // parsed.
        Date entityCreatedDatetime = new Date();
        String entityCreatedDateString = in.readString();
        try {
            if(entityCreatedDateString != ""){
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault());
                entityCreatedDatetime = sdf.parse(entityCreatedDateString);
            }
        }
        catch(ParseException pe) {
            pe.printStackTrace();
        }
        this.setEntityCreatedDatetime(entityCreatedDatetime);

        this.setStoryTitle(in.readString());
        this.setStoryTextUrl(in.readString());
        this.setNotificationImageUrl(in.readString());
        this.setAuthorProfileId(in.readInt());
        this.setOriginalStoryFeedImageUrl(in.readString());
        this.setAuthorName(in.readString());
        this.setAuthorImage(in.readString());
        this.setAuthorDesignation(in.readString());
        this.setOriginalImageUrl(in.readString());
        this.setCategory(in.readString());
        this.setUserStoryId(in.readInt());

        // Story() is not run on this path; entityType is restored here.
        this.entityType = in.readString(); //entityType

        //like
        this.setIsLiked(in.readInt());

        //folowing
        this.setFollowing(in.readInt() != 0);

        //has bookmarket
        this.setIsSaved(in.readInt());
        this.setIsOwner(in.readInt() != 0);
        // This runs after setAuthorProfileId, so the stored user id wins over the author profile
        // id that was set a moment earlier.
        this.setUserId(in.readInt());
        this.setLikeCount(in.readInt());
        this.setOpeninwebview(in.readInt() != 0);
        this.setPostType(in.readString());
        this.setStoryDescription(in.readString());
        this.setReasonText(in.readString());
        this.setVerb(in.readString());
    }


    /**
     * Parcelable requires this creator. It rebuilds each Story through the Parcel constructor.
     */
    public static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel in) {
            return new Story(in);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };

    @Override
    public void updateEntity(Entity newEntity) {

        // Merges a fresher copy of the same story. Only the saved, liked, like-count, following
        // and user story id state is copied, while the title, author and image fields stay as they
        // are. A newEntity that is not a Story throws ClassCastException here.
        Story story = (Story) newEntity;

        this.setUserStoryId(story.getUserStoryId());
        this.setIsSaved(story.getIsSaved());
        this.setIsLiked(story.getIsLiked());
        this.setLikeCount(story.getLikeCount());
        this.setFollowing(story.isFollowing());
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean isIssticky() {
        return issticky;
    }

    public void setIssticky(boolean issticky) {
        this.issticky = issticky;
    }

    public boolean isOpeninwebview() {
        return openinwebview;
    }

    public void setOpeninwebview(boolean openinwebview) {
        this.openinwebview = openinwebview;
    }

    public String getItemCreatedDateTime(boolean getDuration) {

        // With getDuration true, the elapsed milliseconds since creation go to DateTimeHelper. For
        // example, a story created 90000 ms ago passes 90000. Otherwise the method returns
        // Date.toString of the creation time.
        if(getDuration){
            Date now = new Date();
            long duration = now.getTime() - getEntityCreatedDatetime().getTime();

            return DateTimeHelper.getDurationInString(duration);
        }
        else{
            return getEntityCreatedDatetime().toString();
        }
    }
}
