/*
 * Builds CommunityAnswer objects from server JSON in two forms and copies changing counters
 * between instances. The card parser reads the category from the answer's own "category_names" and
 * lets JSON errors escape to the caller. The detail parser instead takes the category from the
 * parent question and catches JSON and date errors, returning whatever fields were set before the
 * failure. The update methods copy only likes, liked state and comment count, plus anonymity in
 * the card versions.
 */
package com.valrara.popxo.entities.community;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityAnswer extends CommunityQuestion {

    /**
     * Post type, entity type and card type are set after the CommunityQuestion constructor runs,
     * so these values take precedence over any it assigns.
     */
    public CommunityAnswer() {
        super();
        setPostType("answer");
        entityType = "answer";
        cardType = "Answer Card";
    }

    public static CommunityAnswer getAnswerCardFromJSONObject(JSONObject jsonObject) throws JSONException{
        CommunityAnswer communityAnswer = new CommunityAnswer();
        // The parent question's id goes into the item id, and the answer's own id into the entity
        // id.
        communityAnswer.setPopXoCommunityItemId(jsonObject.getString("question_id"));
        communityAnswer.setEntityId(jsonObject.getString("answer_id"));
        communityAnswer.setUserId(jsonObject.getInt("answerer_id"));
        communityAnswer.setAnonymous(jsonObject.getInt("is_anonymous") == 1);
        communityAnswer.setIsOwner(jsonObject.getInt("is_owner") == 1);
        communityAnswer.setItemMainText(jsonObject.getString("answer_text"));
        communityAnswer.setLikeCount(jsonObject.getInt("likes"));
        communityAnswer.setIsLiked(jsonObject.getInt("is_liked"));
        // The answer count field holds the number of comments on this answer.
        communityAnswer.setNumberOfAnswers(jsonObject.getInt("comments_count"));

        User user = new User();
        user.setName(jsonObject.getString("answerer_name"));
        if (jsonObject.has("profile_image")) {
            user.setProfileImageUrl(jsonObject.getString("profile_image"));
        } else if (jsonObject.has("profile_image_url")) {
            user.setProfileImageUrl(jsonObject.getString("profile_image_url"));
        }
        communityAnswer.setPopXoCommunityItemMainUser(user);
        communityAnswer.setCategory(jsonObject.getJSONArray("category_names").getString(0));

        // With pattern "yy", a four-digit year is still taken literally, while a two-digit year is
        // placed in SimpleDateFormat's century window around the current date. A parse failure is
        // printed and leaves the creation date unset.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss",Locale.getDefault());

        try {
            communityAnswer.setItemCreatedDateTime(formatter.parse(jsonObject.getString("created_at")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  communityAnswer;
    }

    /**
     * question supplies the category and must not be null, since a NullPointerException is not
     * among the caught exceptions. Unlike the card parser, this one requires profile_image_url.
     */
    public static CommunityAnswer getAnswerDetailFromJSONObject(JSONObject jsonObject,
                                                                CommunityQuestion question){
        CommunityAnswer communityAnswerDetail = new CommunityAnswer();
        try {
            communityAnswerDetail.setUserId(jsonObject.getInt("answerer_id"));
            if (jsonObject.getInt("is_anonymous") == 1) {
                communityAnswerDetail.setAnonymous(true);
            } else {
                communityAnswerDetail.setAnonymous(false);
            }
            if (jsonObject.getInt("is_owner") == 1) {
                communityAnswerDetail.setIsOwner(true);
            } else {
                communityAnswerDetail.setIsOwner(false);
            }
            communityAnswerDetail.setEntityId(jsonObject.getString("answer_id"));
            // question_id must be numeric here and is turned into text, whereas the card parser
            // reads it as a string.
            communityAnswerDetail.setPopXoCommunityItemId("" + jsonObject.getInt("question_id"));
            communityAnswerDetail.setItemMainText(jsonObject.getString("answer_text"));
            communityAnswerDetail.setUserId(jsonObject.getInt("answerer_id"));
            communityAnswerDetail.setLikeCount(jsonObject.getInt("likes"));
            communityAnswerDetail.setIsLiked(jsonObject.getInt("is_liked"));
            communityAnswerDetail.setNumberOfAnswers(jsonObject.getInt("comments_count"));
            // A missing "following" key gives false.
            communityAnswerDetail.setFollowing(jsonObject.has("following") && jsonObject.getBoolean("following"));
            communityAnswerDetail.setCategory(question.getCategory());

            User user = new User();
            user.setName(jsonObject.getString("answerer_name"));
            user.setProfileImageUrl(jsonObject.getString("profile_image_url"));
            communityAnswerDetail.setPopXoCommunityItemMainUser(user);

            SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());

            communityAnswerDetail.setItemCreatedDateTime(
                    formatter.parse(jsonObject.getString("created_at")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return communityAnswerDetail;
    }

    /**
     * Values flow from answer into communityAnswer; anonymity, text and user are left alone.
     */
    public static void updateAnswerDetail(CommunityAnswer communityAnswer, CommunityAnswer answer){
        communityAnswer.setLikeCount(answer.getLikeCount());
        communityAnswer.setIsLiked(answer.getIsLiked());
        communityAnswer.setNumberOfAnswers(answer.getNumberOfAnswers());
    }

    /**
     * entity must be a CommunityAnswer or the cast throws ClassCastException; values flow from
     * media into it.
     */
    public static void updateAnswerCard(Entity entity, CommunityAnswer media)
    {
        CommunityAnswer answer = (CommunityAnswer)entity;
        answer.setAnonymous(media.isAnonymous());
        answer.setLikeCount(media.getLikeCount());
        answer.setIsLiked(media.getIsLiked());
        answer.setNumberOfAnswers(media.getNumberOfAnswers());
    }

    /**
     * Same four values as updateAnswerCard, but copied from the argument into this instance.
     */
    @Override
    public void updateEntity(Entity entity)
    {
        CommunityAnswer answerCard = (CommunityAnswer)entity;
        setAnonymous(answerCard.isAnonymous());
        setLikeCount(answerCard.getLikeCount());
        setIsLiked(answerCard.getIsLiked());
        setNumberOfAnswers(answerCard.getNumberOfAnswers());
    }
}
