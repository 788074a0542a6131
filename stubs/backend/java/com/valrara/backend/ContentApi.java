// Stand-in for the app's backend: the story page (fetch_article_content), the video and playlist pages,
// search, like/save on stories and videos, and the link service's sessions and short links (api.branch.io),
// answered from the editors' content (stories.json, articles.json, videos.json, web_series.json,
// playlists.json, links.json) and what the store keeps.
package com.valrara.backend;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContentApi {
    private ContentApi() {
    }

    static final Set<String> STORY_TYPES = Set.of("wordpress_post", "wordpress_video", "product_story");
    static final Set<String> VIDEO_TYPES = Set.of("youtube_video", "web_series");

    /** Editors' files read once per store: articles.json (story bodies by story_id), playlists.json. */
    private static final Map<Store, Map<String, List<JSONObject>>> files = new WeakHashMap<>();

    static void register(Router r) {
        r.on("GET", "/api/v13/app_posts/fetch_article_content", ContentApi::article)
                .on("GET", "/api/v8/youtube_videos/{id}", ContentApi::video)
                .on("GET", "/api/v13/playlists/{id}", ContentApi::playlist)
                .on("GET", "/api/v14/searches", ContentApi::search)
                .on("POST", "/api/v6/wordpress_posts/{id}/{action}", (c, s) -> act(c, s, STORY_TYPES))
                .on("POST", "/api/v6/youtube_videos/{id}/{action}", (c, s) -> act(c, s, VIDEO_TYPES))
                .on("POST", "/v1/install", (c, s) -> linkSession(c, s, true))
                .on("POST", "/v1/open", (c, s) -> linkSession(c, s, false))
                .on("POST", "/v1/close", (c, s) -> Reply.json(new JSONObject()))
                .on("POST", "/v1/profile", ContentApi::linkProfile)
                .on("POST", "/v1/event", ContentApi::linkEvent)
                .on("POST", "/v2/event/standard", ContentApi::linkEvent)
                .on("POST", "/v2/event/custom", ContentApi::linkEvent)
                .on("POST", "/v1/url", ContentApi::createLink);
    }

    // ---- story page ----

    /**
     * A story by url (its remote_url; host, scheme, query and a trailing slash don't matter) or by id
     * (id, entity_id or app_post_id), in the keys the story page reads, with its body from articles.json
     * (content_to_render, or before_content for an old story).
     */
    static Reply article(Call c, Store s) throws Exception {
        JSONObject viewer = c.viewer(s);
        String url = c.param("url", "");
        String id = c.param("id", "");
        if (url.isEmpty() && id.isEmpty()) throw Reply.fail(422, "missing_parameter", "url or id is required");
        JSONObject story = null;
        for (JSONObject p : s.posts) {
            if (!STORY_TYPES.contains(p.optString("post_type")) || !FeedApi.visible(c, p, FeedApi.nowUtc())) continue;
            if (url.isEmpty() ? ids(p).contains(id) : path(url).equals(path(p.optString("remote_url")))) {
                story = p;
                break;
            }
        }
        if (story == null) throw Reply.fail(404, "not_found", "No story " + (url.isEmpty() ? id : url));
        JSONObject body = find(s, "articles.json", "story_id", story.optString("id"));
        JSONObject seen = FeedApi.render(s, story, viewer);
        JSONArray cats = story.optJSONArray("category");
        String image = story.getJSONObject("notification_image").getJSONObject("original").getString("url");
        JSONObject o = new JSONObject()
                .put("app_post_id", story.getString("app_post_id"))
                .put("post_type", story.getString("post_type"))
                .put("ID", story.getString("id"))
                .put("published_at", story.getString("published_at"))
                .put("Title", story.optString("title"))
                .put("Meta_Description", story.optString("Meta_Description"))
                .put("Category", cats == null || cats.length() == 0 ? "" : cats.getString(0))
                .put("author_profile_name", story.optString("author_profile_name"))
                .put("author_profile_image", story.optString("author_profile_image"))
                .put("author_designation", story.optString("author_designation"))
                .put("author_profile_id", story.optInt("author_profile_id"))
                .put("notification_photo", image)
                .put("Image", image)
                .put("remote_url", story.optString("remote_url"))
                .put("is_liked", seen.getInt("is_liked"))
                .put("is_saved", seen.getInt("is_saved"))
                .put("likes_count", seen.getInt("likes_count"))
                .put("following", seen.getBoolean("following"))
                .put("want_to_know_more_content", body == null ? "" : body.optString("want_to_know_more_content"))
                .put("seo_story", body != null && body.optBoolean("seo_story"));
        if (body != null && body.has("content_to_render")) {
            o.put("content_to_render", body.getJSONArray("content_to_render"));
        } else {
            o.put("content_to_render", JSONObject.NULL);
            o.put("before_content", body == null ? "<p>" + story.optString("Meta_Description") + "</p>" : body.optString("before_content"));
        }
        return Reply.json(o);
    }

    // ---- video and playlist pages ----

    /** One video (YouTube, JW or Dailymotion, by its "player") by id, entity_id or app_post_id; the fetch counts a view. */
    static Reply video(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject video = byId(c, s, VIDEO_TYPES, c.pathParams.get("id"));
        s.views.merge(Store.key(video), 1, Integer::sum);
        return Reply.json(FeedApi.render(s, video, viewer));
    }

    /** A playlist's episodes (web_series posts naming it, in sort_index order) and its banner (playlists.json). */
    static Reply playlist(Call c, Store s) throws Exception {
        JSONObject viewer = c.viewer(s);
        String id = c.pathParams.get("id");
        JSONObject meta = find(s, "playlists.json", "id", id);
        List<JSONObject> episodes = new ArrayList<>();
        for (JSONObject p : s.posts) {
            if ("web_series".equals(p.optString("post_type")) && id.equals(p.optString("playlist_id"))
                    && FeedApi.visible(c, p, FeedApi.nowUtc())) episodes.add(p);
        }
        if (meta == null && episodes.isEmpty()) throw Reply.fail(404, "not_found", "No playlist " + id);
        episodes.sort(Comparator.comparingInt(p -> p.optInt("sort_index")));
        JSONArray videos = new JSONArray();
        for (JSONObject p : episodes) videos.put(new JSONObject().put("app_post", FeedApi.render(s, p, viewer)));
        JSONObject banner = meta == null ? null : meta.optJSONObject("banner");
        JSONObject list = new JSONObject().put("id", id).put("videos", videos)
                .put("banner", banner == null ? JSONObject.NULL : new JSONObject().put("app_post", banner));
        if (meta != null) list.put("title", meta.optString("title")).put("description", meta.optString("description"));
        return Reply.json(new JSONObject().put("playlist", list));
    }

    // ---- search ----

    /**
     * Posts whose title, description or text hold every word of q (any case), newest first, one page
     * (the feed's page, limit and next_paging_state). A blank q finds nothing.
     */
    static Reply search(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        String[] words = c.param("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        if (!words[0].isEmpty()) {
            for (JSONObject p : s.posts) {
                if (!FeedApi.visible(c, p, FeedApi.nowUtc())) continue;
                String text = text(p);
                boolean all = true;
                for (String w : words) all &= text.contains(w);
                if (all) found.add(p);
            }
        }
        found.sort(FeedApi.NEWEST);
        return FeedApi.page(c, s, found, viewer, s.settings.optInt("page_size", 10));
    }

    private static String text(JSONObject p) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"title", "Meta_Description", "quote_text", "question_text", "poll_text", "topic_text",
                "web_series_title", "author_profile_name", "user_name"}) {
            b.append(p.optString(k)).append(' ');
        }
        return b.append(String.join(" ", Store.categoriesOf(p))).toString().toLowerCase(Locale.ROOT);
    }

    // ---- like / unlike / save / unsave ----

    /**
     * Keeps the signed-in user's like or save of a story or video (found by any of its ids). Answers
     * {success: 1, message} when it changed something, {success: 0, message} when it was already so.
     */
    static Reply act(Call c, Store s, Set<String> types) throws JSONException {
        JSONObject user = c.user(s);
        String action = c.pathParams.get("action");
        Map<String, Set<String>> kept = switch (action) {
            case "like", "unlike" -> s.likes;
            case "save", "unsave" -> s.saves;
            default -> throw Reply.fail(404, "not_found", "No action " + action);
        };
        JSONObject post = byId(c, s, types, c.pathParams.get("id"));
        String uid = user.optString("id");
        Set<String> users = kept.computeIfAbsent(Store.key(post), k -> new HashSet<>());
        boolean changed = action.startsWith("un") ? users.remove(uid) : users.add(uid);
        String done = switch (action) {
            case "like" -> changed ? "Liked" : "Already liked";
            case "unlike" -> changed ? "Like removed" : "Not liked";
            case "save" -> changed ? "Saved" : "Already saved";
            default -> changed ? "Removed from saved" : "Not saved";
        };
        return Reply.json(new JSONObject().put("success", changed ? 1 : 0).put("message", done));
    }

    // ---- the link service (api.branch.io): sessions and short links for sharing ----

    /** Per store: the link service's identity of each device (hardware_id). */
    private static final Map<Store, Map<String, String>> identities = new WeakHashMap<>();

    /**
     * A session of the app's link SDK. When the app was opened by one of the short links (links.json or made
     * by createLink), the session's data is that link's data with +clicked_branch_link true.
     */
    static Reply linkSession(Call c, Store s, boolean install) throws JSONException {
        c.require("branch_key");
        String device = c.param("hardware_id", "unknown");
        String identity = identities.computeIfAbsent(s, k -> new java.util.HashMap<>()).computeIfAbsent(device, d -> s.secret());
        JSONObject data = new JSONObject().put("+clicked_branch_link", false).put("+is_first_session", install);
        String opened = c.param("android_app_link_url", c.param("external_intent_uri", ""));
        for (JSONObject link : s.links) {
            if (!opened.isEmpty() && opened.equals(link.optString("url")) && link.optJSONObject("data") != null) {
                data = new JSONObject(link.getJSONObject("data").toString()).put("+clicked_branch_link", true)
                        .put("+is_first_session", install).put("~referring_link", opened);
            }
        }
        return Reply.json(new JSONObject().put("session_id", s.secret()).put("identity_id", identity)
                .put("device_fingerprint_id", identity).put("link", "https://lumio.app.example/a/" + identity)
                .put("data", data.toString()));
    }

    /** Per store: the app's own user id (identity) for each of the link service's identities. */
    private static final Map<Store, Map<String, String>> linkUsers = new WeakHashMap<>();

    /** The signed-in user's id named to the link service (setIdentity), kept with the device's identity. */
    static Reply linkProfile(Call c, Store s) throws JSONException {
        c.require("branch_key");
        String identityId = c.require("identity_id");
        linkUsers.computeIfAbsent(s, k -> new java.util.HashMap<>()).put(identityId, c.require("identity"));
        return Reply.json(new JSONObject().put("identity_id", identityId).put("link", "https://lumio.app.example/a/" + identityId));
    }

    /** Per store: the link service's events (views of shared content and the like), as sent. */
    private static final Map<Store, List<JSONObject>> linkEvents = new WeakHashMap<>();

    static Reply linkEvent(Call c, Store s) throws JSONException {
        c.require("branch_key");
        if (c.json == null) throw Reply.fail(400, "bad_request", "a JSON body is expected");
        linkEvents.computeIfAbsent(s, k -> new ArrayList<>()).add(new JSONObject(c.json.toString()).put("received_at", Store.now()));
        return Reply.json(new JSONObject().put("branch_view_enabled", false));
    }

    /** A new short link for the shared data (deep_link_url, title ...), kept so that /v1/url looks it up. */
    static Reply createLink(Call c, Store s) throws JSONException {
        c.require("branch_key");
        if (c.json == null) throw Reply.fail(400, "bad_request", "a JSON body is expected");
        Object sent = c.json.opt("data"); // an object, or the object as a string
        JSONObject data = sent == null ? new JSONObject() : new JSONObject(sent.toString());
        for (String k : new String[]{"channel", "feature", "stage", "campaign"}) {
            if (c.json.has(k)) data.put("~" + k, c.json.optString(k));
        }
        String url = "https://lumio.app.example/" + s.secret().substring(0, 10);
        s.links.add(new JSONObject().put("url", url).put("data", data).put("created_at", Store.now()));
        return Reply.json(new JSONObject().put("url", url));
    }

    // ---- lookups ----

    private static JSONObject byId(Call c, Store s, Set<String> types, String id) {
        for (JSONObject p : s.posts) {
            if (types.contains(p.optString("post_type")) && ids(p).contains(id) && FeedApi.visible(c, p, FeedApi.nowUtc())) return p;
        }
        throw Reply.fail(404, "not_found", "No " + String.join("/", new java.util.TreeSet<>(types)) + " with id " + id);
    }

    private static Set<String> ids(JSONObject p) {
        Set<String> ids = new HashSet<>();
        for (String k : new String[]{"id", "entity_id", "app_post_id"}) if (p.has(k)) ids.add(p.optString(k));
        return ids;
    }

    /** The path of a link, without a trailing slash: https://www.x.example/2026/11/a/?q=1 -> /2026/11/a. */
    private static String path(String url) {
        try {
            String p = URI.create(url.trim().replace(" ", "%20")).getPath();
            if (p == null) p = "";
            return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    /** The item of an editors' file whose key equals value, or null. */
    private static JSONObject find(Store s, String file, String key, String value) throws JSONException {
        List<JSONObject> items;
        synchronized (files) {
            Map<String, List<JSONObject>> mine = files.computeIfAbsent(s, k -> new java.util.HashMap<>());
            items = mine.get(file);
            if (items == null) {
                items = new ArrayList<>();
                Path p = s.dataDir.resolve(file);
                try {
                    if (Files.isRegularFile(p)) {
                        JSONArray a = new JSONArray(Files.readString(p, StandardCharsets.UTF_8));
                        for (int i = 0; i < a.length(); i++) items.add(a.getJSONObject(i));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(file + ": " + e.getMessage(), e);
                }
                mine.put(file, items);
            }
        }
        for (JSONObject o : items) if (value.equals(o.optString(key))) return o;
        return null;
    }
}
