/*
 * Models a community question post and moves it between JSON, Android parcels and the server. Two
 * static parsers build instances from JSON: a feed-card shape that lets a missing key throw to the
 * caller, and a detail shape that catches errors and returns whatever was filled before the
 * failure. writeToParcel and CREATOR must keep the same field order. The update methods copy
 * interaction state from a fresher instance onto one already held. saveQuestion queues an
 * authenticated POST through the shared Volley queue.
 */
package com.valrara.popxo.entities.community;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.DateTimeHelper;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityQuestion extends CommunityItem {
    private static final String TAG = "CommunityQuestion";


    private String topAnswer;
    private ArrayList<User> UsersAnswerers;
    private String postedOriginalImage;

    private String postedCompressedImage;
    private Story story;
    /**
     * Plain int flag that travels through the parcel; this class never derives it from JSON.
     */
    private int isRead;
    /**
     * A non-null, non-empty value makes isAma() return true; the detail parser stores "" when the
     * key is absent.
     */
    private String amaImageUrl;

    public CommunityQuestion() {
        this.setPostType("question");
        this.entityType = "question";
        this.cardType = "Question Card";
    }

    public String getTopAnswer() {
        return topAnswer;
    }

    public void setTopAnswer(final String topAnswer) {
        this.topAnswer = topAnswer;
    }

    public ArrayList<User> getUsersAnswerers() {
        return UsersAnswerers;
    }

    public void setUsersAnswerers(final ArrayList<User> usersAnswerers) {
        UsersAnswerers = usersAnswerers;
    }

    public String getPostedOriginalImage() {
        return postedOriginalImage;
    }

    public void setPostedOriginalImage(final String postedOriginalImage) {
        // The stored value is the result of Utils.getCustomUrl, not the raw argument, so getters
        // and the parcel see the converted URL.
        this.postedOriginalImage = Utils.getCustomUrl(postedOriginalImage);
    }

    public String getPostedCompressedImage() {
        return postedCompressedImage;
    }

    public void setPostedCompressedImage(final String postedCompressedImage) {
        this.postedCompressedImage = Utils.getCustomUrl(postedCompressedImage);
    }

    public Story getStory() {
        return story;
    }

    public void setStory(final Story story) {
        this.story = story;
    }

    /**
     * Parses a feed card; category, question_text, asker_id, likes_count, is_anonymous,
     * asker_name, is_liked, is_saved, answers_count and top_answer are required, and any missing
     * one throws JSONException out of this method.
     */
    public static CommunityQuestion getQuestionCardFromJSONObject(final JSONObject jsonObject) throws JSONException {
        CommunityQuestion cardQuestion = new CommunityQuestion();
        setEntityData(cardQuestion, jsonObject);
        JSONArray jsonArray = jsonObject.getJSONArray("category");
        // Only the first category is kept, and an empty array throws here.
        cardQuestion.setCategory(jsonArray.getString(0));
        cardQuestion.setItemMainText(jsonObject.getString("question_text"));
        //getting the data related to the user who posted this question card
        cardQuestion.setUserId(jsonObject.getInt("asker_id"));
        cardQuestion.setLikeCount(jsonObject.getInt("likes_count"));

        // Only the value 1 marks the post anonymous; 0, 2 or any other integer leaves it public.
        if (jsonObject.getInt("is_anonymous") == 1) {
            cardQuestion.setAnonymous(true);
        } else {
            cardQuestion.setAnonymous(false);
        }

        if (jsonObject.has("reason_text")) {
            cardQuestion.setReasonText(jsonObject.getString("reason_text"));
        } else {
            cardQuestion.setReasonText("");
        }

        if (jsonObject.has("verb")) {
            cardQuestion.setVerb(jsonObject.getString("verb"));
        } else {
            cardQuestion.setVerb("");
        }

        User profileImage = new User();
        profileImage.setName(jsonObject.getString("asker_name"));

        // profile_image takes priority over profile_image_url; with neither key the user's image
        // URL stays unset.
        if (jsonObject.has("profile_image")) {
            profileImage.setProfileImageUrl(jsonObject.getString("profile_image"));
        } else if (jsonObject.has("profile_image_url")) {
            profileImage.setProfileImageUrl(jsonObject.getString("profile_image_url"));
        }
        cardQuestion.setPopXoCommunityItemMainUser(profileImage);

        cardQuestion.setIsLiked(jsonObject.getInt("is_liked"));
        cardQuestion.setIsSaved(jsonObject.getInt("is_saved"));
        if (jsonObject.has("following")) {
            cardQuestion.setFollowing(jsonObject.getBoolean("following"));
        }


        // is_owner may arrive as a JSON boolean or an integer (1 means owner); any other type, or
        // a missing key, leaves ownership unset.
        if (jsonObject.has("is_owner") && jsonObject.get("is_owner") instanceof Boolean) {
            cardQuestion.setIsOwner(jsonObject.getBoolean("is_owner"));
        } else if (jsonObject.has("is_owner") && jsonObject.get("is_owner") instanceof Integer) {
            cardQuestion.setIsOwner(jsonObject.getInt("is_owner") == 1);
        }


        cardQuestion.setNumberOfAnswers(jsonObject.getInt("answers_count"));
        cardQuestion.setTopAnswer(jsonObject.getString("top_answer"));

        // The image is applied only when it carries compressed_image_url, and original_image_url
        // is then also required, or getString throws.
        if (jsonObject.has("image")) {
            if (jsonObject.getJSONObject("image").has("compressed_image_url")) {
                JSONObject imageObject = jsonObject.getJSONObject("image");
                cardQuestion.setPostedCompressedImage(imageObject.getString("compressed_image_url"));
                cardQuestion.setPostedOriginalImage(imageObject.getString("original_image_url"));
            }
        }
        // isNull is true both for a missing key and for JSON null, so the tag is skipped in either
        // case.
        if (!jsonObject.isNull("tag")) {
            cardQuestion.setTagText(jsonObject.getString("tag"));
        }


        return cardQuestion;
    }

    /**
     * Parses the detail shape. A JSONException or ParseException is logged rather than thrown, so
     * the caller gets a partly filled object: fields set before the failing key keep their values
     * and later ones stay at their defaults.
     */
    public static CommunityQuestion getQuestionDetailFromJsonObject(JSONObject jsonObject) {
        CommunityQuestion cardQuestion = new CommunityQuestion();
        try {
            User user = new User();
            cardQuestion.setUserId(jsonObject.getInt("asker_id"));

            if (jsonObject.getInt("is_anonymous") == 1) {
                cardQuestion.setAnonymous(true);
            } else {
                cardQuestion.setAnonymous(false);
            }

            // Unlike the card parser, is_owner must be an integer here.
            if (jsonObject.getInt("is_owner") == 1) {
                cardQuestion.setIsOwner(true);
            } else {
                cardQuestion.setIsOwner(false);
            }

            if(jsonObject.has("is_saved")) {
                cardQuestion.setIsSaved(jsonObject.getInt("is_saved"));
            } else  {
                cardQuestion.setIsSaved(0);
            }
            if (jsonObject.has("user_story_id")) {
                cardQuestion.setIsUnsaveId(jsonObject.getInt("user_story_id"));
            }

            if (jsonObject.has("following")) {
                cardQuestion.setFollowing(jsonObject.getBoolean("following"));
            }
            cardQuestion.setItemMainText(jsonObject.getString("question_text"));
            cardQuestion.setSlug(jsonObject.getString("slug_en"));
            cardQuestion.setAppPostId(jsonObject.getString("app_post_id"));
            // The like count comes from favorites_count, not likes_count as in the card parser.
            cardQuestion.setLikeCount(jsonObject.getInt("favorites_count"));
            cardQuestion.setIsLiked(jsonObject.getInt("is_liked"));
            cardQuestion.setUserId(jsonObject.getInt("asker_id"));
            cardQuestion.setAmaImageUrl(jsonObject.has("ama_image") ? jsonObject.getString("ama_image") : "");
            // The pattern has a two-digit year, unlike the four-digit pattern used for parcels; a
            // parse failure goes to the catch below.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());
            cardQuestion.setItemCreatedDateTime(simpleDateFormat.parse(jsonObject.getString("published_at")));
            user.setName(jsonObject.getString("asker_name"));
            user.setProfileImageUrl(jsonObject.getString("profile_image_url"));
            cardQuestion.setPopXoCommunityItemMainUser(user);
            // The array is read here, but its first element is stored only after the image and
            // answer steps, so an empty array throws after those steps have already been applied.
            JSONArray jsonArray = jsonObject.getJSONArray("category_names");

            if (jsonObject.has("image")) {
                if (jsonObject.getJSONObject("image").has("compressed_image_url")) {
                    JSONObject imageObject = jsonObject.getJSONObject("image");
                    cardQuestion.setPostedCompressedImage(imageObject.getString("compressed_image_url"));
                    cardQuestion.setPostedOriginalImage(imageObject.getString("original_image_url"));
                }
            }

            if (jsonObject.getString("answers") == "null" || jsonObject.getString("answers") == null) {
                //nothing
            } else {
                // The answer count is the number of entries in the answers array, not a counter
                // field from the server.
                cardQuestion.setNumberOfAnswers(jsonObject.getJSONArray("answers").length());
            }

            cardQuestion.setCategory(jsonArray.getString(0));
            Log.d(TAG, cardQuestion.getCategory() + "-" + cardQuestion.getCategoryImageResourceId());
        } catch (JSONException | ParseException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }

        return cardQuestion;
    }

    /**
     * @param context          - context of the application
     * @param questionEntityId - The ID of the question post you want to be saved
     * @param responseListener - listener of the volley - To be called when the volley call successes
     */
    public static void saveQuestion(final Context context, final String questionEntityId, POPxoResponseListener responseListener) {
        // Builds a JSON body holding the user's auth token and the question id; if a put fails,
        // the request is still sent with whatever was added.
        final String url = "https://api.mag-service.example/api/v4/user_stories";
        JSONObject jsonRequestObjcet = new JSONObject();
        try {
            jsonRequestObjcet.put("auth_token", AuthenticationManager.getAuthenticationToken(context));
            jsonRequestObjcet.put("question_id", questionEntityId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        POPxoErrorResponseListener errorResponseListener = new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passes the error to the base listener's handling along with the URL and context
                // before logging it and showing a toast.
                super.onErrorResponse(error, url, context);
                Log.e(TAG, error.toString());
                error.printStackTrace();
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to the toast.
                Toast.makeText(context.getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        };
        POPxoJsonObjectRequest jsonObjectRequest = new POPxoJsonObjectRequest(context, Request.Method.POST, url, jsonRequestObjcet,
                responseListener, errorResponseListener);
        // Queuing returns at once; responseListener is called later, when the response arrives.
        VolleySingleton.getInstance(context).

                addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Saves this question according to given parameters
     *
     * @param context
     * @param responseListener
     */
    public void saveQuestion(final Context context, POPxoResponseListener responseListener) {
        // Sends the community item id, not the entity id.
        CommunityQuestion.saveQuestion(context, getPopXoCommunityItemId(), responseListener);
    }


    /**
     * entity must be a CommunityQuestion, or the cast throws ClassCastException. The answerer list
     * and the main User are copied by reference, so both objects share them afterwards; text,
     * category and images are left as they were.
     */
    public static void updateQuestionCard(Entity entity, CommunityQuestion cardQuestion) {
        CommunityQuestion myQuestionCard = (CommunityQuestion) entity;
        myQuestionCard.setUserStoryId(cardQuestion.getUserStoryId());
        myQuestionCard.setIsLiked(cardQuestion.getIsLiked());
        myQuestionCard.setIsSaved(cardQuestion.getIsSaved());
        myQuestionCard.setIsLiked(cardQuestion.getIsLiked());
        myQuestionCard.setLikeCount(cardQuestion.getLikeCount());
        myQuestionCard.setAnonymous(cardQuestion.isAnonymous());
        myQuestionCard.setUsersAnswerers(cardQuestion.getUsersAnswerers());
        myQuestionCard.setNumberOfAnswers(cardQuestion.getNumberOfAnswers());
        myQuestionCard.setPopXoCommunityItemMainUser(cardQuestion.getPopXoCommunityItemMainUser());
        myQuestionCard.setFollowing(cardQuestion.isFollowing());
    }

    /**
     * The existing main User is changed in place rather than replaced, so both cards need a
     * non-null main user.
     */
    public static void updateQuestionDeatailCard(final CommunityQuestion myQuestionCard, final CommunityQuestion newQuestionCard) {
        myQuestionCard.setNumberOfAnswers(newQuestionCard.getNumberOfAnswers());
        myQuestionCard.getPopXoCommunityItemMainUser().setProfileImageUrl(newQuestionCard.getPopXoCommunityItemMainUser().getProfileImageUrl());
        myQuestionCard.getPopXoCommunityItemMainUser().setName(newQuestionCard.getPopXoCommunityItemMainUser().getName());
        myQuestionCard.setFollowing(newQuestionCard.isFollowing());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * The order of writes is the parcel format; createFromParcel reads the same sequence, so
     * adding or moving a field means changing both. A null answer count or saved flag is written
     * as 0, a null date as "", and booleans as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getEntityId());
        dest.writeString(getPopXoCommunityItemId());
        dest.writeString(getRemoteEntityId());
        dest.writeString(itemMainText);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dest.writeString((getItemCreatedDateTime() != null) ? simpleDateFormat.format(getItemCreatedDateTime()) : "");
        dest.writeString(category);
        dest.writeInt(getIsLiked());
        dest.writeParcelable(getPopXoCommunityItemMainUser(), 0);
        dest.writeInt(isRead);
        dest.writeInt(getUserId());
        dest.writeString(entityType);
        dest.writeInt(getLikeCount());
        dest.writeString(getPostedCompressedImage());
        dest.writeString(getPostedOriginalImage());
        dest.writeInt((isFollowing()) ? 1 : 0);
        dest.writeInt((isOwner()) ? 1 : 0);
        dest.writeInt((getNumberOfAnswers() != null) ? getNumberOfAnswers() : 0);
        dest.writeInt((getIsSaved() != null) ? getIsSaved() : 0);
        dest.writeInt((isAnonymous()) ? 1 : 0);
        dest.writeString(getTagText());
        dest.writeString(getAmaImageUrl());
    }

    /**
     * Raw Creator; createFromParcel rebuilds fields in exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CommunityQuestion createFromParcel(Parcel source) {
            CommunityQuestion questionCard = new CommunityQuestion();
            questionCard.setEntityId(source.readString());
            questionCard.setPopXoCommunityItemId(source.readString());
            questionCard.setRemoteEntityId(source.readString());
            // Assigned directly, so it skips any processing a setter would do.
            questionCard.itemMainText = source.readString();
            try {
                String date = source.readString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // An empty string, written for a null date, becomes the current time. A parse
                // failure is caught and logged and leaves the date unset, and reading goes on
                // because the string has already been consumed.
                if (!"".equals(date)) {
                    //requires proper format for conversion
                    questionCard.setEntityCreatedDatetime(simpleDateFormat.parse(date));
                } else {
                    questionCard.setEntityCreatedDatetime(new Date());
                }

            } catch (Error | Exception e) {
                Log.d(TAG, "createFromParcel: " + e);
                e.printStackTrace();
            }
            questionCard.category = source.readString();
            questionCard.setIsLiked(source.readInt());
            // The User's class loader is needed to rebuild the nested Parcelable.
            questionCard.setPopXoCommunityItemMainUser((User) source.readParcelable(User.class.getClassLoader()));
            questionCard.setIsRead(source.readInt());
            questionCard.setUserId(source.readInt());
            questionCard.entityType = source.readString();
            questionCard.setLikeCount(source.readInt());
            // Setting the URLs through the setters passes the already converted values through
            // Utils.getCustomUrl a second time.
            questionCard.setPostedCompressedImage(source.readString());
            questionCard.setPostedOriginalImage(source.readString());
            // Any non-zero int is read as true, matching the 1/0 encoding used on write.
            questionCard.setFollowing(source.readInt() != 0);
            questionCard.setIsOwner(source.readInt() != 0);
            questionCard.setNumberOfAnswers(source.readInt());
            questionCard.setIsSaved(source.readInt());
            questionCard.setAnonymous(source.readInt() != 0);
            questionCard.setTagText(source.readString());
            questionCard.setAmaImageUrl(source.readString());
            return questionCard;
        }

        @Override
        public Object[] newArray(int size) {
            return new CommunityQuestion[size];
        }
    };

    @Override
    public void updateEntity(Entity entity) {
        CommunityQuestion myQuestionCard = (CommunityQuestion) entity;
        setUserStoryId(myQuestionCard.getUserStoryId());
        setIsLiked(myQuestionCard.getIsLiked());
        setIsSaved(myQuestionCard.getIsSaved());
        setIsLiked(myQuestionCard.getIsLiked());
        setLikeCount(myQuestionCard.getLikeCount());
        setAnonymous(myQuestionCard.isAnonymous());
        setUsersAnswerers(myQuestionCard.getUsersAnswerers());
        setNumberOfAnswers(myQuestionCard.getNumberOfAnswers());
        setPopXoCommunityItemMainUser(myQuestionCard.getPopXoCommunityItemMainUser());
        setFollowing(myQuestionCard.isFollowing());
    }

    @Override
    public String getItemCreatedDateTime(boolean toRelative) {
        if (toRelative) {
            Date currentDate = new Date();
            if (DateTimeHelper.getDurationInString(currentDate.getTime() - getItemCreatedDateTime().getTime()) != "Just now") {
                return DateTimeHelper.getDurationInString(currentDate.getTime() - getItemCreatedDateTime().getTime()) + "";
            } else {
                return DateTimeHelper.getDurationInString(currentDate.getTime() - getItemCreatedDateTime().getTime()) + "";
            }

        }
        return getItemCreatedDateTime().toString();

    }

    /**
     * Returns the string "yes" or "no" depending on the original image URL; null or empty gives
     * "no".
     */
    public String getPostWithImage() {
        if (getPostedOriginalImage() == null || getPostedOriginalImage().isEmpty()) {
            return "no";
        } else
            return "yes";

    }

    public String getAmaImageUrl() {
        return amaImageUrl;
    }

    public void setAmaImageUrl(String amaImageUrl) {
        this.amaImageUrl = amaImageUrl;
    }

    public boolean isAma() {
        // For example, null and "" give false, and any other URL gives true.
        return amaImageUrl != null && !(amaImageUrl.isEmpty());
    }

}
