/*
 * Sends app analytics events to CleverTap, Firebase Analytics, Facebook app events, Snowplow and
 * the app's own POPxoTracker, all from one process-wide instance that getInstance creates with the
 * application context. A typical rich event method fills a HashMap with event properties plus
 * app_version and app_code, and pushes that map to CleverTap. It then passes the same map to
 * sendPOPxoEvent, which turns the values into strings, renames keys through changeKey and adds
 * entity and feed fields. A second map holding only Action Type then goes to pushCoreActionEvent
 * or pushInteractionEvent, which log a one-time Facebook event guarded by a stored preference
 * flag. Many small methods only call sendGAEvent, while sendEventOnAllPlateforms sends one event
 * to CleverTap, Firebase and Snowplow, and to Facebook for some names.
 */
package com.valrara.popxo.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.ProductCard;
import com.valrara.popxo.entities.YoutubeVideoCard;
import com.valrara.popxo.entities.community.CommunityPoll;
import com.valrara.popxo.entities.community.CommunityPollImage;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.events.Structured;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Public send methods come in three shapes. Some only wrap sendGAEvent. Some send CleverTap
 * events, alone or with a POPxo copy. The rest are full interaction or core-action events that
 * also touch the Facebook first-use flags. Because each method hard-codes its event name, property
 * keys and sinks, a new tracked action usually means a new method following the nearest existing
 * pattern.
 */
public class CustomTracker {
    private static final String TAG = "CustomTracker";

    private static final String GA_TRACKING_ID = "UA-XXXXXXXX-X";

    /**
     * Lazily set singleton, written only inside the synchronized getInstance. It stays null until
     * a call supplies a context whose getApplicationContext() is non-null.
     */
    private static CustomTracker thisInstance;
    /**
     * Always the application context that getInstance passes in, so keeping it for the life of the
     * process does not hold on to an Activity. Every tracker lookup, preference read and
     * PackageManager query in this class goes through it.
     */
    private Context mContext;
    /**
     * Keeps its default null when CleverTapAPI.getDefaultInstance throws during construction.
     * getCleverTapTracker hands it out as it is.
     */
    private CleverTapAPI cleverTap;
    /**
     * FirebaseAnalytics client set once in the constructor through getDefaultTracker. sendGAEvent
     * and setScreen call it directly.
     */
    private FirebaseAnalytics gaTracker;
    /**
     * Rename table that sendPOPxoEvent applies to data-map keys before they reach POPxoTracker;
     * keys not listed pass through unchanged. Image Types and Image Type both become image_type,
     * and Product ID and Myth or Fact ID both become garbage_value_column. If one payload holds
     * two keys with the same target, whichever entry the copy iterates last overwrites the other.
     */
    private HashMap<Object, Object> changeKey;

    /**
     * Runs once, from getInstance. The Firebase client is obtained first, through
     * getDefaultTracker. The CleverTap lookup is wrapped so that any Exception or Error is printed
     * instead of aborting construction, which leaves the singleton usable for the other sinks.
     */
    private CustomTracker(Context context) {
        mContext = context;
        gaTracker = getDefaultTracker(mContext);
        try {
            cleverTap = CleverTapAPI.getDefaultInstance(mContext);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // Left-hand keys are the display-style property names the public send methods put into
        // their maps. Right-hand values are the field names written to the POPxo payload. Lookups
        // in sendPOPxoEvent use the data map's String keys, which match these String keys through
        // equals.
        changeKey = new HashMap<>();
        changeKey.put("Image Types", "image_type");
        changeKey.put("Image Type", "image_type");
        changeKey.put("Asker ID", "asker");
        changeKey.put("Entity ID", "entity_id");
        changeKey.put("Answerer ID", "answerer");
        changeKey.put("Action Type", "action");
        changeKey.put("Screen Name", "feed_name");
        changeKey.put("API Endpoint", "api_endpoint");
        changeKey.put("Product ID", "garbage_value_column");
        changeKey.put("Myth or Fact ID", "garbage_value_column");
    }

    /**
     * Reads this package's versionCode from the PackageManager on every call, with no caching, and
     * returns 0 when the lookup throws NameNotFoundException. Most event methods call it once per
     * event to fill app_code.
     */
    private int getAppCode() {
        int appCode = 0;
        try {
            appCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appCode;
    }

    /**
     * Same lookup as getAppCode but returns versionName, or the empty string when the lookup
     * throws. Used for app_version in the same event maps.
     */
    private String getAppVersion() {
        String appVersion = "";
        try {
            appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls still produce a single
     * instance. Once an instance exists the argument is never touched, and later contexts are
     * ignored. If getApplicationContext() returns null while no instance exists, nothing is
     * created and null is returned.
     */
    public static synchronized CustomTracker getInstance(Context context) {
        if (thisInstance == null && context.getApplicationContext() != null)
            thisInstance = new CustomTracker(context.getApplicationContext());
        return thisInstance;
    }

    /**
     * Follow-up step for the Ask, Answer, Comment, Comment on story and Poll events. While the
     * first_core_action preference reads false, it logs Facebook's purchased event with no
     * parameters and saves the flag as true. As long as the preference keeps its value, that
     * Facebook event fires at most once. Before and after that step, the profile map is written to
     * the debug log.
     */
    private void pushCoreActionEvent(HashMap<String, Object> profile, String eventName, Entity entity, String feedName) {
        Log.d(TAG, profile.toString());
        if (!PopXoPreference.getBoolean(mContext.getApplicationContext(), "first_core_action", false)) {
            AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
            logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED);
            PopXoPreference.saveBoolean(mContext.getApplicationContext(), "first_core_action", true, false);
        }
        Log.d(TAG, profile.toString());
    }

    /**
     * Counterpart of pushCoreActionEvent for likes, saves, shares, votes, reactions, downloads,
     * buys and similar interactions. While the first_interaction preference reads false, it logs
     * Facebook's initiated-checkout event with no parameters and saves the flag as true. Unlike
     * the core-action path, any Exception or Error raised here is printed instead of propagating,
     * so the calling send method always completes.
     */
    private void pushInteractionEvent(HashMap<String, Object> profile, String eventName) {
        try {
            if (!PopXoPreference.getBoolean(mContext.getApplicationContext(), "first_interaction", false)) {
                AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());

                logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
                PopXoPreference.saveBoolean(mContext.getApplicationContext(), "first_interaction", true, false);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Shortest sendPOPxoEvent overload: it passes no entity, no screen name and no data, so the
     * POPxo payload holds only feed_name mapped to null.
     */
    private void sendPOPxoEvent(String eventName) {
        sendPOPxoEvent(eventName, null, null, null);
    }

    /**
     * Pushes the followed topics as one comma-separated CleverTap profile property. The stored
     * list prints in bracketed form and both bracket characters are stripped: a list of Beauty and
     * Fashion prints as [Beauty, Fashion] and is sent as Beauty, Fashion. Every bracket is
     * removed, including any inside a topic name. Called from sendEditTopic after its CleverTap
     * event.
     */
    private void sendSelectedTopic() {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Topics", PopXoPreference.getListString(mContext.getApplicationContext(), "following_category").toString().replace("[", "").replace("]", ""));
        cleverTap.pushProfile(profileUpdate);
    }

    /**
     * Sends a Detail view event to POPxoTracker only, with extra fields chosen by the entity's
     * runtime type. The CommunityPollImage test comes before the CommunityPoll test, so if one
     * type extends the other, an image poll reports Post with Image as yes rather than no. Any
     * other type, including null, takes the plain overload; a null entity leaves category,
     * entity_id and entity_type out of the payload.
     */
    public void bigQueryDetailView(Entity entity) {
        if (entity instanceof CommunityQuestion) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("Post with Image", ((CommunityQuestion) entity).getPostWithImage());
            sendPOPxoEvent("Detail view", entity, data);
        } else if (entity instanceof ProductCard) {
            HashMap<String, Object> data = new HashMap<>();
            ProductCard productCard = (ProductCard) entity;
            // Price comes from the card's caption text and Product Type from its main title. The
            // same four-field mapping appears again in sendProductLike, sendProductSave and
            // sendProductShare, so a change to it has to be made in each place.
            data.put("Author", productCard.getAuthorName());
            data.put("Product Type", productCard.getMainTitle());
            data.put("Product Category", productCard.getTypeCategory());
            data.put("Price", productCard.getCaptionText());
            sendPOPxoEvent("Detail view", entity, data);
        } else if (entity instanceof CommunityPollImage) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("Post with Image", "yes");
            sendPOPxoEvent("Detail view", entity, data);
        } else if (entity instanceof CommunityPoll) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("Post with Image", "no");
            sendPOPxoEvent("Detail view", entity, data);
        } else {
            sendPOPxoEvent("Detail view", entity);
        }
    }

    /**
     * Returns the shared CleverTap client, which is null when construction could not obtain one.
     */
    public CleverTapAPI getCleverTapTracker() {
        return cleverTap;
    }


    /**
     * Gets the shared {@link FirebaseAnalytics} instance, creating it on first use.
     *
     * @return tracker
     */
    synchronized public FirebaseAnalytics getDefaultTracker(Context context) {
        // The context is used only when no client exists yet. The constructor makes that first
        // call, so every later caller gets the instance built from the application context,
        // whatever context they pass.
        if (gaTracker == null) {
            gaTracker = FirebaseAnalytics.getInstance(context);
        }
        return gaTracker;
    }

    /*
     * Used for Facebook tracking
     */
    public void logAddToCartEvent(final String contentData, final String contentId, final String contentType, final String price) {
        // Each argument is concatenated onto an empty string, so a null content, id or type is
        // sent as the text null rather than left out. Currency and value are added only for a
        // non-null, non-empty price, and the currency is always INR. A price of 499 yields
        // currency INR and value 499, while an empty price leaves both fields out.
        final Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "" + contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "" + contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "" + contentData);
        if (price != null && !price.isEmpty()) {
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
            params.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, "" + price);
        }
        final AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, params);
    }

    /**
     * Same parameters and price rule as logAddToCartEvent, logged under Facebook's
     * added-to-wishlist event name.
     */
    public void logAddToWishListEvent(final String contentData, final String contentId, final String contentType, final String price) {
        final Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "" + contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "" + contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "" + contentData);
        if (price != null && !price.isEmpty()) {
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
            params.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, "" + price);
        }
        final AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, params);
    }

    /**
     * Adds the item count, as text, to the add-to-cart fields. A count of 3 is sent as 3 and a
     * null count as the text null. The price rule is the same: currency INR and the value only
     * when price is non-empty.
     */
    public void logInitiateCheckoutEvent(final String contentData, final String contentId, final String contentType, final String numItems,
                                         final String price) {
        final Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "" + contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "" + contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "" + contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "" + numItems);
        if (price != null && !price.isEmpty()) {
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
            params.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, "" + price);
        }
        final AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, params);
    }

    /**
     * Logs Facebook's purchased event carrying only the content string, with no currency, value or
     * id. This is separate from the parameterless purchased event that pushCoreActionEvent logs
     * once.
     */
    public void logPurchaseEvent(final String contentData) {
        final Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "" + contentData);
        final AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
        logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, params);
    }

    /**
     * Delegates to the three-argument overload, which passes on to the four-argument one, so
     * content data and price both end up null. The content field and the currency fields are
     * therefore both left out.
     */
    public void logViewedContentEvent(final String contentType, final String contentId) {
        logViewedContentEvent(contentType, contentId, null, null);
    }

    /**
     * The success flag is sent as the string 1 or 0 under Facebook's success parameter. Search
     * text and content type are concatenated into strings, so null becomes the text null.
     */
    public void logViewedSearchEvent(final String contentType, final String searchString, final boolean success) {
        final Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "" + contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, "" + searchString);
        params.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? "1" : "0");
        final AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
        logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
    }

    /**
     * Like the other zero-argument methods that only call sendGAEvent, this reaches Firebase
     * alone. The event name is derived from the category with spaces turned to underscores, here
     * Session_launch, and Activity push and Q&A travel as the action and label bundle values.
     */
    public void sendActivityPushCommunity() {
        sendGAEvent("Session launch", "Activity push", "Q&A");
    }

    /**
     * The character count becomes the GA label text, so 42 is sent as label 42 with action Yes.
     * sendSubmitAnywayOnAsk sends the same category with action No, so the two can be compared on
     * one event name, Add_more_detail.
     */
    public void sendAddMoreDetail(final int charcount) {
        sendGAEvent("Add more detail", "Yes", "" + charcount);
    }

    /**
     * actionName is the event name for both CleverTap and POPxo. verb is passed in the screen-name
     * slot, so the POPxo payload's feed_name holds the verb. entity_id is not a changeKey key, so
     * it carries answererDetails unchanged. Question ID holds questionTitle and is left out when
     * that is null.
     */
    public void sendAmaCleverTap(final String actionName, final String questionTitle, final String answererDetails, String verb) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        if (questionTitle != null) {
            profile.put("Question ID", questionTitle);
        }
        profile.put("entity_id", answererDetails);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent(actionName, profile);
        sendPOPxoEvent(actionName, null, verb, profile);
    }

    /**
     * Uses the card's link as the outbound URL and hands off to the private overload.
     * announcementCard must be non-null, since getLink is called on it here before anything is
     * sent.
     */
    public void sendAnnouncementDownload(final String announcementId, final String announcementCategory, final ProductCard announcementCard,
                                         String feedName, final String sourceUI) {
        sendAnnouncementDownload(announcementId, announcementCategory, announcementCard.getLink(), announcementCard, feedName, sourceUI);
    }

    public void sendAnswerClickedFromExpandedFab() {
        sendGAEvent("Answer", "Open", "Expanded FAB");
    }

    public void sendAnswerClickedFromQuestionOfTheDay() {
        sendGAEvent("Answer", "Open", "Push");
    }

    public void sendAnswerClickedInline(Entity entity, String feedName) {
        sendGAEvent("Answer", "Open", "Inline");
    }

    public void sendAnswerHelperTextClicked() {
        sendGAEvent("Answer", "Advice", "Helper Text");
    }

    /**
     * answerId becomes the GA action and fact the label, under the derived Firebase event name
     * Answer_Myth_or_Fact.
     */
    public void sendAnswerMyth(final String answerId, final String fact) {
        sendGAEvent("Answer Myth or Fact", answerId, fact);
    }

    public void sendAnswerSubmitLessThan140Chars() {
        sendGAEvent("Answer", "Too short", "Submit fail");
    }

    public void sendAnswerSubmittedAnonymously() {
        sendGAEvent("Answer", "Submit anonymously", "Submit");
    }

    public void sendAnswerSubmittedSuccessfully() {
        sendGAEvent("Answer", "Submit", "Submit");
    }

    /**
     * Sends to three sinks in order: the CleverTap Answer event, a POPxo event built from the same
     * map, and then a fresh map holding only Action Type for pushCoreActionEvent. In the POPxo
     * payload Asker ID is renamed asker. It is 0 whenever authorAnonymous is true, so an answer to
     * author 57's anonymous question reports asker 0.
     */
    public void sendAnswered(int answerId, String category, int questionId, int author,
                             boolean anonymous, boolean authorAnonymous, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Answer ID", answerId);
        profile.put("Category", category);
        profile.put("Question ID", questionId);
        if (authorAnonymous)
            profile.put("Asker ID", 0);
        else
            profile.put("Asker ID", author);
        profile.put("Anonymous", anonymous);
        // anonymous hides the answering user, independently of authorAnonymous. The user name is
        // looked up only for non-anonymous posts, and the empty-string concatenation turns a null
        // username into the text null.
        if (anonymous) {
            profile.put("User name", "anonymous");
        } else {
            profile.put("User name", "" + (AuthenticationManager.getUsername(mContext.getApplicationContext())));
        }

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Answer", profile);
        sendPOPxoEvent("Answer", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Answer");
        pushCoreActionEvent(profile, "Answer", entity, feedName);
    }

    public void sendAppOptionsMenuClicked() {
        sendGAEvent("App options", "Contact", "Menu");
    }

    public void sendAskCommentFromPinkAskIcon() {
        sendGAEvent("Story comment", "Open", "Inline");
    }

    public void sendAskHelperTextClicked() {
        sendGAEvent("Ask", "Advice", "Helper Text");
    }

    public void sendAskQuestionFromExpandedFab() {
        sendGAEvent("Ask", "Open", "Expanded FAB");
    }

    public void sendAskQuestionFromPinkAskIcon() {
        sendGAEvent("Ask", "Open", "Inline");
    }

    /**
     * Post with Image is added only when the entity is a CommunityQuestion; for other types and
     * for null the key is missing. The same event name, Ask, is used for CleverTap, for POPxo and
     * for the core-action follow-up.
     */
    public void sendAsked(int questionId, String category, boolean anonymous, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Question ID", questionId);
        profile.put("Category", category);
        profile.put("Anonymous", anonymous);
        if (anonymous) {
            profile.put("User name", "anonymous");
        } else {
            profile.put("User name", "" + (AuthenticationManager.getUsername(mContext.getApplicationContext())));
        }
        if (entity instanceof CommunityQuestion) {
            profile.put("Post with Image", (((CommunityQuestion) entity).getPostWithImage()));
        }

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Ask", profile);
        sendPOPxoEvent("Ask", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Ask");
        pushCoreActionEvent(profile, "Ask", entity, feedName);
    }

    /**
     * Badges named High Five! or Nice One!, in any letter case, return before anything is sent,
     * and badgeName must be non-null because equalsIgnoreCase is called on it. Other badges go to
     * GA, CleverTap and POPxo, and the name is appended to CleverTap's multi-value badges
     * property, which sendDeleteAccount later removes.
     */
    public void sendBadgeEarned(String badgeName) {
        if (badgeName.equalsIgnoreCase("High Five!") || badgeName.equalsIgnoreCase("Nice One!"))
            return;
        sendGAEvent("Badge", "Earned", badgeName);
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Badge Name", badgeName);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Badge Earned", profile);
        sendPOPxoEvent("Badge Earned", profile);
        cleverTap.addMultiValueForKey("badges", badgeName);
    }

    /**
     * feedName reaches POPxo twice: as the screen-name argument and as the Screen Name map entry.
     * changeKey renames that entry to feed_name, and the renamed data is merged after the
     * argument, so the map value wins. Here both carry the same string, and the follow-up is an
     * interaction.
     */
    public void sendBannerClicK(final String bannerId, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Advertisement ID", bannerId);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        profile.put("Screen Name", feedName);
        cleverTap.pushEvent("Advertisement Click", profile);
        sendPOPxoEvent("Advertisement Click", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Advertisement Click");
        pushInteractionEvent(profile, "Advertisement Click");
    }

    /**
     * In the POPxo payload, changeKey renames Product ID to garbage_value_column, while CleverTap
     * receives it as Product ID. The same renaming happens in the BrandShop share and like methods
     * below and in each product method that puts a Product ID entry.
     */
    public void sendBrandProductSave(final String brandProductId, final String brandProductCategory, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Product ID", brandProductId);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Save BrandShop", profile);
        sendPOPxoEvent("Save BrandShop", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Save BrandShop");
        pushInteractionEvent(profile, "Save BrandShop");
    }

    public void sendBrandProductShare(final String brandProductId, final String brandProductCategory, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Product ID", brandProductId);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Share BrandShop", profile);
        sendPOPxoEvent("Share BrandShop", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Share BrandShop");
        pushInteractionEvent(profile, "Share BrandShop");
    }

    public void sendBrandShopProductLike(final String brandProductId, final String brandProductCategory, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Product ID", brandProductId);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Like BrandShop", profile);
        sendPOPxoEvent("Like BrandShop", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Like BrandShop");
        pushInteractionEvent(profile, "Like BrandShop");
    }

    public void sendBuyProduct(String productId, String productCategory) {
        sendGAEvent("Buy Product", productId, productCategory);
    }

    /**
     * Writes install attribution onto the CleverTap user profile only; no event is pushed and no
     * other sink is told.
     */
    public void sendCleverMarketing(String installChannel, String installCampaign) {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Install channel", installChannel);
        profileUpdate.put("Install campaign", installCampaign);
        cleverTap.pushProfile(profileUpdate);
    }

    /**
     * eventName becomes the Action property under a fixed Report Bug event. Action is not a
     * changeKey key, so POPxo receives it as Action, unchanged.
     */
    public void sendCleverReportBug(final String eventName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Action", eventName);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Report Bug", profile);
        sendPOPxoEvent("Report Bug", profile);
    }

    /**
     * Profile property only, so repeated calls overwrite the stored first-version value on
     * CleverTap rather than adding events.
     */
    public void sendCleverTapAppVersion(String mAppVersion) {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("First app version", mAppVersion);
        cleverTap.pushProfile(profileUpdate);
    }

    /**
     * The error text is prefixed with And - before sending, so a message of timeout is sent as And
     * - timeout. Connection Speed is read from preferences, with -1 when nothing is stored, and is
     * left out only if the application context is null. In the POPxo copy API Endpoint becomes
     * api_endpoint.
     */
    public void sendCleverTapConnectionDiagnosis(final String apiEndpoint, final String errorMessage, final String errorCode) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("API Endpoint", apiEndpoint);
        profile.put("Error", "And - " + errorMessage);
        profile.put("Error Code", errorCode);
        if (mContext.getApplicationContext() != null)
            profile.put("Connection Speed", PopXoPreference.getInt(mContext.getApplicationContext(), "connection_speed", -1));
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Connection Diagnosis", profile);
        sendPOPxoEvent("Connection Diagnosis", profile);
    }

    /**
     * Clears preferred_categories and then sets it to the given list. The order matters: removing
     * after setting would leave the property empty.
     */
    public void sendCleverTapEditTopics(ArrayList<String> selectedCategories) {
        cleverTap.removeValueForKey("preferred_categories");
        cleverTap.setMultiValuesForKey("preferred_categories", selectedCategories);
    }

    /**
     * CleverTap gets a bare event, and POPxo a payload holding only feed_name as null.
     */
    public void sendCleverTapGetStartedVisit() {
        cleverTap.pushEvent("Get started visit");
        sendPOPxoEvent("Get started visit");
    }

    /**
     * missionName goes under Event Name, while Mission name is fixed to Get Started for every
     * call. A null score reaches CleverTap inside the map but is dropped from the POPxo payload,
     * since sendPOPxoEvent skips null values.
     */
    public void sendCleverTapMissionProgress(String missionName, Integer score) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Event Name", missionName);
        profile.put("Score increase", score);
        profile.put("Mission name", "Get Started");
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Mission progress", profile);
        sendPOPxoEvent("Mission progress", profile);
    }

    public void sendCleverTapRatePOPxo() {
        cleverTap.pushEvent("Rate POPxo");
    }

    /**
     * Stores the score sum on the CleverTap profile, where each call replaces the previous value;
     * no event is pushed.
     */
    public void sendCleverTapScore(final int scoreSum) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Score", scoreSum);
        cleverTap.pushProfile(profile);
    }

    public void sendCleverTapSkipMissionEvent(String skipMissionName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Mission name", skipMissionName);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Skip mission", profile);
        sendPOPxoEvent("Skip mission", profile);
    }

    public void sendCleverTapZodiacSign(String selectedZodiac) {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Zodiac Sign", selectedZodiac);
        cleverTap.pushProfile(profileUpdate);
    }

    /**
     * Firebase receives event Answer, with Action Close and label x in the bundle. The category
     * has no spaces, hyphens or ampersands, so the derived event name equals the category.
     */
    public void sendCloseAnswerFromX() {
        sendGAEvent("Answer", "Close", "x");
    }

    public void sendCloseAskQuestionFromX() {
        sendGAEvent("Ask", "Close", "x");
    }

    public void sendCloseCommentFromX() {
        sendGAEvent("Comment", "Close", "x");
    }

    public void sendCloseCommentStoryFromX() {
        sendGAEvent("Story comment", "Close", "x");
    }

    public void sendCloseStartPoll() {
        sendGAEvent("Poll", "Close", "x");
    }

    public void sendCommendClickedFromExpandedFab() {
        sendGAEvent("Comment", "Open", "Expanded FAB");
    }

    public void sendCommentAboutStorySubmittedSuccessfully() {
        sendGAEvent("Story comment", "Submit", "Submit");
    }

    public void sendCommentBlankState() {
        sendGAEvent("Story comment", "Open", "Helper text");
    }

    public void sendCommentClickedFromPush() {
        sendGAEvent("Comment", "Open", "Push");
    }

    public void sendCommentClickedInline() {
        sendGAEvent("Comment", "Open", "Inline");
    }

    public void sendCommentCommendClickedFromExpandedFab() {
        sendGAEvent("Story comment", "Open", "Expanded FAB");
    }

    /**
     * Pushes the CleverTap Comment on story event and then runs the core-action step. entity and
     * feedName go only to pushCoreActionEvent, which writes them to no sink.
     */
    public void sendCommentStory(String storyId, String commentId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Story ID", storyId);
        profile.put("Comment ID", commentId);
        profile.put("Category", category);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());

        cleverTap.pushEvent("Comment on story", profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Comment on story");
        pushCoreActionEvent(profile, "Comment on story", entity, feedName);
    }

    public void sendCommentSubmittedAnonymously() {
        sendGAEvent("Comment", "Submit anonymously", "Submit");
    }

    public void sendCommentSubmittedSuccessfully() {
        sendGAEvent("Comment", "Submit", "Submit");
    }

    /**
     * Follows sendAnswered with Answerer ID in place of Asker ID. It is 0 when authorAnonymous is
     * true and is renamed answerer in the POPxo payload. anonymous separately decides whether User
     * name is the literal anonymous.
     */
    public void sendCommented(int commentId, String category, int answerId,
                              int author, boolean anonymous, boolean authorAnonymous, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Comment ID", commentId);
        profile.put("Category", category);
        profile.put("Answer ID", answerId);
        if (authorAnonymous) {
            profile.put("Answerer ID", 0);
        } else {
            profile.put("Answerer ID", author);
        }
        profile.put("Anonymous", anonymous);
        if (anonymous) {
            profile.put("User name", "anonymous");
        } else {
            profile.put("User name", "" + (AuthenticationManager.getUsername(mContext.getApplicationContext())));
        }

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Comment", profile);
        sendPOPxoEvent("Comment", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Comment");
        pushCoreActionEvent(profile, "Comment", entity, feedName);
    }

    public void sendConfirmDeleteQuestion() {
        sendGAEvent("Delete question", "Confirm", "Dialogue");
    }

    public void sendConfirmMakeAnonymous() {
        sendGAEvent("Make question anonymous", "Confirm", "Dialogue");
    }

    public void sendConfirmedEverythingAnonymous() {
        sendGAEvent("Turn everything anonymous", "Confirm", "Dialogue");
    }

    public void sendContinueAsGuestGuy() {
        sendGAEvent("Continue as guest", "Guy", "Button");
    }

    public void sendContinueAsGuestTooYoung() {
        sendGAEvent("Continue as guest", "Too young", "Button");
    }

    public void sendConversationsSDA() {
        sendGAEvent("Conversations", "Visit", "Inline");
    }

    public void sendCreateFeed() {
        sendGAEvent("Edit topics", "Generate", "Submit");
    }

    /**
     * POPxo only: no CleverTap or GA event goes with this one, and the payload holds just
     * feed_name as null.
     */
    public void sendD1Session() {
        sendPOPxoEvent("D1 session");
    }

    public void sendDeeplinkOtherOpen() {
        sendGAEvent("Session launch", "Deeplink", "Other");
    }

    public void sendDeeplinkQuestionOpen() {
        sendGAEvent("Session launch", "Deeplink", "Question");
    }

    /**
     * The screen name becomes the GA label under action Deeplink_Story, and the derived event name
     * is Session_launch, shared with the other launch sources.
     */
    public void sendDeeplinkStoryOpen(String screenName) {
        sendGAEvent("Session launch", "Deeplink_Story", screenName);
    }

    /**
     * Clears the badges multi-value property that sendBadgeEarned appends to, then pushes Delete
     * Account to CleverTap and mirrors it to POPxo.
     */
    public void sendDeleteAccount() {
        cleverTap.removeValueForKey("badges");
        cleverTap.pushEvent("Delete Account");
        sendPOPxoEvent("Delete Account");
    }

    public void sendDeleteAccountConfirmed() {
        sendGAEvent("Delete account", "Confirm", "Dialogue");
    }

    public void sendDeleteAccountOpen() {
        sendGAEvent("Delete account", "Open", "Menu");
    }

    public void sendDeleteAnswerConfirm() {
        sendGAEvent("Delete answer", "Confirm", "Dialogue");
    }

    public void sendDeleteAnswerOpen() {
        sendGAEvent("Delete answer", "Open", "Menu");
    }

    public void sendDeleteCommentConfirm() {
        sendGAEvent("Delete comment", "Confirm", "Dialogue");
    }

    public void sendDeleteCommentOpen() {
        sendGAEvent("Delete comment", "Open", "Menu");
    }

    public void sendDeleteStoryCommentConfirm() {
        sendGAEvent("Delete story comment", "Confirm", "Dialogue");
    }

    public void sendDeleteStoryCommentOpen() {
        sendGAEvent("Delete story comment", "Open", "Menu");
    }

    public void sendDownloadAnnouncement(String uiType, String actOnResource) {
        sendGAEvent("Download Announcement", uiType, actOnResource);
    }

    /**
     * Sends the CleverTap event first, then sendSelectedTopic pushes the current
     * following_category list as the Topics profile property.
     */
    public void sendEditTopic() {
        cleverTap.pushEvent("Edit topics");
        sendSelectedTopic();
    }

    public void sendEditTopicsDrawerSubmitted() {
        sendGAEvent("Edit topics", "Update", "Menu");
    }

    public void sendEditTopicsDrawerUpdated() {
        sendGAEvent("Edit topics", "Update", "Menu");
    }

    public void sendEditTopicsFakebotSubmitted() {
        sendGAEvent("Edit topics", "First edit", "Fakebot");
    }

    /**
     * Passes an empty GA event name, which the five-argument method treats like null, so eventName
     * becomes the GA category and the Firebase event name is derived from it. Category is sent to
     * CleverTap as an empty string.
     */
    public void sendEventOnAllPlateforms(String eventName, String action, String label) {
        sendEventOnAllPlateforms("", eventName, action, label, "");
    }

    public void sendFabClicked() {
        sendGAEvent("FAB", "Expand", "FAB");
    }

    public void sendFakeBotPersonalizeAppMaybeLater() {
        sendGAEvent("Fakebot", "Personalise app", "Maybe later");
    }

    public void sendFakeBotPersonalizeAppYes() {
        sendGAEvent("Fakebot", "Personalise app", "Yes");
    }

    public void sendFakeBotReceivedNotificationYes() {
        sendGAEvent("Fakebot", "Receive notifications", "Yes");
    }

    public void sendFakeBotReceviedNotificationMaybeLater() {
        sendGAEvent("Fakebot", "Receive notifications", "Maybe later");
    }

    public void sendFollowCategory() {
        sendGAEvent("Edit topics", "Follow", "Submit");
    }

    /**
     * No screen-name argument is passed, so the Screen Name entry, renamed feed_name by changeKey,
     * is the only source of feed_name in the POPxo payload.
     */
    public void sendFollowUnfollow(final String action, String screenName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Follow action", action);
        profile.put("Screen Name", screenName);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Follow User", profile);
        sendPOPxoEvent("Follow User", profile);
    }

    /**
     * UI Element is not a changeKey key and keeps its name. With no entity or screen argument,
     * feed_name stays null.
     */
    public void sendFriendInvite(String from) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("UI Element", from);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Invite friends", profile);
        sendPOPxoEvent("Invite friends", null, null, profile);
    }

    /**
     * Category Buy product, with a lower-case p, gives the Firebase event name Buy_product. That
     * differs from Buy_Product, which sendBuyProduct sends, so the two land on separate Firebase
     * events.
     */
    public void sendGABuyProduct(String uiType, String entityId) {
        sendGAEvent("Buy product", uiType, entityId);
    }

    /**
     * Passes a null event name, so the four-argument overload derives the Firebase event name from
     * the category.
     */
    public void sendGAEvent(@NonNull String category, @NonNull String action, @NonNull String label) {
        this.sendGAEvent(null, category, action, label);
    }

    public void sendGAOutGoingLink(final String productUrl, String productId) {
        sendGAEvent("Outgoing Links", productUrl, productId);
    }

    public void sendGASignIn(String from, String screenName) {
        sendGAEvent("Sign in", from, screenName);
    }

    public void sendGuestUserNewSession() {
        sendGAEvent("Session launch", "Guest user", "New session");
    }

    public void sendHamburgerMenuClicked() {
        sendGAEvent("Hamburger", "Expand", "Hamburger");
    }

    /**
     * As in sendAmaCleverTap, verb fills the screen-name slot and so becomes feed_name. With no
     * entity passed, the POPxo payload has no category or entity_type, and its entity_id is the
     * horoscope id from the map.
     */
    public void sendHoroscopeCleverTap(String eventName, Entity entity, final String horoscopeId, String verb) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("entity_id", horoscopeId);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent(eventName, profile);
        sendPOPxoEvent(eventName, null, verb, profile);
    }

    /**
     * CleverTap only; the server argument is stored under State.
     */
    public void sendInternalDeeplink(String server) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("State", server);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Internal deeplink", profile);
    }

    public void sendItemReported(String reportType, String itemId) {
        sendGAEvent("Report", reportType, itemId);
    }

    public void sendLatestTabOpen() {
        sendGAEvent("Latest", "Open", "Tab");
    }

    public void sendLauncherIconClick() {
        sendGAEvent("Session launch", "Launcher", "Icon");
    }

    public void sendLikeAnnouncement(String annoouncementId, String fbid) {
        sendGAEvent("Like Announcement", annoouncementId, fbid);
    }

    /**
     * anonymous here hides the answerer, not the user who likes: Answerer ID becomes 0 and is
     * renamed answerer for POPxo. Question ID is a String and Answer ID an int, and both become
     * strings in the POPxo payload. The follow-up is an interaction.
     */
    public void sendLikeAnswer(final String questionId, final int entityId, final String category, final int authorId,
                               final boolean anonymous, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Question ID", questionId);
        profile.put("Answer ID", entityId);
        profile.put("Category", category);
        if (anonymous) {
            profile.put("Answerer ID", 0);
        } else {
            profile.put("Answerer ID", authorId);
        }
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Like Answer", profile);
        sendPOPxoEvent("Like Answer", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Like Answer");
        pushInteractionEvent(profile, "Like Answer");
    }

    public void sendLikeAnswerClickedFromPush() {
        sendGAEvent("Like", "Answer", "Push");
    }

    public void sendLikeAnswerClickedInline() {
        sendGAEvent("Like", "Answer", "Inline");
    }

    public void sendLikeBrandShopProduct(String brandShopId, String brandShopName) {
        sendGAEvent("Like BrandShop", brandShopId, brandShopName);
    }

    public void sendLikeImage(String imageId, String fbid) {
        sendGAEvent("Like Image", imageId, fbid);
    }

    public void sendLikeMyth(final String myth, final String fact) {
        sendGAEvent("Like Myth or Fact", myth, fact);
    }

    /**
     * The boxed poll id is concatenated, so a null id gives the action text null. The event name
     * is Like_Poll.
     */
    public void sendLikePoll(Integer remotePollId, String fbid) {
        sendGAEvent("Like Poll", "" + remotePollId, fbid);
    }

    public void sendLikeProduct(String productUrl, String productId) {
        sendGAEvent("Like Product", productUrl, productId);
    }

    /**
     * Asker ID is 0 when anonymous and is renamed asker for POPxo. Post with Image is added only
     * for CommunityQuestion entities.
     */
    public void sendLikeQuestion(final int questionId, final String category, final int authorId, boolean anonymous, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Question ID", questionId);
        profile.put("Category", category);
        if (anonymous) {
            profile.put("Asker ID", 0);
        } else {
            profile.put("Asker ID", authorId);
        }
        if (entity instanceof CommunityQuestion) {
            profile.put("Post with Image", (((CommunityQuestion) entity).getPostWithImage()));
        }

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Like Question", profile);
        sendPOPxoEvent("Like Question", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Like Question");
        pushInteractionEvent(profile, "Like Question");
    }

    public void sendLikeQuestionClickedFromPush() {
        sendGAEvent("Like", "Question", "Push");
    }

    public void sendLikeQuestionGA(Integer remoteQuestionId, String fbid) {
        sendGAEvent("Like Question", "" + remoteQuestionId, fbid);
    }

    public void sendLikeStory(String storyUrl, String storyId) {
        sendGAEvent("Like Story", storyUrl, storyId);
    }

    public void sendLikeVideo(String videoUrl, String videoId) {
        sendGAEvent("Like Video", videoUrl, videoId);
    }

    public void sendLikeWebseries(String webseriesid, String fbid) {
        sendGAEvent("Like Webseries", webseriesid, fbid);
    }

    public void sendMarketingPushQuestion() {
        sendGAEvent("Session launch", "Marketing push", "Question");
    }

    public void sendMarketingPushStory() {
        sendGAEvent("Session launch", "Marketing push", "Story");
    }

    public void sendMissionGAEvent(String missionName, String missionTitle) {
        sendGAEvent("Missions", missionName, missionTitle);
    }

    /**
     * changeKey renames Entity ID to entity_id. No entity is passed, so that value is the only
     * entity_id in the POPxo payload.
     */
    public void sendNewConversationEvent(String receiverId) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Entity ID", receiverId);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("New Conversation", profile);
        sendPOPxoEvent("New Conversation", profile);
    }

    /**
     * Goes to CleverTap and to GA with an empty label, but not to POPxo. The CleverTap map repeats
     * the GA category and action as Category and Action.
     */
    public void sendNewUserSigninEvent() {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Category", "New User Sign In Success");
        profile.put("Action", "Sign in");
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("New User Sign In Success", profile);
        sendGAEvent("New User Sign In Success", "Sign in", "");
    }

    public void sendNoSearchResults(final String searchTxt) {
        sendGAEvent("Search", "No results", searchTxt);
    }

    public void sendNotificationCloseX() {
        sendGAEvent("Notifications", "Close", "x");
    }

    public void sendNotificationTurnOnButton() {
        sendGAEvent("Notifications", "Turn on", "Button");
    }

    public void sendOpenAppOptions() {
        sendGAEvent("App options", "Open", "App bar");
    }

    public void sendOpenDeleteMenu() {
        sendGAEvent("Delete question", "Open", "Menu");
    }

    public void sendOpenMakeAnonymous() {
        sendGAEvent("Make question anonymous", "Open", "Menu");
    }

    public void sendOpenManualDeletion() {
        sendGAEvent("Request manual delete question", "Open", "Menu");
    }

    public void sendPersonaliseFeed() {
        cleverTap.pushEvent("Personalise");
        sendPOPxoEvent("Personalise");
    }

    /**
     * postWithImage comes from the caller, not from the entity. anonymous replaces the user name
     * as in sendAsked, and the follow-up is a core action, so it can trigger the one-time Facebook
     * purchased event.
     */
    public void sendPoll(String pollId, boolean anonymous, String category, Entity entity, String feedName, String postWithImage) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Poll ID", pollId);
        profile.put("Category", category);
        profile.put("Anonymous", anonymous);
        profile.put("Post with Image", postWithImage);
        if (anonymous) {
            profile.put("User name", "anonymous");
        } else {
            profile.put("User name", "" + (AuthenticationManager.getUsername(mContext.getApplicationContext())));
        }

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Poll", profile);
        sendPOPxoEvent("Poll", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Poll");
        pushCoreActionEvent(profile, "Poll", entity, feedName);
    }

    /**
     * entity must be a non-null CommunityPoll with a non-null main user, because it is cast and
     * its user name read before anything is sent. Any other type throws ClassCastException and no
     * event leaves.
     */
    public void sendPollLike(String pollId, String category, Entity entity, String feedName, String postWithImage) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Poll ID", pollId);
        profile.put("Category", category);
        profile.put("Post with Image", postWithImage);
        profile.put("Author", ((CommunityPoll) entity).getPopXoCommunityItemMainUser().getName());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Like Poll", profile);
        sendPOPxoEvent("Like Poll", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Like Poll");
        pushInteractionEvent(profile, "Like Poll");
    }

    /**
     * Same payload as sendPollLike without the Author field, so no cast is made and any Entity, or
     * null, is accepted.
     */
    public void sendPollSaved(String pollId, String category, Entity entity, String feedName, String postWithImage) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Poll ID", pollId);
        profile.put("Category", category);
        profile.put("Post with Image", postWithImage);

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Save Poll", profile);
        sendPOPxoEvent("Save Poll", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Save Poll");
        pushInteractionEvent(profile, "Save Poll");
    }

    public void sendPollShared(String pollId, String category, Entity entity, String feedName, String postWithImage) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Poll ID", pollId);
        profile.put("Category", category);
        profile.put("Post with Image", postWithImage);

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Share Poll", profile);
        sendPOPxoEvent("Share Poll", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Share Poll");
        pushInteractionEvent(profile, "Share Poll");
    }

    /**
     * Sends to five sinks: CleverTap, POPxo, the interaction flag, GA with the poll id as action
     * and an empty label, and a direct Facebook Interaction event. entity must be non-null. Its
     * verb goes under API Endpoint and its algo version under Error Code, each only when
     * non-empty. changeKey renames API Endpoint to api_endpoint, while Error Code keeps its name.
     */
    public void sendPollVote(String pollId, String category, Entity entity, String feedName, String postWithImage) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Poll ID", pollId);
        profile.put("Category", category);
        profile.put("Post with Image", postWithImage);
        if (entity.getVerb() != null && !entity.getVerb().equalsIgnoreCase(""))
            profile.put("API Endpoint", entity.getVerb());
        if (entity.getAlgoVersion() != null && !entity.getAlgoVersion().equalsIgnoreCase(""))
            profile.put("Error Code", entity.getAlgoVersion());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Vote in Poll", profile);
        sendPOPxoEvent("Vote in Poll", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Vote in Poll");
        pushInteractionEvent(profile, "Vote in Poll");
        sendGAEvent("Vote in Poll", pollId, "");
        // This Facebook event has the same name as the one sendEventOnAllPlateforms logs for
        // vote-like event names, but it carries only a content type and no fb_content_id.
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", "Vote in Poll");
        AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
        logger.logEvent("Interaction", parameters);
    }

    /**
     * Uses the card's link as the product URL for the six-argument overload; productDetails must
     * be non-null.
     */
    public void sendProductBuy(String productId, String category, ProductCard productDetails, String feedName, String sourceUI) {
        sendProductBuy(productId, category, productDetails.getLink(), productDetails, feedName, sourceUI);
    }

    /**
     * entity must be a ProductCard; any other type throws ClassCastException before any event is
     * sent. Price is the card's caption text, passed on as whatever string it holds, and Product
     * ID becomes garbage_value_column for POPxo.
     */
    public void sendProductLike(String productId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Product ID", productId);
        profile.put("Category", category);
        ProductCard productCard = (ProductCard) entity;
        profile.put("Author", productCard.getAuthorName());
        profile.put("Product Type", productCard.getMainTitle());
        profile.put("Product Category", productCard.getTypeCategory());
        profile.put("Price", productCard.getCaptionText());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Like Product", profile);
        sendPOPxoEvent("Like Product", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Like Product");
        pushInteractionEvent(profile, "Like Product");

    }

    /**
     * Same cast and field mapping as sendProductLike, under the Save Product event name, with an
     * interaction follow-up.
     */
    public void sendProductSave(String productId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Product ID", productId);
        profile.put("Category", category);
        ProductCard productCard = (ProductCard) entity;
        profile.put("Author", productCard.getAuthorName());
        profile.put("Product Type", productCard.getMainTitle());
        profile.put("Product Category", productCard.getTypeCategory());
        profile.put("Price", productCard.getCaptionText());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Save Product", profile);
        sendPOPxoEvent("Save Product", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Save Product");
        pushInteractionEvent(profile, "Save Product");
    }

    /**
     * Same cast and field mapping as sendProductLike, under the Share Product event name, with an
     * interaction follow-up.
     */
    public void sendProductShare(String productId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Product ID", productId);
        profile.put("Category", category);
        ProductCard productCard = (ProductCard) entity;
        profile.put("Author", productCard.getAuthorName());
        profile.put("Product Type", productCard.getMainTitle());
        profile.put("Product Category", productCard.getTypeCategory());
        profile.put("Price", productCard.getCaptionText());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Share Product", profile);
        sendPOPxoEvent("Share Product", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Share Product");
        pushInteractionEvent(profile, "Share Product");
    }

    public void sendQuestionAboutStorySubmittedSuccessfully() {
        sendGAEvent("Ask", "Submit about story", "Submit");
    }

    public void sendQuestionBlankState() {
        sendGAEvent("Ask", "Open", "Helper text");
    }

    public void sendQuestionCommendClickedFromExpandedFab() {
        sendGAEvent("Ask", "Open", "Expanded FAB");
    }

    public void sendQuestionSubmitLessThan140Chars() {
        sendGAEvent("Ask", "Too short", "Submit fail");
    }

    public void sendQuestionSubmittedAnonymously() {
        sendGAEvent("Ask", "Submit anonymously", "Submit");
    }

    public void sendQuestionSubmittedSuccessfully() {
        sendGAEvent("Ask", "Submit", "Submit");
    }

    /**
     * Sends GA first, then the bare CleverTap Rate POPxo event. The hamburger and close variants
     * below send GA only.
     */
    public void sendRateButtonClicked() {
        sendGAEvent("Rate on app store", "Rate", "Button");
        sendCleverTapRatePOPxo();
    }

    public void sendRateClickedHamburger() {
        sendGAEvent("Rate on app store", "Rate", "Hamburger");
    }

    public void sendRateCloseClicked() {
        sendGAEvent("Rate on app store", "Close", "Close");
    }

    public void sendReactImage(String imageId, String reactionName) {
        sendGAEvent("React to Image", imageId, reactionName);
    }

    /**
     * Image Type is renamed image_type for POPxo. entity must be non-null, because its verb and
     * algo version are read; as elsewhere, they land under API Endpoint and Error Code only when
     * non-empty. authorName and imageType come from the caller, not from the entity.
     */
    public void sendReactToImage(String imageId, String category, Entity entity, String authorName, String imageType, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Image ID", imageId);
        profile.put("Category", category);
        profile.put("Author", authorName);
        profile.put("Image Type", imageType);

        if (entity.getVerb() != null && !entity.getVerb().equalsIgnoreCase(""))
            profile.put("API Endpoint", entity.getVerb());
        if (entity.getAlgoVersion() != null && !entity.getAlgoVersion().equalsIgnoreCase(""))
            profile.put("Error Code", entity.getAlgoVersion());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("React to Image", profile);
        sendPOPxoEvent("React to Image", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "React to Image");
        pushInteractionEvent(profile, "React to Image");
    }

    /**
     * The position is turned into text, so position 3 gives action 3. The category is shared with
     * sendRecommendedQuestionView, so both report under Recommended_Question_View.
     */
    public void sendRecommendedDetail(int position, String type) {
        sendGAEvent("Recommended Question View", position + "", type);
    }

    public void sendRecommendedQuestionView(int position, String questionId) {
        sendGAEvent("Recommended Question View", "" + position, questionId);
    }

    public void sendRecommendedStoryView(int position, String storyId) {
        sendGAEvent("Recommended Story View", "" + position, storyId);
    }

    public void sendRelatedStoryView() {
        sendGAEvent("Related story", "Visit", "Card");
    }

    public void sendSaveAnnouncement(String storyUrl, String storyId) {
        sendGAEvent("Save Announcement", storyUrl, storyId);
    }

    public void sendSaveBrandProduct(String brandProductType, String brandProductId) {
        sendGAEvent("Save BrandShop", brandProductType, brandProductId);
    }

    public void sendSaveImage(String imageId, String fbid) {
        sendGAEvent("Save Image", imageId, fbid);
    }

    public void sendSaveImageFab(String fbid) {
        sendGAEvent("Save Image", fbid, "Expanded FAB");
    }

    public void sendSaveMyth(final String myth, final String fact) {
        sendGAEvent("Save Myth or Fact", myth, fact);
    }

    public void sendSavePoll(Integer remotePollId, String fbid) {
        sendGAEvent("Save Poll", "" + remotePollId, fbid);
    }

    public void sendSaveProduct(String productType, String productId) {
        sendGAEvent("Save Product", productType, productId);
    }

    /**
     * fbid is stored under Category, and Post with Image only for CommunityQuestion entities. The
     * CleverTap event, POPxo copy and interaction follow-up all use the name Save Question.
     */
    public void sendSaveQuestion(String question, String fbid, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Question ID", question);
        profile.put("Category", fbid);
        if (entity instanceof CommunityQuestion) {
            profile.put("Post with Image", (((CommunityQuestion) entity).getPostWithImage()));
        }

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Save Question", profile);
        sendPOPxoEvent("Save Question", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Save Question");
        pushInteractionEvent(profile, "Save Question");
    }

    public void sendSaveQuestionFromExpandedFab(String fbid) {
        sendGAEvent("Save Question", fbid, "Expanded FAB");
    }

    public void sendSaveQuestionGA(Integer remoteCardId, String title) {
        sendGAEvent("Save Question", "" + remoteCardId, title);
    }

    public void sendSaveStory(String storyUrl, String storyId) {
        sendGAEvent("Save Story", storyUrl, storyId);
    }

    public void sendSaveStoryFab(String storyId) {
        sendGAEvent("Save Story", storyId, "Expanded FAB");
    }

    public void sendSaveVideo(String videoUrl, String videoId) {
        sendGAEvent("Save Video", videoUrl, videoId);
    }

    public void sendSaveWebseries(String webseriesId, String fbid) {
        sendGAEvent("Save Webseries", webseriesId, fbid);
    }

    public void sendScoreboardVisit() {
        cleverTap.pushEvent("Friends scoreboard visit");
        sendPOPxoEvent("Friends scoreboard visit");
    }

    public void sendSearchFormSubmitted(final String searchTxt) {
        sendGAEvent("Search", "Submit typed", searchTxt);
    }

    public void sendSearchIconClicked() {
        sendGAEvent("Search", "Open", "App bar");
    }

    public void sendShareAnnouncement(String announcementId, String fbid) {
        sendGAEvent("Share Announcement", announcementId, fbid);
    }

    public void sendShareBrandProduct(String brandShopId, String brandShopName) {
        sendGAEvent("Share BrandShop", brandShopId, brandShopName);
    }

    public void sendShareImage(String imageId, String fbid) {
        sendGAEvent("Share Image", imageId, fbid);
    }

    public void sendShareImageFab(String fbid) {
        sendGAEvent("Share Image", fbid, "Expanded FAB");
    }

    public void sendShareMythOrFact(final String myth, final String fact) {
        sendGAEvent("Share Myth or Fact", myth, fact);
    }

    public void sendSharePoll(Integer remotePollId, String fbid) {
        sendGAEvent("Share Poll", "" + remotePollId, fbid);
    }

    public void sendShareProduct(String productShareUrl, String productId) {
        sendGAEvent("Share Product", productShareUrl, productId);
    }

    /**
     * Takes a CommunityQuestion directly, so Author and Post with Image are always filled. entity
     * must be non-null with a non-null main user. Asker ID is 0 when anonymous and is renamed
     * asker for POPxo.
     */
    public void sendShareQuestion(final int questionId, final String category, final int authorId, boolean anonymous, CommunityQuestion entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Question ID", questionId);
        profile.put("Category", category);
        profile.put("Author", entity.getPopXoCommunityItemMainUser().getName());
        if (anonymous) {
            profile.put("Asker ID", 0);
        } else {
            profile.put("Asker ID", authorId);
        }
        profile.put("Post with Image", (entity.getPostWithImage()));

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Share Question", profile);
        sendPOPxoEvent("Share Question", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Share Question");
        pushInteractionEvent(profile, "Share Question");
    }

    public void sendShareStory(String storyId, String fbid) {
        sendGAEvent("Share Story", storyId, fbid);
    }

    public void sendShareStoryFab(String storyId) {
        sendGAEvent("Share Story", storyId, "Expanded FAB");
    }

    public void sendShareVideo(String videoId, String fbid) {
        sendGAEvent("Share Video", videoId, fbid);
    }

    public void sendShareWebseries(String webseriesId, String fbid) {
        sendGAEvent("Share Webseries", webseriesId, fbid);
    }

    /**
     * fbId is sent as UID to both CleverTap and POPxo. UID is not a changeKey key and keeps its
     * name.
     */
    public void sendSignIn(String signInType, String fbId) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Sign in type", signInType);
        profile.put("UID", fbId);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Sign In", profile);
        sendPOPxoEvent("Sign In", profile);
    }

    /**
     * The failure message goes under Failure Reason, next to the same sign-in type and UID fields
     * that sendSignIn uses.
     */
    public void sendSignInFail(String signInType, String message, String fbId) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Sign in type", signInType);
        profile.put("Failure Reason", message);
        profile.put("UID", fbId);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Sign in failed", profile);
        sendPOPxoEvent("Sign in failed", profile);
    }

    /**
     * CleverTap only; the source is also written to the debug log.
     */
    public void sendSignInPrompt(String from) {
        com.valrara.popxo.helper.Log.d(TAG, "signin prompt :" + from);
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Source", from);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Sign in prompt", profile);
    }

    /**
     * Uses the same Sign in prompt event name as sendSignInPrompt and adds a Version property, so
     * CleverTap sees one event with or without the version.
     */
    public void sendSignInPromptOnBoarding(String from, String version) {
        com.valrara.popxo.helper.Log.d(TAG, "signin prompt :" + from);
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Source", from);
        profile.put("Version", version);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Sign in prompt", profile);
    }

    public void sendSignedInUserNewSession() {
        sendGAEvent("Session launch", "Signed in user", "New session");
    }

    public void sendStartPoll() {
        sendGAEvent("Poll", "Open", "Expanded FAB");
    }

    public void sendStopWordsCallGetHelp() {
        sendGAEvent("Stop words", "Call", "Get help");
    }

    public void sendStopWordsCallPostHidden() {
        sendGAEvent("Stop words", "Call", "Post hidden");
    }

    public void sendStopWordsCloseDialogue() {
        sendGAEvent("Stop words", "Close", "Dialogue");
    }

    public void sendStopWordsDialogueOpen() {
        sendGAEvent("Stop words", "Get help", "Dialogue");
    }

    /**
     * Author holds the authorId string. storyId is an int and becomes a string in the POPxo
     * payload. The follow-up is an interaction.
     */
    public void sendStoryLike(int storyId, String category, String authorId, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Story ID", storyId);
        profile.put("Category", category);
        profile.put("Author", authorId);

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Like Story", profile);
        sendPOPxoEvent("Like Story", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Like Story");
        pushInteractionEvent(profile, "Like Story");
    }

    public void sendStoryNonPopxoLink(String uiType, String actOnResource) {
        sendGAEvent("Outgoing Links", uiType, actOnResource);
    }

    public void sendStorySaved(int storyId, String category, String authorId, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Story ID", storyId);
        profile.put("Category", category);
        profile.put("Author", authorId);

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Save Story", profile);
        sendPOPxoEvent("Save Story", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Save Story");
        pushInteractionEvent(profile, "Save Story");
    }

    public void sendStoryShared(int storyId, String category, String authorId, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Story ID", storyId);
        profile.put("Category", category);
        profile.put("Author", authorId);

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Share Story", profile);
        sendPOPxoEvent("Share Story", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Share Story");
        pushInteractionEvent(profile, "Share Story");
    }

    public void sendSubmitAnonymousStartPoll() {
        sendGAEvent("Poll", "Submit anonymously", "Submit");
    }

    public void sendSubmitAnywayOnAsk(final int charcount) {
        sendGAEvent("Add more detail", "No", "" + charcount);
    }

    public void sendSubmitManualDeletion() {
        sendGAEvent("Request manual delete question", "Submit", "Submit");
    }

    public void sendSubmitStartPoll() {
        sendGAEvent("Poll", "Submit", "Submit");
    }

    public void sendSuggestedSearchTermClicked(final String sugggestedQuery) {
        sendGAEvent("Search", "Submit suggested", sugggestedQuery);
    }

    public void sendSuggestionEvent(String followAction, String errorCode) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Follow action", followAction);
        profile.put("Error Code", errorCode);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Follower Suggestions", profile);
        sendPOPxoEvent("Follower Suggestions", profile);
    }

    public void sendTurnEverythingAnonymousOpen() {
        sendGAEvent("Turn everything anonymous", "Open", "Menu");
    }

    public void sendUpdateFeed() {
        sendGAEvent("Edit topics", "Edit", "Inline");
    }

    /**
     * Sends GA, then a bare CleverTap Sign out event; POPxo gets nothing.
     */
    public void sendUserSignsOut() {
        sendGAEvent("Sign out", "Sign out", "Menu");
        cleverTap.pushEvent("Sign out");
    }

    public void sendUserUpdatesFacebookPic() {
        sendGAEvent("Update Facebook pic", "Update", "Menu");
    }

    /**
     * entity must be a YoutubeVideoCard, or the cast throws before anything is sent. The card's
     * author and main title fill Author and Video Type. The save, share and web-series methods
     * below repeat this cast and mapping.
     */
    public void sendVideoLike(String videoId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Video ID", videoId);
        profile.put("Category", category);
        YoutubeVideoCard videoCard = (YoutubeVideoCard) entity;
        profile.put("Author", videoCard.getAuthorName());
        profile.put("Video Type", videoCard.getMainTitle());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Like Video", profile);
        sendPOPxoEvent("Like Video", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Like Video");
        pushInteractionEvent(profile, "Like Video");
    }

    public void sendVideoSave(String videoId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Video ID", videoId);
        profile.put("Category", category);
        YoutubeVideoCard videoCard = (YoutubeVideoCard) entity;
        profile.put("Author", videoCard.getAuthorName());
        profile.put("Video Type", videoCard.getMainTitle());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Save Video", profile);
        sendPOPxoEvent("Save Video", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Save Video");
        pushInteractionEvent(profile, "Save Video");
    }

    public void sendVideoShare(String videoId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Video ID", videoId);
        profile.put("Category", category);
        YoutubeVideoCard videoCard = (YoutubeVideoCard) entity;
        profile.put("Author", videoCard.getAuthorName());
        profile.put("Video Type", videoCard.getMainTitle());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Share Video", profile);
        sendPOPxoEvent("Share Video", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Share Video");
        pushInteractionEvent(profile, "Share Video");
    }

    /**
     * Sends the Save Webseries event name to CleverTap, to POPxo and to the interaction flag.
     */
    public void sendVideoWebseries(String videoId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Video ID", videoId);
        profile.put("Category", category);
        YoutubeVideoCard videoCard = (YoutubeVideoCard) entity;
        profile.put("Author", videoCard.getAuthorName());
        profile.put("Video Type", videoCard.getMainTitle());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Save Webseries", profile);
        sendPOPxoEvent("Save Webseries", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Save Webseries");
        pushInteractionEvent(profile, "Save Webseries");

    }

    /**
     * The CleverTap event name is built from the type, so type Story yields Viewed Story and a
     * null type yields Viewed null. Only CleverTap receives it.
     */
    public void sendViewed(int cardId, String type, String title, String category) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Title", title);
        profile.put("Category", category);
        profile.put("ID", cardId);

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Viewed " + type, profile);
    }

    public void sendVisitUserHome() {
        cleverTap.pushEvent("Messages");
        sendPOPxoEvent("Messages");
    }

    /**
     * String.valueOf turns the poll's user id into the GA action and its item id into the label.
     * The category Vote in poll, with a lower-case p, gives Firebase event Vote_in_poll, which
     * differs from Vote_in_Poll sent by sendPollVote.
     */
    public void sendVote(CommunityPoll poll, String feedName) {
        this.sendGAEvent("Vote in poll", String.valueOf(poll.getUserId()), String.valueOf(poll.getPopXoCommunityItemId()));
    }

    public void sendWebSeriesShare(String videoId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Video ID", videoId);
        profile.put("Category", category);
        YoutubeVideoCard videoCard = (YoutubeVideoCard) entity;
        profile.put("Author", videoCard.getAuthorName());
        profile.put("Video Type", videoCard.getMainTitle());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Share Webseries", profile);
        sendPOPxoEvent("Share Webseries", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Share Webseries");
        pushInteractionEvent(profile, "Share Webseries");

    }

    public void sendWebseriesLike(String webSeriesId, String category, Entity entity, String feedName) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Video ID", webSeriesId);
        profile.put("Category", category);
        YoutubeVideoCard videoCard = (YoutubeVideoCard) entity;
        profile.put("Author", videoCard.getAuthorName());
        profile.put("Video Type", videoCard.getMainTitle());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Like Webseries", profile);
        sendPOPxoEvent("Like Webseries", entity, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Like Webseries");
        pushInteractionEvent(profile, "Like Webseries");
    }

    /**
     * eventName is free-form and names the CleverTap event, the POPxo event and the interaction
     * call. With no entity argument, the POPxo fields entity_id, feed_name and api_endpoint come
     * only from the matching map entries through changeKey, while Action keeps its name.
     */
    public void sendYexxaEvent(String eventName, String entityId, final String eventAction, String screenName, String apiEndpoint) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Entity ID", entityId);
        profile.put("Action", eventAction);
        profile.put("Screen Name", screenName);
        profile.put("API Endpoint", apiEndpoint);

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent(eventName, profile);
        sendPOPxoEvent(eventName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", eventName);
        pushInteractionEvent(profile, eventName);
    }

    /**
     * Only sendGAEvent leaves this method, with entityId as the label. For example, category Quiz,
     * action Start and id 9 reach Firebase as event Quiz with label 9.
     */
    public void sendYexxaEventGA(String category, final String eventAction, String entityId) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Entity ID", entityId);
        profile.put("Category", category);
        profile.put("Action", eventAction);

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());

        sendGAEvent(category, eventAction, entityId);
    }

    /**
     * Firebase's setCurrentScreen takes an Activity; the screen class override is passed as null.
     */
    public void setScreen(@NonNull Activity context, @Nullable String screenName) {
        gaTracker.setCurrentScreen(context, screenName, null);
        Log.d(TAG, "Setting screen as: " + screenName);
    }

    /**
     * Builds a String map and hands it straight to POPxoTracker under the event name message.
     * Because it skips sendPOPxoEvent, no changeKey renaming, null filtering or feed_name entry
     * applies.
     */
    public void trackMessage(String messageId, String receiverId, String json) {
        HashMap<String, String> profile = new HashMap<String, String>();
        profile.put("conversation_id", messageId);
        profile.put("receiver_id", receiverId);
        profile.put("blocked", json);

        POPxoTracker.getInstance(mContext.getApplicationContext()).addEvent(mContext.getApplicationContext(), "message", profile);
    }

    /**
     * Level 1 maps to primary and level 2 to secondary; any other value, or null, leaves
     * notification_level out. Topic is added only when non-null. The CleverTap and POPxo event
     * names differ: App Notification Clicked on CleverTap, Notification Clicked on POPxo.
     */
    public void trackNotificationAction(String action, String notificationTitle, String notificationType, String notificationActivityType, @Nullable String topic, Integer level) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Notification Title", notificationTitle);
        profile.put("Notification Type", notificationType);
        profile.put("Notification Activity Type", notificationActivityType);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        if (topic != null) {
            profile.put("Topic", topic);
        }
        profile.put("action", action);
        if (level != null && level == 1) {
            profile.put("notification_level", "primary");
        } else if (level != null && level == 2) {
            profile.put("notification_level", "secondary");
        }
        cleverTap.pushEvent("App Notification Clicked", profile);
        sendPOPxoEvent("Notification Clicked", profile);

        // A structured Snowplow event follows, with the notification type as action and the title
        // as label. Concatenation with an empty string turns a null title or type into the text
        // null. The action argument itself goes only to CleverTap and POPxo.
        Tracker t = Tracker.instance();
        String category = "App Notification Clicked";
        String label = "" + notificationTitle;
        String tAction = notificationType + "";

        t.track(Structured.builder()
                .category(category)
                .action(tAction)
                .label(label)
                .build());

    }

    /**
     * Same payload as trackNotificationAction with action fixed to Opened, so both methods report
     * under the same CleverTap and Snowplow category.
     */
    public void trackNotificationClicked(String notificationTitle, String notificationType, String notificationActivityType, @Nullable String topic, Integer level) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Notification Title", notificationTitle);
        profile.put("Notification Type", notificationType);
        profile.put("Notification Activity Type", notificationActivityType);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        if (topic != null) {
            profile.put("Topic", topic);
        }
        profile.put("action", "Opened");
        if (level != null && level == 1) {
            profile.put("notification_level", "primary");
        } else if (level != null && level == 2) {
            profile.put("notification_level", "secondary");
        }
        cleverTap.pushEvent("App Notification Clicked", profile);
        sendPOPxoEvent("Notification Clicked", profile);

        Tracker t = Tracker.instance();
        String category = "App Notification Clicked";
        String label = "" + notificationTitle;
        String action = notificationType + "";

        t.track(Structured.builder()
                .category(category)
                .action(action)
                .label(label)
                .build());

    }

    /**
     * Like the clicked variant but with no action entry, sent as App Notification Received on
     * CleverTap and Snowplow and as Notification Received on POPxo.
     */
    public void trackNotificationReceived(String notificationTitle, String notificationType, String notificationActivityType, @Nullable String topic, Integer level) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Notification Title", notificationTitle);
        profile.put("Notification Type", notificationType);
        profile.put("Notification Activity Type", notificationActivityType);
        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        if (topic != null) {
            profile.put("Topic", topic);
        }
        if (level != null && level == 1) {
            profile.put("notification_level", "primary");
        } else if (level != null && level == 2) {
            profile.put("notification_level", "secondary");
        }
        cleverTap.pushEvent("App Notification Received", profile);
        sendPOPxoEvent("Notification Received", profile);

        Tracker t = Tracker.instance();
        String category = "App Notification Received";
        String label = "" + notificationTitle;
        String action = notificationType + "";

        t.track(Structured.builder()
                .category(category)
                .action(action)
                .label(label)
                .build());

    }

    /**
     * Computes two list differences and sends one Follow topic event per changed topic to
     * CleverTap and POPxo. For old [Beauty, Fitness] and new [Fitness, Travel], followedTopics is
     * [Travel] and unfollowedTopics is [Beauty], giving one Follow and one Unfollow event. Both
     * differences work on copies, so neither input list is changed. A topic repeated in one list
     * and missing from the other is reported once per repetition.
     */
    public void trackTopicsFollowed(ArrayList<String> oldTopics, ArrayList<String> newTopics) {
        ArrayList<String> followedTopics = new ArrayList<>(newTopics);
        followedTopics.removeAll(oldTopics);
        String eventName = "Follow topic";
        for (String topic : followedTopics) {
            HashMap<String, Object> profile = new HashMap<String, Object>();
            profile.put("Follow action", "Follow");
            profile.put("Topic", topic);
            profile.put("app_version", getAppVersion());
            profile.put("app_code", getAppCode());
            cleverTap.pushEvent(eventName, profile);
            sendPOPxoEvent(eventName, profile);
        }

        ArrayList<String> unfollowedTopics = new ArrayList<>(oldTopics);
        unfollowedTopics.removeAll(newTopics);

        for (String topic : unfollowedTopics) {
            HashMap<String, Object> profile = new HashMap<String, Object>();
            profile.put("Follow action", "Unfollow");
            profile.put("Topic", topic);
            profile.put("app_version", getAppVersion());
            profile.put("app_code", getAppCode());
            cleverTap.pushEvent(eventName, profile);
            sendPOPxoEvent(eventName, profile);
        }
    }

    /**
     * Follows sendProductBuy for announcement cards: CleverTap, POPxo and the interaction flag,
     * then the shared Outbound Links call, which sends the URL to CleverTap, GA and Snowplow.
     * Outbound Links contains none of like, save, share or vote, so that last step logs no
     * Facebook event.
     */
    private void sendAnnouncementDownload(final String announcementId, final String announcementCategory, final String announcementUrl, ProductCard announcementCard, String feedName, final String sourceUI) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Announcement ID", announcementId);
        profile.put("Category", announcementCategory);
        profile.put("Author", announcementCard.getAuthorName());
        profile.put("Announcement Type", announcementCard.getMainTitle());
        profile.put("Announcement Category", announcementCard.getTypeCategory());
        profile.put("Price", announcementCard.getCaptionText());
        profile.put("UI Element", sourceUI);
        profile.put("Outbound Link", announcementUrl);
        if (announcementCard.getVerb() != null && !announcementCard.getVerb().equalsIgnoreCase(""))
            profile.put("API Endpoint", announcementCard.getVerb());
        if (announcementCard.getAlgoVersion() != null && !announcementCard.getAlgoVersion().equalsIgnoreCase(""))
            profile.put("Error Code", announcementCard.getAlgoVersion());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Download Announcement", profile);
        sendPOPxoEvent("Download Announcement", announcementCard, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Download Announcement");
        pushInteractionEvent(profile, "Download Announcement");

        this.sendEventOnAllPlateforms("Outbound Links", "Select", announcementUrl);
    }

    /**
     * Entity plus data with no screen name, so feed_name is null unless the data supplies a Screen
     * Name entry.
     */
    private void sendPOPxoEvent(String eventName, Entity entity, HashMap<String, Object> data) {
        sendPOPxoEvent(eventName, entity, null, data);
    }

    /**
     * Passes a null price to the four-argument overload, so no currency fields are set.
     */
    public void logViewedContentEvent(final String contentType, final String contentId, final String contentData) {
        logViewedContentEvent(contentType, contentId, contentData, null);
    }

    /**
     * Fills in an empty Category. GAEventName still decides whether Firebase gets a named event or
     * a name derived from eventName.
     */
    public void sendEventOnAllPlateforms(final String GAEventName, final String eventName, final String action, final String label) {
        sendEventOnAllPlateforms(GAEventName, eventName, action, label, "");
    }

    /**
     * @param category     Optional if Google Analytics Event name is passed.
     */
    public void sendGAEvent(@Nullable String GAEventname, @NonNull String category, @NonNull String action, @NonNull String label) {
        // The bundle always carries Category, Action and the label under the three keys shown,
        // whichever event name is chosen. If GAEventname and category are both null, nothing
        // reaches Firebase and only the debug line is written.
        Bundle data = new Bundle();
        data.putString("Category", category);
        data.putString("Action", action);
        data.putString("Lable", label);

        if (GAEventname != null) {
            gaTracker.logEvent(GAEventname, data);
        } else if (category != null) {
            // With no explicit name, the event name is derived from the category: hyphens removed,
            // spaces turned to underscores, ampersands spelled and. For category Save & Share-List
            // the steps give Save & ShareList, then Save_&_ShareList, then Save_and_ShareList.
            gaTracker.logEvent(category.replace("-", "").replace(" ", "_").replace("&", "and"), data);
        }
        Log.d(TAG, "Sending GA Event as: Category - " + category + "\tAction - " + action + "\tLabel - " + label + "\tEvent Name - " + GAEventname);
    }

    /**
     * productDetails must be non-null. Its verb and algo version fill API Endpoint and Error Code
     * only when non-empty. After changeKey, the POPxo payload has api_endpoint and
     * garbage_value_column in place of API Endpoint and Product ID. The follow-up is an
     * interaction, not a core action.
     */
    public void sendProductBuy(String productId, String productCategory, String productUrl, ProductCard productDetails, String feedName, String sourceUI) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("Product ID", productId);
        profile.put("Category", productCategory);
        profile.put("Author", productDetails.getAuthorName());
        profile.put("Product Type", productDetails.getMainTitle());
        profile.put("Product Category", productDetails.getTypeCategory());
        profile.put("Price", productDetails.getCaptionText());
        profile.put("UI Element", sourceUI);
        profile.put("Outbound Link", productUrl);
        if (productDetails.getVerb() != null && !productDetails.getVerb().equalsIgnoreCase(""))
            profile.put("API Endpoint", productDetails.getVerb());
        if (productDetails.getAlgoVersion() != null && !productDetails.getAlgoVersion().equalsIgnoreCase(""))
            profile.put("Error Code", productDetails.getAlgoVersion());

        profile.put("app_version", getAppVersion());
        profile.put("app_code", getAppCode());
        cleverTap.pushEvent("Buy Product", profile);
        sendPOPxoEvent("Buy Product", productDetails, feedName, profile);
        profile = new HashMap<String, Object>();
        profile.put("Action Type", "Buy Product");
        pushInteractionEvent(profile, "Buy Product");

        // Three-argument overload: "Outbound Links" is the CleverTap and Snowplow event name and
        // the GA category, "Select" is the action and the product URL is the label.
        this.sendEventOnAllPlateforms("Outbound Links", "Select", productUrl);
    }

    /**
     * Entity only, with no screen name or data; used for the fallback Detail view event in
     * bigQueryDetailView.
     */
    private void sendPOPxoEvent(String eventName, Entity entity) {
        sendPOPxoEvent(eventName, entity, null, null);
    }

    /**
     * Unlike the other Facebook helpers, this leaves contentData out entirely when it is null
     * instead of sending the text null. Id and type are still concatenated into strings, and the
     * price rule matches logAddToCartEvent.
     */
    public void logViewedContentEvent(final String contentType, final String contentId, final String contentData, final String price) {
        final Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "" + contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "" + contentId);
        if (contentData != null)
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        if (price != null && !price.isEmpty()) {
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
            params.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, "" + price);
        }
        final AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
    }

    /**
     * Nothing is sent when eventName is null. Otherwise one event goes out in a fixed order:
     * CleverTap, Firebase, Snowplow, the log, then possibly Facebook. A null label becomes Default
     * for every sink. A null or empty action becomes default only after the CleverTap and Firebase
     * calls, so those two get the raw action.
     */
    public void sendEventOnAllPlateforms(final String GAEventName, final String eventName, final String action, final String label, final String category) {
        if (eventName != null) {
            String temp_label = label;
            String temp_action = action;
            if (label == null) {
                temp_label = "Default";
            }
            HashMap<String, Object> profile = new HashMap<String, Object>();
            profile.put("Action", action);
            profile.put("Label", temp_label);
            profile.put("Category", category);
            // UserId is added only for a logged-in user, checked through AuthenticationManager on
            // the application context.
            if (mContext.getApplicationContext() != null && AuthenticationManager.isLoggedIn(mContext.getApplicationContext()))
                profile.put("UserId", AuthenticationManager.getUserId(mContext.getApplicationContext()));

            profile.put("app_version", getAppVersion());
            profile.put("app_code", getAppCode());
            cleverTap.pushEvent(eventName, profile);

            // With no GA event name, eventName becomes the GA category and the Firebase event name
            // is derived from it. Otherwise GAEventName names the Firebase event and eventName is
            // sent as its Category. For eventName Outbound Links and an empty GAEventName,
            // Firebase receives Outbound_Links.
            if (GAEventName == null || GAEventName.isEmpty()) {
                sendGAEvent(eventName, action, temp_label);
            } else sendGAEvent(GAEventName, eventName, action, temp_label);

            // Snowplow, the log and Facebook get default for a null or empty action. An empty
            // label is kept as it is, since only a null label was replaced.
            if (action == null || action.equalsIgnoreCase("")) {
                temp_action = "default";
            }

            Tracker t = Tracker.instance();
            String snowPlowCategory = eventName;
            String snowPlowLabel = temp_label;
            String snowPlowAction = temp_action;

            t.track(Structured.builder()
                    .category(snowPlowCategory)
                    .action(snowPlowAction)
                    .label(snowPlowLabel)
                    .build());

            // Impression events, in any letter case, skip the error-level log line; all other
            // events are written with every field.
            if (!temp_action.equalsIgnoreCase("Impression")) {
                Log.e("tracker_all", "" + eventName + " - " + temp_action + " - " + temp_label + " - " + category + " - " + GAEventName);
            }

            // Matches substrings of the lower-cased name: Like Story, Save Poll and Share Video
            // all qualify, and so does any name that merely contains those letters, such as
            // Unlike. Matching events become a Facebook Interaction event with the name as content
            // type and the label as content id. The exact names Interaction and Create UGC are
            // tested only when no substring matched, and they use the action as content type.
            if (eventName.toLowerCase().contains("like") || eventName.toLowerCase().contains("save") || eventName.toLowerCase().contains("share") || eventName.toLowerCase().contains("vote")) {
                Bundle parameters = new Bundle();
                parameters.putString("fb_content_type", "" + eventName);
                parameters.putString("fb_content_id", "" + temp_label);
                AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
                logger.logEvent("Interaction", parameters);
            } else if (eventName.equalsIgnoreCase("Interaction")) {
                Bundle parameters = new Bundle();
                parameters.putString("fb_content_type", "" + temp_action);
                AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
                logger.logEvent("Interaction", parameters);
            } else if (eventName.equalsIgnoreCase("Create UGC")) {
                Bundle parameters = new Bundle();
                parameters.putString("fb_content_type", "" + temp_action);
                AppEventsLogger logger = AppEventsLogger.newLogger(mContext.getApplicationContext());
                logger.logEvent("Create UGC", parameters);
            }
        }
    }

    private void sendPOPxoEvent(String eventName, HashMap<String, Object> data) {
        sendPOPxoEvent(eventName, null, null, data);
    }

    /**
     * Builds the flat string payload used by POPxo events. Entity fields go in first, then
     * feed_name from screeName, then the renamed data entries, so a data entry with the same key
     * overwrites them. For example, data with Entity ID 42 replaces the entity's remote id in
     * entity_id, and Screen Name home replaces feed_name. Entity getters that return null still
     * put null values into the payload.
     */
    @SuppressWarnings("unchecked")
    public void sendPOPxoEvent(String eventName, Entity entity, String screeName, HashMap<String, Object> data) {

        HashMap<String, String> requestPorps = new HashMap<>();
        if (entity != null) {
            requestPorps.put("category", entity.getCategory());
            requestPorps.put("entity_id", entity.getRemoteEntityId());
            requestPorps.put("entity_type", entity.getEntityType());
        }
        requestPorps.put("feed_name", screeName);

        if (data != null) {
            // Rename keys through changeKey, stringify values and drop null entries
            HashMap<String, String> replacement = new HashMap<>();
            Iterator it;

            // The entries are copied into a separate map before iterating, and removal happens on
            // that copy, so the caller's data map keeps all its entries.
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.putAll(data);
            it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                // Entries with null values are skipped. Keys must be non-null, because toString is
                // called on each kept key.
                if (pair.getValue() != null) {
                    if (changeKey.containsKey(pair.getKey()))
                        replacement.put(changeKey.get(pair.getKey()).toString(), pair.getValue().toString());
                    else replacement.put(pair.getKey().toString(), pair.getValue().toString());
                }
                it.remove();
            }
            requestPorps.putAll(replacement);
        }

        // The event name and final map go to the POPxoTracker singleton, obtained through the
        // application context.
        POPxoTracker.getInstance(mContext.getApplicationContext()).addEvent(mContext.getApplicationContext(), eventName, requestPorps);
    }

    /**
     * Bare CleverTap event with no properties, unlike the four-argument sendSaveQuestion, which
     * also feeds POPxo and the interaction flag.
     */
    public void sendSaveQuestion() {
        cleverTap.pushEvent("Save Question");
    }

    /**
     * GA-only overload: the boxed id is concatenated, so null becomes the text null, under
     * Firebase event Share_Question.
     */
    public void sendShareQuestion(Integer remoteQuestionId, String fbid) {
        sendGAEvent("Share Question", "" + remoteQuestionId, fbid);
    }
}
