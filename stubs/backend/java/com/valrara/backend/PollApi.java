// Stand-in for the app's backend: text and image polls — a poll page, one vote per user while the poll is
// open (closed_at), new polls (2 to 4 text options, or 2 images), deletion by the owner, saves.
package com.valrara.backend;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PollApi {
    private PollApi() {
    }

    static void register(Router r) {
        r.on("POST", "/api/v4/polls", PollApi::create)
                .on("GET", "/api/v4/polls/{id}", PollApi::detail)
                .on("POST", "/api/v4/polls/{id}/vote", PollApi::vote)
                .on("POST", "/api/v4/polls/{id}/delete", PollApi::delete)
                .on("POST", "/api/v6/polls/{id}/save", (c, s) -> save(c, s, true))
                .on("POST", "/api/v6/polls/{id}/unsave", (c, s) -> save(c, s, false));
    }

    /** A text or image poll by id (not deleted), or null. */
    static JSONObject poll(Store s, String id) {
        return CommunityApi.findPost(s, "poll", id);
    }

    /** The poll as one viewer sees it (results, the viewer's vote, closed or not), in the feed's shape. */
    static Reply detail(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject p = CommunityApi.post(s, "poll", c.pathParams.get("id"), viewer);
        return Reply.json(FeedApi.render(s, p, viewer).put("success", 1));
    }

    /** One vote per user, for an option of the poll, while it is open; the owner doesn't vote. */
    static Reply vote(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject p = CommunityApi.post(s, "poll", c.pathParams.get("id"), me);
        int option = c.intParam("option_id", -1);
        boolean known = false;
        JSONArray opts = p.optJSONArray("options") == null ? new JSONArray() : p.getJSONArray("options");
        for (int i = 0; i < opts.length(); i++) known |= opts.getJSONObject(i).optInt("option_id") == option;
        if (!known) throw Reply.fail(422, "unknown_option", "No option " + c.param("option_id") + " in this poll");
        String uid = me.optString("id");
        LocalDateTime closes = Store.time(p.optString("closed_at"));
        String refusal = null;
        if (closes != null && !closes.isAfter(FeedApi.nowUtc())) refusal = "This poll is closed";
        else if (uid.equals(p.optString("asker_id"))) refusal = "You can't vote in your own poll";
        else if (s.votes.getOrDefault(Store.key(p), Map.of()).containsKey(uid)) refusal = "You have voted already";
        if (refusal == null) s.votes.computeIfAbsent(Store.key(p), k -> new HashMap<>()).put(uid, option);
        JSONObject seen = FeedApi.render(s, p, me);
        return Reply.json(new JSONObject().put("success", refusal == null ? 1 : 0).put("message", refusal == null ? "Voted" : refusal)
                .put("poll_details", seen.getJSONObject("poll_details")).put("is_closed", seen.getInt("is_closed")));
    }

    /**
     * A new poll: poll_text, 2 to 4 options (text up to 30 characters, or exactly two {base64_image}), a
     * category slug and is_anonymous. It stays open for settings.poll_days (7) days; a stop-word holds it.
     */
    static Reply create(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String text = c.require("poll_text").trim();
        JSONObject cat = CommunityApi.category(s, c.require("category"));
        JSONArray in = c.json == null ? null : c.json.optJSONArray("options");
        if (in == null || in.length() < 2 || in.length() > 4) throw Reply.fail(422, "options", "A poll needs 2 to 4 options");
        String id = CommunityApi.nextPostNumber(s, "id");
        boolean image = in.opt(0) instanceof JSONObject;
        if (image && in.length() != 2) throw Reply.fail(422, "options", "An image poll needs 2 images");
        JSONArray options = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject o = new JSONObject().put("option_id", i + 1).put("votes", 0);
            if (image) {
                JSONObject img = in.optJSONObject(i);
                String b64 = img == null ? "" : img.optString("base64_image");
                if (b64.isBlank()) throw Reply.fail(422, "options", "Option " + (i + 1) + " has no image");
                String url = CommunityApi.keepUpload(s, "p-" + id + "-" + (i + 1), b64);
                o.put("option_image", new JSONObject().put("original_image_url", url).put("compressed_image_url", url));
            } else {
                String t = in.optString(i).trim();
                if (t.isEmpty() || t.length() > 30) throw Reply.fail(422, "options", "Option " + (i + 1) + " must have 1 to 30 characters");
                o.put("option_text", t);
            }
            options.put(o);
        }
        boolean anonymous = c.json.optBoolean("is_anonymous") || c.json.optInt("is_anonymous") == 1;
        JSONObject p = new JSONObject().put("post_type", image ? "image_poll" : "poll").put("id", id).put("poll_id", id)
                .put("entity_id", id).put("app_post_id", CommunityApi.nextPostNumber(s, "app_post_id")).put("published_at", Store.now())
                .put("poll_text", text).put("categories", new JSONArray().put(cat.optString("title")))
                .put("slug_en", CommunityApi.slug(text, id)).put("asker_id", me.optInt("id"))
                .put("asker_name", anonymous ? "Anonymous" : me.optString("name")).put("profile_image", anonymous ? "" : me.optString("image"))
                .put("is_anonymous", anonymous)
                .put("closed_at", FeedApi.nowUtc().plusDays(s.settings.optInt("poll_days", 7)).format(Store.TIME))
                .put("likes_count", 0).put("tag", JSONObject.NULL).put("options", options);
        boolean flagged = CommunityApi.flagged(s, text);
        for (int i = 0; i < options.length() && !image; i++) flagged |= CommunityApi.flagged(s, options.getJSONObject(i).optString("option_text"));
        if (flagged) p.put("status", "in_review");
        s.posts.add(p);
        JSONObject out = new JSONObject().put("poll_id", Integer.parseInt(id)).put("badge", JSONObject.NULL);
        return Reply.json(flagged ? CommunityApi.held(out) : out.put("success", 1).put("response_code", "published").put("message", "Your poll is up!"));
    }

    /** The owner deletes a poll nobody has voted in yet. */
    static Reply delete(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject p = CommunityApi.post(s, "poll", c.pathParams.get("id"), me);
        CommunityApi.owner(me, p.optString("asker_id"));
        if (!s.votes.getOrDefault(Store.key(p), Map.of()).isEmpty()) {
            return Reply.json(new JSONObject().put("success", 0).put("message", "People have voted in this poll. Ask us to delete it instead."));
        }
        p.put("status", "deleted");
        return Reply.json(new JSONObject().put("success", 1).put("message", "Poll deleted"));
    }

    static Reply save(Call c, Store s, boolean on) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject p = CommunityApi.post(s, "poll", c.pathParams.get("id"), me);
        Set<String> set = s.saves.computeIfAbsent(Store.key(p), k -> new LinkedHashSet<>());
        boolean changed = on ? set.add(me.optString("id")) : set.remove(me.optString("id"));
        return Reply.json(new JSONObject().put("success", changed ? 1 : 0).put("message", changed ? (on ? "Saved" : "Removed from saved") : "Nothing to change"));
    }
}
