// Stand-in for the app's backend: the brand-shop slot of the home feed (editors' content, brand_shops.json) with
// its likes and saves, and bookmarks made from a notification's Save button (a story or the question of the
// day), kept with the saves of the feed cards, so saved lists and feeds show them.
package com.valrara.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

final class HomeApi {
    private HomeApi() {
    }

    static void register(Router r) {
        r.on("POST", "/api/v4/user_stories", HomeApi::bookmark)
                .on("GET", "/api/v14/app_posts/brand_shop", HomeApi::brandShop)
                .on("POST", "/api/v6/shops/{id}/like", (c, s) -> mark(c, s, s.likes, true))
                .on("POST", "/api/v6/shops/{id}/unlike", (c, s) -> mark(c, s, s.likes, false))
                .on("POST", "/api/v6/shops/{id}/save", (c, s) -> mark(c, s, s.saves, true))
                .on("POST", "/api/v6/shops/{id}/unsave", (c, s) -> mark(c, s, s.saves, false));
    }

    /** A brand shop of brand_shops.json (read from the data folder), or 404. */
    private static JSONObject shop(Store s, String id) throws JSONException {
        Path file = s.dataDir.resolve("brand_shops.json");
        try {
            if (Files.isRegularFile(file)) {
                JSONArray all = new JSONArray(Files.readString(file, StandardCharsets.UTF_8));
                for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("id").equals(id)) return all.getJSONObject(i);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw Reply.fail(404, "not_found", "No brand shop " + id);
    }

    /** The brand-shop slot: {data:{values:{app_post}}}, with the viewer's like and save flags and the live like count. */
    static Reply brandShop(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject post = FeedApi.render(s, shop(s, c.require("shop_id")), viewer);
        return Reply.json(new JSONObject().put("data", new JSONObject().put("slot_code", c.param("slot_code", ""))
                .put("values", new JSONObject().put("app_post", post))));
    }

    /** Like, unlike, save or unsave a brand shop: {success, message, likes_count} as the feed footer reads it. */
    static Reply mark(Call c, Store s, Map<String, Set<String>> map, boolean on) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject shop = shop(s, c.pathParams.get("id"));
        String key = Store.key(shop);
        Set<String> set = map.computeIfAbsent(key, k -> new LinkedHashSet<>());
        boolean changed = on ? set.add(me.optString("id")) : set.remove(me.optString("id"));
        String what = map == s.likes ? (on ? "Liked" : "Unliked") : (on ? "Saved" : "Removed from saved");
        return Reply.json(new JSONObject().put("success", changed ? 1 : 0).put("message", changed ? what : "Nothing to change")
                .put("likes_count", shop.optInt("likes_count") + Store.count(s.likes, key)));
    }

    /**
     * JSON {auth_token, story_id, title, author, image, entity_id, entity_type, URL} (Story.saveStory) or
     * {auth_token, question_id} (CommunityQuestion.saveQuestion). Answers {success, user_story}.
     */
    static Reply bookmark(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String question = c.param("question_id");
        String story = c.param("story_id");
        JSONObject post = null;
        for (JSONObject p : s.posts) {
            boolean isStory = Store.kind(p).equals("story");
            if (question != null && !isStory && p.optString("post_type").equals("question") && p.optString("id").equals(question)) post = p;
            if (question == null && story != null && isStory && p.optString("id").equals(story)) post = p;
        }
        if (post == null) {
            throw Reply.fail(404, "not_found", question != null ? "No question " + question : "No story " + story);
        }
        s.saves.computeIfAbsent(Store.key(post), k -> new LinkedHashSet<>()).add(me.optString("id"));
        JSONObject saved = new JSONObject().put("user_id", me.opt("id")).put("entity_type", post.optString("post_type"))
                .put("entity_id", post.optString("id")).put("title", post.optString("title", post.optString("question_text")))
                .put("created_at", Store.now());
        return Reply.json(new JSONObject().put("success", true).put("user_story", saved));
    }
}
