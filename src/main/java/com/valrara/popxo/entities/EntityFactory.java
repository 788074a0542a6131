/*
 * Turns one feed JSON object into the matching Entity for a RecyclerView feed. getEntity first
 * checks slot_type. Slot widgets are either filled straight from the object, or built nearly empty
 * and handed the adapter so their own request can fill them and refresh their row later. Objects
 * without slot_type are dispatched on post_type to static parsers of the card classes. An
 * unrecognised type, or a generic slot with no usable endpoint, yields null, so callers must skip
 * null results.
 */
package com.valrara.popxo.entities;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrara.popxo.entities.community.AmaEntity;
import com.valrara.popxo.entities.community.CommunityAnswer;
import com.valrara.popxo.entities.community.CommunityPoll;
import com.valrara.popxo.entities.community.CommunityPollImage;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.shop.adapter.ShopHomeAdapter;
import com.valrara.popxo.shop.entity.ShopHomeEntity;
import com.valrara.popxo.shop.helper.ShopHomeFeedBulder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityFactory {

    public EntityFactory() {
    }

    /**
     * Every slot case returns inside its switch, so post_type is read only when slot_type is
     * absent, and a missing post_type then throws JSONException. entitylist is read only for its
     * size, which becomes the index of slot entities, so the returned entity should be appended to
     * that list straight away for the index to match its row.
     */
    public static Entity getEntity(Context activity, JSONObject jsonObject,
                                   RecyclerView.Adapter adapter, ArrayList<Entity> entitylist) throws JSONException {
        if (jsonObject.has("slot_type")) {
            // Slots: widgets that are filled in place or loaded from their own endpoint
            switch (jsonObject.getString("slot_type")) {
                case "popxo_shop": {
                    // The adapter is cast to ShopHomeAdapter, so this slot type throws
                    // ClassCastException with any other adapter. The whole object is mapped by
                    // Gson into ShopHomeEntity before the builder produces the item.
                    return new ShopHomeFeedBulder(activity, entitylist, (ShopHomeAdapter) adapter, "popxo_shop").getItem(new Gson().fromJson(jsonObject.toString(), ShopHomeEntity.class));

                }
                case "period_tracker_widget": {
                    PeriodTrackEntity brandShopEntity = new PeriodTrackEntity();
                    brandShopEntity.setEntityId("period_tracker_widget");
                    // The index is the list size, which is the position the entity takes once
                    // appended; with an empty list it is 0.
                    brandShopEntity.setIndex(entitylist.size());
                    brandShopEntity.setSlotDeta(activity, brandShopEntity, jsonObject, adapter);
                    return brandShopEntity;
                }
                case "horoscope_widget": {
                    HoroscopeEntity horoscopeEntity = new HoroscopeEntity();
                    horoscopeEntity.setIndex(entitylist.size());
                    horoscopeEntity.setSlotDeta(activity, horoscopeEntity, jsonObject, adapter, entitylist);
                    return horoscopeEntity;
                }

                case "greeting": {

                    GreetEntity brandShopEntity = new GreetEntity();
                    brandShopEntity.setImageUrl(jsonObject.getString("image"));
                    brandShopEntity.setLinkUrl(jsonObject.getString("api_endpoint"));
                    // A JSON null message becomes a Java null rather than the text "null" that
                    // getString would return.
                    brandShopEntity.setMessage(jsonObject.isNull("message") ? null : jsonObject.getString("message"));
                    return brandShopEntity;
                }
                // Shares GreetEntity with greeting, but reads mobile_image and link instead and
                // leaves the message unset.
                case "image_slot": {
                    GreetEntity brandShopEntity = new GreetEntity();
                    brandShopEntity.setImageUrl(jsonObject.getString("mobile_image"));
                    brandShopEntity.setLinkUrl(jsonObject.getString("link"));
                    return brandShopEntity;
                }
                case "shops": {
                    BrandShopEntity brandShopEntity = new BrandShopEntity();
                    brandShopEntity.setSlotData(activity, brandShopEntity, jsonObject, adapter);
                    brandShopEntity.setIndex(entitylist.size());
                    return brandShopEntity;
                }
                default: {
                    // A generic slot needs a real endpoint. An absent or empty endpoint returns
                    // null, and so does "null" in any letter case, which is what getString yields
                    // for a JSON null. For example, {"slot_type":"x","api_endpoint":null} gives no
                    // entity.
                    if (jsonObject.has("api_endpoint") && jsonObject.getString("api_endpoint") != null && !jsonObject.getString("api_endpoint").equalsIgnoreCase("") && !jsonObject.getString("api_endpoint").equalsIgnoreCase("null")) {
                        SlotEntitiy slotEntitiy = new SlotEntitiy();
                        slotEntitiy.setIndex(entitylist.size());
                        slotEntitiy.setSlotDataFromJsonObject(activity, slotEntitiy, jsonObject, adapter);
                        return slotEntitiy;
                    } else
                        return null;
                }
            }
        }

        switch (jsonObject.getString("post_type")) {
            case "question": {
                return CommunityQuestion.getQuestionCardFromJSONObject(jsonObject);
            }

            case "answer": {
                return CommunityAnswer.getAnswerCardFromJSONObject(jsonObject);
            }

            case "poll": {
                return CommunityPoll.getPollCardFromJSONObjectDetail(jsonObject);
            }
            case "ama_topic": {
                return AmaEntity.getAmaFeedsCardFromJSONObject(jsonObject);
            }
            case "image_poll":
                return CommunityPollImage.getPollImageCardFromJSONObjectFeeds(jsonObject);
            case "youtube_video":
                return YoutubeVideoCard.getYoutubeVideoCardFromJSONObjectFeeds(jsonObject);
            case "product":
                return ProductCard.getProductCardFromJSONObjectFeeds(jsonObject, null);
            case "banner":
                return BannerEntity.getBannerEntityFromJSONObjectFeeds(jsonObject);
            case "shop": {
                BrandShopEntity brandShopEntity = new BrandShopEntity();
                return brandShopEntity.getbrandShopEntityFromJSONObjectFeeds(brandShopEntity, jsonObject);
            }
            case "horoscope": {
                HoroscopeEntity horoscopeEntity = new HoroscopeEntity();
                return horoscopeEntity.getHoroscopeCardJSONObject(horoscopeEntity, jsonObject);
            }
            case "web_series": {
                return WebSeriesEntity.setData(activity, jsonObject);
            }
            case "social_card": {
                return SocialCardEntity.getSocialCardJSONObject(jsonObject);
            }
            // These three post types share the Story parser.
            case "wordpress_post":
            case "wordpress_video":
            case "product_story": {
                return Story.getStoryFromJSONObject(jsonObject);

            }
            // Unknown post types give null, the same as unusable slots.
            default:
                return null;
        }
    }
}
