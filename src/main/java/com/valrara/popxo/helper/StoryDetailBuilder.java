/*
 * Turns a story's JSON content blocks and header data into list entities tagged with item-type
 * codes. getStoryItem reads each block's "type" field and builds either a Story or a GreetEntity,
 * or hands product blocks to EntityFactory. Embed and video blocks are wrapped into a full HTML
 * page by getRefineContent, sized to the screen width. The two header builders copy selected
 * fields from a full story into a fresh Story. The author variant reuses the image-header copy,
 * then overrides its type and adds the like count.
 */
package com.valrara.popxo.helper;

import android.content.Context;

import com.valrara.popxo.StoryCardDetailAdapter;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.EntityFactory;
import com.valrara.popxo.entities.GreetEntity;
import com.valrara.popxo.entities.Story;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryDetailBuilder {

    /**
     * Item-type codes stored on each entity through setItemType, with one code per block kind,
     * numbered consecutively from 5001 to 5010.
     */
    public static final int TYPE_STORY_HEADER = 5001;
    public static final int TYPE_AUTHOR_HEADER = 5002;
    public static final int TYPE_STORY_DESCRIPTION = 5003;
    public static final int TYPE_STORY_H_TITLE = 5004;
    public static final int TYPE_STORY_H_SUBTITLE = 5005;
    public static final int TYPE_STORY_EMBED = 5006;
    public static final int TYPE_STORY_HORIZONTAL = 5007;
    public static final int TYPE_STORY_PRODUCT_MENTION = 5008;
    public static final int TYPE_STORY_TABLE_OF_CONTENT = 5009;
    public static final int TYPE_STORY_IMAGE = 5010;


    /**
     * Builds a complete HTML document around an embed snippet. Its styles cap images and
     * social-post iframes at screenWidth pixels and load the bundled Sarabun font from the app's
     * assets, and its head and body inject the social SDK loader scripts ahead of the body content
     * from Utils.refineHtml. screenWidth is inserted as a raw px number, so 360 fixes the body at
     * width:360px and max-width:360px.
     */
    public static String getRefineContent(String embed, int screenWidth) {
        return "<!DOCTYPE html><html><head><title></title><script src=\"//platform.instagram.com/en_US/embeds.js\" async=\"\" defer=\"defer\"></script><style>" +
                "a{color: #00BFA5; text-decoration:none;}" +
                "img{max-width:" + screenWidth + "px;height:auto;}" +
                ".size-full{ display: block; }" +
                "@font-face {font-family: Sarabun Regular;" +
                "src: url(\"file:///android_asset/fonts/Sarabun-Regular.ttf\")" +
                "}" +
                "body {" +
                "font-family: Sarabun Regular; line-height: 22px;" +
                "}" +
                ".fb_iframe_widget iframe { " +
                "width: " + screenWidth + "px !important; " +
                "min-width: initial !important; " +
                "}" +
                ".fb_iframe_widget span { " +
                "width: " + screenWidth + "px !important; " +
                "min-width: initial !important; " +
                "}" +
                ".fb-post, .fb-video {border: 1px solid #dbdbdb ; padding: 10px;}" +
                ".fb_iframe_widget {" +
                "border: initial !important; " +
                "padding: initial !important; }" +
                "</style></head><body style=\" width:" + screenWidth + "px; max-width:" + screenWidth + "px; \">" +
                "<div id='fb-root'></div><script>(function(d, s, id) {var js, fjs = d.getElementsByTagName(s)[0];if (d.getElementById(id)) return;js = d.createElement(s); js.id = id;js.src = 'https://connect.facebook.net/en_GB/sdk.js#xfbml=1&version=v2.9&appId=YOUR_FACEBOOK_APP_ID';fjs.parentNode.insertBefore(js, fjs);}(document, 'script', 'facebook-jssdk'));</script>" +
                Utils.refineHtml(embed, screenWidth) + "</html>";
    }

    /**
     * Starts from the image-header copy, so it carries the same fields. It then switches the type
     * to the author header and adds the like count, which the image header does not copy.
     */
    public static Story getStoryAuthorHeaderEnitiy(Story storyEntity){
        Story headerEntity = getStoryImageHeaderEnitiy(storyEntity);
        headerEntity.setItemType(TYPE_AUTHOR_HEADER);
        headerEntity.setLikeCount(storyEntity.getLikeCount());
        return headerEntity;
    }

    /**
     * Creates a new Story instance, so setting its item type never changes storyEntity. Only the
     * listed header fields are copied; every other field keeps the new Story's defaults.
     */
    public static Story getStoryImageHeaderEnitiy(Story storyEntity){
        Story headerEntity = new Story();
        headerEntity.setEntityId(storyEntity.getEntityId());
        headerEntity.setOriginalStoryFeedImageUrl(storyEntity.getOriginalStoryFeedImageUrl());
        headerEntity.setStoryTitle(storyEntity.getStoryTitle());
        headerEntity.setAuthorImage(storyEntity.getAuthorImage());
        headerEntity.setAuthorDesignation(storyEntity.getAuthorDesignation());
        headerEntity.setAuthorName(storyEntity.getAuthorName());
        headerEntity.setAuthorProfileId(storyEntity.getAuthorProfileId());
        headerEntity.setFollowing(storyEntity.isFollowing());
        headerEntity.setEntityCreatedDatetime(storyEntity.getEntityCreatedDatetime());
        headerEntity.setCategory(storyEntity.getCategory());
        headerEntity.setItemType(TYPE_STORY_HEADER);
        return headerEntity;
    }
    /**
     * Maps one content block to an entity by its "type" string. An unknown type matches no case
     * and returns null, so callers must skip null results. Each listed key is read with getString
     * or getJSONObject, which throw JSONException when the key is absent, so one malformed block
     * aborts the call. context, adapter and entityArrayList are used only for product blocks, and
     * screenWidth only for video and embed blocks.
     */
    public static Entity getStoryItem(Context context, JSONObject contentItem, StoryCardDetailAdapter adapter, ArrayList<Entity> entityArrayList, int screenWidth) throws JSONException {
        Entity entity = null;
        switch (contentItem.getString("type")){
            case "h2" :
                entity = new Story();
                entity.setItemType(TYPE_STORY_H_TITLE);
                // Headings carry their text in the reason-text field.
                entity.setReasonText(contentItem.getString("text"));
                break;
            case "h3" :
                entity = new Story();
                entity.setItemType(TYPE_STORY_H_SUBTITLE);
                entity.setReasonText(contentItem.getString("text"));
                break;
            case "video" :
                entity = new Story();
                entity.setItemType(TYPE_STORY_EMBED);
                // A video block's nested data.remote_url string goes through the same HTML wrapper
                // as an embed snippet.
                entity.setReasonText(getRefineContent(contentItem.getJSONObject("data").getString("remote_url"), screenWidth));
                break;
            case "embed" :
                entity = new Story();
                entity.setItemType(TYPE_STORY_EMBED);
                entity.setReasonText(getRefineContent(contentItem.getString("embed"), screenWidth));
                break;
            case "description" :
                entity = new Story();
                entity.setItemType(TYPE_STORY_DESCRIPTION);
                String textreason = contentItem.getString("description");
                entity.setReasonText(textreason);
                break;
            case "story" :
                Story story = new Story();
                story.setItemType(TYPE_STORY_HORIZONTAL);
                JSONObject data = contentItem.getJSONObject("data");
                story.setStoryTitle(data.getString("title"));
                story.setStoryTextUrl(data.getString("remote_url"));
                story.setSlug(data.getString("slug"));
                story.setAuthorName(data.getString("author"));
                story.setCategory(data.getString("category"));
                // The timestamp is parsed with the device's default locale. A value that doesn't
                // match the pattern, for example one missing the seconds part, falls back to the
                // current time instead of failing the block.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    story.setEntityCreatedDatetime(format.parse(data.getString("published_at")));
                } catch (ParseException e) {
                    e.printStackTrace();
                    story.setEntityCreatedDatetime(new Date());
                }
                // featured_image is passed through Utils.getCustomUrl before it is stored.
                story.setOriginalImageUrl(Utils.getCustomUrl(data.getString("featured_image")));
                entity = story;
                break;
            case "product" :
            // Both product kinds delegate entirely to EntityFactory with the nested data object,
            // so their item type is whatever the factory assigns.
            case "shop-product":
                entity = EntityFactory.getEntity(context, contentItem.getJSONObject("data"),adapter, entityArrayList);
                break;
            case "image" :
                // Image blocks use GreetEntity for its message, link and image fields; all three
                // keys are required.
                entity = new GreetEntity();
                entity.setItemType(TYPE_STORY_IMAGE);
                ((GreetEntity)entity).setMessage(contentItem.getString("image_description"));
                ((GreetEntity)entity).setLinkUrl(contentItem.getString("image_description_link"));
                ((GreetEntity)entity).setImageUrl(contentItem.getString("image_url"));
                break;
        }
        return entity;
    }
}
