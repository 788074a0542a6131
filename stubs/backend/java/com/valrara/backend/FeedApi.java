// Stand-in for the app's backend: the home and section feeds, feed slots and the related-items slot,
// computed from the editors' content and what the store keeps (likes, saves, follows, votes, answers).
package com.valrara.backend;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the home, section, related-items and slot feeds from the store's posts. Each handler
 * keeps the posts that `visible` passes (publish time, status and locale) and orders them, mostly
 * newest first. It then hands the list to `page`, which cuts one page by limit, page or
 * next_paging_state. `page` passes each item through `render`, which adds the viewer's like, save,
 * follow and owner flags, live counts and poll results.
 */
final class FeedApi {
    private FeedApi() {
    }

    /** post_type values per section of /api/v14/app_posts/feed_app_section; "home" has them all. */
    static final Map<String, Set<String>> SECTIONS = Map.of(
            "read", Set.of("wordpress_post", "wordpress_video", "product_story"),
            "watch", Set.of("youtube_video", "web_series"),
            "hangout", Set.of("question", "poll", "image_poll", "ama_topic"),
            "question", Set.of("question"),
            "poll", Set.of("poll", "image_poll"));

    static void register(Router r) {
        r.on("GET", "/api/v14/app_posts/home_feed_app", (c, s) -> feed(c, s, "home"))
                .on("GET", "/api/v14/app_posts/feed_app_section", (c, s) -> feed(c, s, c.param("section", "")))
                .on("GET", "/api/v14/app_posts/detail_feed_slot", FeedApi::detailSlot)
                .on("GET", "/api/v14/app_posts/slot_feed", FeedApi::slotFeed);
    }

    /**
     * A feed: the section's posts published before published_before_new, filtered by type, categories
     * and q, newest first (on Home a signed-in user's own categories first), with the editors' feed items
     * (feed_items.json) at their positions; then one page of it.
     */
    static Reply feed(Call c, Store s, String section) throws JSONException {
        JSONObject viewer = c.viewer(s);
        if (!section.equals("home") && !SECTIONS.containsKey(section)) {
            throw Reply.fail(404, "unknown_section", "No feed section \"" + section + "\"");
        }
        LocalDateTime cutoff = Store.time(c.param("published_before_new", "").replace("%20", " "));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s.posts) {
            if (!visible(c, p, cutoff == null ? nowUtc() : cutoff)) continue;
            if (!CommunityApi.shown(s, viewer, p, section)) continue;
            if (section.equals("home") || SECTIONS.get(section).contains(p.optString("post_type"))) list.add(p);
        }
        list = filter(c, s, list);
        list.sort(NEWEST);
        JSONArray mine = viewer == null ? null : viewer.optJSONArray("user_categories");
        if (section.equals("home") && mine != null && mine.length() > 0) {
            Set<String> names = s.categoryFilter(mine.join(",").replace("\"", ""));
            if (names != null) list.sort(Comparator.comparing(p -> !Store.inCategories(p, names))); // stable
        }
        List<JSONObject> items = new ArrayList<>(s.feedItems);
        items.sort(Comparator.comparingInt(f -> f.optInt("position")));
        for (JSONObject f : items) {
            JSONArray sections = f.optJSONArray("sections");
            boolean here = sections == null ? section.equals("home") : sections.join(",").contains("\"" + section + "\"");
            if (here) list.add(Math.min(Math.max(f.optInt("position"), 0), list.size()), f);
        }
        return page(c, s, list, viewer, s.settings.optInt("page_size", 10));
    }

    /** Items related to one post (by app_post_id): the same categories first, then the newest. */
    static Reply detailSlot(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject post = s.postByAppPostId(c.require("app_post_id"));
        if (post == null) throw Reply.fail(404, "not_found", "No post with app_post_id " + c.param("app_post_id"));
        List<String> own = new ArrayList<>();
        for (String cat : Store.categoriesOf(post)) own.add(Store.norm(cat));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s.posts) if (p != post && visible(c, p, nowUtc())) list.add(p);
        list.sort(NEWEST);
        list.sort(Comparator.comparing(p -> !Store.inCategories(p, own)));
        return page(c, s, list, viewer, s.settings.optInt("related_page_size", 6));
    }

    /** The posts of an editors' slot (feed_items.json "source": post_types, categories or app_post_ids). */
    static Reply slotFeed(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject slot = s.slot(c.require("slot_code"));
        if (slot == null) throw Reply.fail(404, "not_found", "No slot " + c.param("slot_code"));
        JSONObject src = slot.optJSONObject("source") == null ? new JSONObject() : slot.optJSONObject("source");
        JSONArray types = src.optJSONArray("post_types");
        JSONArray cats = src.optJSONArray("categories");
        JSONArray ids = src.optJSONArray("app_post_ids");
        List<JSONObject> list = new ArrayList<>();
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                JSONObject p = s.postByAppPostId(ids.optString(i));
                if (p != null && visible(c, p, nowUtc())) list.add(p);
            }
        } else {
            Set<String> names = cats == null ? null : s.categoryFilter(cats.join(",").replace("\"", ""));
            for (JSONObject p : s.posts) {
                if (!visible(c, p, nowUtc())) continue;
                if (types != null && !types.join(",").contains("\"" + p.optString("post_type") + "\"")) continue;
                if (names != null && !Store.inCategories(p, names)) continue;
                list.add(p);
            }
            list.sort(NEWEST);
        }
        return page(c, s, list, viewer, src.optInt("page_size", s.settings.optInt("page_size", 10)));
    }

    // ---- shared steps ----

    static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject p) -> p.optString("published_at")).reversed();

    static LocalDateTime nowUtc() {
        return LocalDateTime.now(ZoneOffset.UTC);
    }

    /** Published (status absent or "published"), not after the cutoff, and in the caller's locale when the item names one. */
    static boolean visible(Call c, JSONObject p, LocalDateTime cutoff) {
        LocalDateTime at = Store.time(p.optString("published_at"));
        if (at == null || at.isAfter(cutoff)) return false;
        if (p.has("status") && !"published".equals(p.optString("status"))) return false;
        String locale = c.param("locale", "");
        return !p.has("locale") || locale.isEmpty() || locale.equalsIgnoreCase(p.optString("locale"));
    }

    /** type (post types, comma-separated; "latest" means all), categories (slugs or titles), q (words in the text). */
    static List<JSONObject> filter(Call c, Store s, List<JSONObject> in) {
        String type = c.param("type", "");
        Set<String> types = type.isEmpty() || type.equalsIgnoreCase("latest") ? null : Set.of(type.split(","));
        Set<String> cats = s.categoryFilter(c.param("categories"));
        String q = c.param("q", "").toLowerCase(Locale.ROOT).trim();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : in) {
            if (types != null && !types.contains(p.optString("post_type"))) continue;
            if (cats != null && !Store.inCategories(p, cats)) continue;
            if (!q.isEmpty() && !text(p).contains(q)) continue;
            out.add(p);
        }
        return out;
    }

    private static String text(JSONObject p) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"title", "Meta_Description", "question_text", "poll_text", "topic_text", "quote_text"}) {
            b.append(p.optString(k)).append(' ');
        }
        return b.append(String.join(" ", Store.categoriesOf(p))).toString().toLowerCase(Locale.ROOT);
    }

    /**
     * One page: limit (default given), page, or the next_paging_state of the previous answer (the offset
     * of the next item). Answers {data, page, limit, total, next_paging_state ("" at the end)}.
     */
    static Reply page(Call c, Store s, List<JSONObject> list, JSONObject viewer, int defaultLimit) throws JSONException {
        int limit = Math.max(1, Math.min(100, c.intParam("limit", defaultLimit)));
        int page = Math.max(1, c.intParam("page", 1));
        int from = c.intParam("next_paging_state", (page - 1) * limit);
        from = Math.max(0, Math.min(from, list.size()));
        int to = Math.min(list.size(), from + limit);
        JSONArray data = new JSONArray();
        for (JSONObject item : list.subList(from, to)) data.put(render(s, item, viewer));
        return Reply.json(new JSONObject().put("data", data).put("page", page).put("limit", limit)
                .put("total", list.size()).put("next_paging_state", to < list.size() ? String.valueOf(to) : ""));
    }

    /** A stored item as one viewer sees it: liked, saved, followed and owned flags, live counts, poll results. */
    static JSONObject render(Store s, JSONObject item, JSONObject viewer) throws JSONException {
        JSONObject o = new JSONObject(item.toString());
        o.remove("position");
        o.remove("sections");
        o.remove("source");
        String uid = viewer == null ? null : viewer.optString("id");
        if (item.has("slot_type")) {
            if (o.has("message") && !o.isNull("message")) {
                String first = viewer == null ? "there" : viewer.optString("name", "there").split("\\s+")[0];
                o.put("message", o.getString("message").replace("{first_name}", first));
            }
            return o;
        }
        String type = item.optString("post_type");
        if (type.equals("banner")) return o;
        String key = Store.key(item);
        String author = item.optString("author_profile_id", item.optString("user_id", item.optString("asker_id", null)));
        o.put("is_liked", Store.has(s.likes, key, uid) ? 1 : 0)
                .put("is_saved", Store.has(s.saves, key, uid) ? 1 : 0)
                .put("likes_count", item.optInt("likes_count") + Store.count(s.likes, key))
                .put("following", uid != null && author != null && s.follows(uid, author))
                .put("is_owner", uid != null && uid.equals(author) ? 1 : 0);
        switch (type) {
            case "youtube_video", "web_series" -> {
                int views = item.optInt("views_count") + s.views.getOrDefault(key, 0);
                o.put("views_count", views).put("formatted_views_count", compact(views))
                        .put("formatted_likes_count", compact(o.getInt("likes_count")));
            }
            case "question" -> o.put("answers_count", item.optInt("answers_count") + Store.count(s.answers, key));
            case "ama_topic" -> {
                o.put("answers_count", item.optInt("answers_count") + Store.count(s.answers, key));
                LocalDateTime ends = Store.time(item.optString("ends_at"));
                o.put("ended", ends != null && !ends.isAfter(nowUtc()));
            }
            case "poll", "image_poll" -> pollDetails(s, item, o, uid);
            default -> {
            }
        }
        return o;
    }

    /** poll_details from the options' earlier votes ("votes") and the votes kept here. */
    private static void pollDetails(Store s, JSONObject item, JSONObject o, String uid) throws JSONException {
        JSONArray opts = item.optJSONArray("options") == null ? new JSONArray() : item.optJSONArray("options");
        Map<String, Integer> kept = s.votes.getOrDefault(Store.key(item), Map.of());
        LocalDateTime closes = Store.time(item.optString("closed_at"));
        boolean closed = closes != null && !closes.isAfter(nowUtc());
        int[] counts = new int[opts.length()];
        int total = 0;
        int max = 0;
        for (int i = 0; i < opts.length(); i++) {
            int id = opts.getJSONObject(i).optInt("option_id");
            counts[i] = opts.getJSONObject(i).optInt("votes");
            for (int v : kept.values()) if (v == id) counts[i]++;
            total += counts[i];
            max = Math.max(max, counts[i]);
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < opts.length(); i++) {
            JSONObject opt = new JSONObject(opts.getJSONObject(i).toString());
            opt.remove("votes");
            out.put(opt.put("vote_count", counts[i]).put("percentage", total == 0 ? 0 : Math.round(100f * counts[i] / total))
                    .put("is_winner", closed && max > 0 && counts[i] == max));
        }
        Integer mine = uid == null ? null : kept.get(uid);
        o.remove("options");
        o.put("is_closed", closed ? 1 : 0).put("poll_details", new JSONObject().put("total_options", opts.length())
                .put("total_votes", total).put("voted_for_option_id", mine == null ? 0 : mine)
                .put("voted", mine != null).put("poll_options", out));
    }

    /** 950 -> "950", 1234 -> "1.2K", 2500000 -> "2.5M". */
    static String compact(int n) {
        if (n < 1000) return String.valueOf(n);
        double v = n < 1_000_000 ? n / 1000.0 : n / 1_000_000.0;
        String s = String.format(Locale.ROOT, "%.1f", v).replace(".0", "");
        return s + (n < 1_000_000 ? "K" : "M");
    }
}
