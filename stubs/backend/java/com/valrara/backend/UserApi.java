// Stand-in for the app's backend: people and their accounts — public profiles, the follow and block graph,
// user reports, the user's own posts, bookmarks and likes, badges (earned by the rules of badges.json),
// activity notifications made from what other users do to the user's posts, account settings, sign-out,
// account deletion and the horoscope list of the user's sign (horoscopes.json).
package com.valrara.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserApi {
    private UserApi() {
    }

    /** What this area keeps, per store. */
    static final class State {
        final Map<String, Set<String>> blocks = new HashMap<>();          // user id -> blocked user ids
        final List<JSONObject> reports = new ArrayList<>();               // reports of users
        final Map<String, byte[]> pictures = new HashMap<>();             // picture file name -> uploaded picture
        final Map<String, String> seen = new HashMap<>();                 // notification key -> created_at
        final Map<String, Integer> ids = new HashMap<>();                 // notification key -> id
        final Set<String> read = new java.util.HashSet<>();               // notification keys served once
        final Map<String, String> badgesGiven = new HashMap<>();          // user id + badge -> given_on
        final Set<String> badgesAnnounced = new java.util.HashSet<>();    // user id + badge shown after a post
        final List<JSONObject> deleted = new ArrayList<>();               // deleted accounts
        final List<JSONObject> logouts = new ArrayList<>();               // signed-out sessions
        final List<JSONObject> badges;                                    // badges.json
        final List<JSONObject> horoscopes;                                // horoscopes.json

        State(Store s) {
            badges = read(s, "badges.json");
            horoscopes = read(s, "horoscopes.json");
        }

        private static List<JSONObject> read(Store s, String file) {
            List<JSONObject> out = new ArrayList<>();
            try {
                java.nio.file.Path p = s.dataDir.resolve(file);
                if (!java.nio.file.Files.isRegularFile(p)) return out;
                JSONArray a = new JSONArray(java.nio.file.Files.readString(p));
                for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
            } catch (java.io.IOException | JSONException e) {
                throw new IllegalStateException(file + ": " + e.getMessage(), e);
            }
            return out;
        }
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, State::new);
    }

    static void register(Router r) {
        r.on("GET", "/api/v9/users/{id}/public_profile", UserApi::publicProfile)
                .on("POST", "/api/v9/follow_user/{id}", (c, s) -> follow(c, s, true))
                .on("POST", "/api/v9/unfollow_user/{id}", (c, s) -> follow(c, s, false))
                .on("GET", "/api/v9/follow_user/{id}/followers", (c, s) -> followList(c, s, "followers"))
                .on("GET", "/api/v9/follow_user/{id}/following", (c, s) -> followList(c, s, "following"))
                .on("POST", "/api/v6/users/block_user/{id}", (c, s) -> block(c, s, true))
                .on("POST", "/api/v6/users/unblock_user/{id}", (c, s) -> block(c, s, false))
                .on("GET", "/api/v6/users/blocked_users", UserApi::blockedUsers)
                .on("POST", "/api/v3/report/user/{id}", UserApi::reportUser)
                .on("GET", "/api/v10/users/{id}/public_activities", UserApi::activities)
                .on("GET", "/api/v10/horoscopes/widget", UserApi::horoscopeWidget)
                .on("GET", "/api/v10/user_stories", UserApi::savedPosts)
                .on("GET", "/api/v14/liked_entities", UserApi::likedPosts)
                .on("GET", "/api/v4/users/badges_history", UserApi::badgeHistory)
                .on("GET", "/api/v3/users/badges_to_be_earned", (c, s) -> badges(c, s, false))
                .on("GET", "/api/v3/users/oh_so_close_badges", (c, s) -> badges(c, s, true))
                .on("GET", "/api/v4/user-activity", UserApi::notifications)
                .on("GET", "/images/profile_pictures/{name}", UserApi::picture)
                .on("POST", "/api/v9/users/upload_profile_picture", UserApi::uploadPicture)
                .on("POST", "/api/v3/users/update_image_from_facebook", UserApi::facebookPicture)
                .on("POST", "/api/v10/users/update_info", UserApi::updateInfo)
                .on("POST", "/api/v3/users/make_anonymous", UserApi::makeAnonymous)
                .on("POST", "/api/v3/users/logout", UserApi::logout)
                .on("POST", "/api/v3/users/delete", UserApi::deleteAccount);
    }

    // ---- people ----

    static JSONObject person(Store s, String id) {
        JSONObject u = id == null ? null : s.users.get(id);
        if (u == null) throw Reply.fail(404, "not_found", "No user " + id);
        return u;
    }

    static String id(JSONObject u) {
        return u.optString("id");
    }

    static boolean blocked(Store s, String userId, String otherId) {
        return Store.has(state(s).blocks, userId, otherId);
    }

    /** Either of the two has blocked the other. */
    static boolean blockedEitherWay(Store s, String a, String b) {
        return blocked(s, a, b) || blocked(s, b, a);
    }

    static List<String> followersOf(Store s, String id) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : s.follows.entrySet()) {
            if (e.getValue().contains(id) && s.users.containsKey(e.getKey())) out.add(e.getKey());
        }
        Collections.sort(out, Comparator.comparingInt(Integer::parseInt));
        return out;
    }

    static List<String> followingOf(Store s, String id) {
        List<String> out = new ArrayList<>();
        for (String f : s.follows.getOrDefault(id, Set.of())) if (s.users.containsKey(f)) out.add(f);
        Collections.sort(out, Comparator.comparingInt(Integer::parseInt));
        return out;
    }

    /** The author of a post: its author_profile_id, user_id or asker_id (as FeedApi reads it). */
    static String author(JSONObject p) {
        return p.optString("author_profile_id", p.optString("user_id", p.optString("asker_id", null)));
    }

    static boolean isAuthor(Store s, JSONObject u) {
        String role = u.optString("role");
        if (role.equals("editor") || role.equals("expert")) return true;
        for (JSONObject p : s.posts) if (Store.kind(p).equals("story") && id(u).equals(author(p))) return true;
        return false;
    }

    static Reply publicProfile(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject u = person(s, c.pathParams.get("id"));
        String vid = viewer == null ? null : id(viewer);
        JSONArray interests = new JSONArray();
        JSONArray mine = u.optJSONArray("user_categories");
        for (int i = 0; mine != null && i < mine.length(); i++) interests.put(new JSONObject().put("slug", mine.optString(i)));
        return Reply.json(new JSONObject().put("user_id", u.opt("id")).put("user_name", u.optString("name"))
                .put("profile_image", u.optString("image")).put("followers_count", followersOf(s, id(u)).size())
                .put("following_count", followingOf(s, id(u)).size())
                .put("following", vid != null && s.follows(vid, id(u))).put("blocked", vid != null && blocked(s, vid, id(u)))
                .put("is_author", isAuthor(s, u)).put("bio", u.has("bio") ? u.optString("bio") : JSONObject.NULL)
                .put("designation", u.has("designation") ? u.optString("designation") : JSONObject.NULL)
                .put("interests", interests));
    }

    // ---- follows ----

    static Reply follow(Call c, Store s, boolean on) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject other = person(s, c.pathParams.get("id"));
        String name = other.optString("name");
        if (id(me).equals(id(other))) return result(0, "You can't follow yourself.");
        if (on) {
            if (blockedEitherWay(s, id(me), id(other))) return result(0, "You can't follow " + name + ".");
            s.follows.computeIfAbsent(id(me), k -> new LinkedHashSet<>()).add(id(other));
            return result(1, "You are now following " + name + ".");
        }
        Set<String> f = s.follows.get(id(me));
        if (f != null) f.remove(id(other));
        return result(1, "You have unfollowed " + name + ".");
    }

    static Reply result(int success, String message) throws JSONException {
        return Reply.json(new JSONObject().put("success", success).put("message", message));
    }

    /** {follow_user:{...}} as the follow lists, the chat's people picker and the suggestions read it. */
    static JSONObject followUser(Store s, JSONObject u, JSONObject viewer) throws JSONException {
        String vid = viewer == null ? null : id(viewer);
        JSONObject conf = s.settings.optJSONObject("device") == null ? new JSONObject() : s.settings.optJSONObject("device");
        String link = viewer != null && viewer.has("referral_link") ? viewer.optString("referral_link") : s.settings.optString("app_link");
        boolean bothFacebook = viewer != null && viewer.optJSONObject("accounts") != null && u.optJSONObject("accounts") != null
                && viewer.optJSONObject("accounts").has("facebook") && u.optJSONObject("accounts").has("facebook");
        int followers = followersOf(s, id(u)).size();
        return new JSONObject().put("follow_user", new JSONObject().put("user_id", u.optInt("id")).put("name", u.optString("name"))
                .put("profile_image", u.optString("image")).put("email", "").put("authentication_token", "")
                .put("is_invited", false).put("is_facebook_friend", bothFacebook)
                .put("following", vid != null && s.follows(vid, id(u)))
                .put("invite_text", conf.optString("invite_text", "{link}").replace("{link}", link))
                .put("suggestion_msg", followers == 1 ? "1 follower" : followers + " followers"));
    }

    static Reply followList(Call c, Store s, String which) throws JSONException {
        JSONObject viewer = c.user(s);
        JSONObject u = person(s, c.pathParams.get("id"));
        List<String> ids = which.equals("followers") ? followersOf(s, id(u)) : followingOf(s, id(u));
        int size = s.settings.optInt("page_size", 10);
        int page = Math.max(1, c.intParam("page", 1));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) out.put(followUser(s, s.users.get(ids.get(i)), viewer));
        return Reply.json(new JSONObject().put(which, out).put("page", page).put("total", ids.size()));
    }

    // ---- blocks and reports ----

    /** Blocking drops the follows both ways; the blocked user can't follow or message the blocker. */
    static Reply block(Call c, Store s, boolean on) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject other = person(s, c.pathParams.get("id"));
        if (id(me).equals(id(other))) return result(0, "You can't block yourself.");
        Set<String> mine = state(s).blocks.computeIfAbsent(id(me), k -> new LinkedHashSet<>());
        if (on) {
            mine.add(id(other));
            s.follows.getOrDefault(id(me), new LinkedHashSet<>()).remove(id(other));
            s.follows.getOrDefault(id(other), new LinkedHashSet<>()).remove(id(me));
            return result(1, other.optString("name") + " has been blocked.");
        }
        mine.remove(id(other));
        return result(1, other.optString("name") + " has been unblocked.");
    }

    static Reply blockedUsers(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONArray out = new JSONArray();
        for (String b : state(s).blocks.getOrDefault(id(me), Set.of())) {
            JSONObject u = s.users.get(b);
            if (u != null) out.put(new JSONObject().put("user", new JSONObject().put("id", u.optInt("id"))
                    .put("name", u.optString("name")).put("profile_image", u.optString("image"))));
        }
        return Reply.json(new JSONObject().put("blocked_users", out));
    }

    static Reply reportUser(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject other = person(s, c.pathParams.get("id"));
        String reason = c.param("reason_text", "").trim();
        if (reason.isEmpty()) return result(0, "Please tell us what is wrong.");
        state(s).reports.add(new JSONObject().put("reporter_id", me.opt("id")).put("user_id", other.opt("id"))
                .put("reason_text", reason).put("at", Store.now()));
        return result(1, "Reported. Thanks for letting us know.");
    }

    // ---- posts of a user, bookmarks, likes ----

    /** Post types named by a type parameter (comma-separated); null means all. */
    static Set<String> types(Call c) {
        String t = c.param("type", "");
        return t.isEmpty() ? null : Set.of(t.split(","));
    }

    static JSONObject post(Store s, String key) {
        for (JSONObject p : s.posts) if (Store.key(p).equals(key)) return p;
        return null;
    }

    static Reply activities(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject u = person(s, c.pathParams.get("id"));
        Set<String> types = types(c);
        if (types != null && types.contains("horoscope")) return horoscopes(c, s, u);
        boolean self = viewer != null && id(viewer).equals(id(u));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s.posts) {
            if (!id(u).equals(author(p)) || !FeedApi.visible(c, p, FeedApi.nowUtc())) continue;
            if (types != null && !types.contains(p.optString("post_type"))) continue;
            boolean anonymous = p.optBoolean("is_anonymous") || p.optInt("is_anonymous") == 1;
            if (anonymous && !self) continue;
            list.add(p);
        }
        list.sort(FeedApi.NEWEST);
        return wrap(FeedApi.page(c, s, list, viewer, s.settings.optInt("page_size", 10)), "activities", null);
    }

    /** The viewer's saved posts as user_stories[].user_story.post. */
    static Reply savedPosts(Call c, Store s) throws JSONException {
        JSONObject viewer = c.user(s);
        return wrap(FeedApi.page(c, s, marked(c, s, s.saves, viewer), viewer, s.settings.optInt("page_size", 10)), "user_stories", "user_story");
    }

    static Reply likedPosts(Call c, Store s) throws JSONException {
        JSONObject viewer = c.user(s);
        return wrap(FeedApi.page(c, s, marked(c, s, s.likes, viewer), viewer, s.settings.optInt("page_size", 10)), "data", null);
    }

    /** The posts whose key the viewer is in (saves or likes), newest first, of the asked types. */
    private static List<JSONObject> marked(Call c, Store s, Map<String, Set<String>> m, JSONObject viewer) {
        Set<String> types = types(c);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s.posts) {
            if (!Store.has(m, Store.key(p), id(viewer))) continue;
            if (types != null && !types.contains(p.optString("post_type"))) continue;
            list.add(p);
        }
        list.sort(FeedApi.NEWEST);
        return list;
    }

    /** Moves a page's data array under the key the screen reads; with inner, each item becomes {inner:{post:item}}. */
    private static Reply wrap(Reply page, String key, String inner) throws JSONException {
        JSONObject o = new JSONObject(new String(page.body, java.nio.charset.StandardCharsets.UTF_8));
        JSONArray data = o.getJSONArray("data");
        if (inner != null) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < data.length(); i++) out.put(new JSONObject().put(inner, new JSONObject().put("post", data.get(i))));
            data = out;
        }
        o.remove("data");
        return Reply.json(o.put(key, data));
    }

    // ---- horoscope ----

    /** The editors' horoscopes of the user's sign (from the date of birth), newest first; none without one. */
    static Reply horoscopes(Call c, Store s, JSONObject u) throws JSONException {
        LocalDate dob = AppApi.date(u.optString("date_of_birth"));
        List<JSONObject> list = new ArrayList<>();
        if (dob != null) {
            String sign = AppApi.zodiac(dob);
            for (JSONObject h : state(s).horoscopes) {
                if (sign.equalsIgnoreCase(h.optString("zodiac_name")) && FeedApi.visible(c, h, FeedApi.nowUtc())) list.add(h);
            }
        }
        list.sort(FeedApi.NEWEST);
        int size = s.settings.optInt("page_size", 10);
        int page = Math.max(1, c.intParam("page", 1));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            out.put(new JSONObject(list.get(i).toString()).put("post_type", "horoscope"));
        }
        return Reply.json(new JSONObject().put("activities", out).put("page", page));
    }

    /**
     * The horoscope card of the feeds (slot horoscope_widget), as data.values.app_post[0].app_post: today's
     * horoscope of the viewer's sign; for a guest the sign-in prompt, without a date of birth the ask for it.
     */
    static Reply horoscopeWidget(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        LocalDate dob = viewer == null ? null : AppApi.date(viewer.optString("date_of_birth"));
        JSONObject card = new JSONObject().put("entity_id", "horoscope-" + (dob == null ? "ask" : AppApi.zodiac(dob)))
                .put("post_type", "horoscope").put("show_sign_in_button", viewer == null)
                .put("show_turn_on_notifications_button", viewer != null && dob == null)
                .put("horoscope_text", "Tell us your date of birth and read what your stars say every day.")
                .put("card_summary_text", "Know your horoscope");
        if (dob != null) {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject h : state(s).horoscopes) {
                if (AppApi.zodiac(dob).equalsIgnoreCase(h.optString("zodiac_name")) && FeedApi.visible(c, h, FeedApi.nowUtc())) mine.add(h);
            }
            mine.sort(FeedApi.NEWEST);
            if (!mine.isEmpty()) {
                card = new JSONObject(mine.get(0).toString()).put("post_type", "horoscope").put("show_sign_in_button", false)
                        .put("show_turn_on_notifications_button", false);
            }
        }
        return Reply.json(new JSONObject().put("data", new JSONObject().put("values", new JSONObject()
                .put("app_post", new JSONArray().put(new JSONObject().put("app_post", card))))));
    }

    // ---- badges ----

    /** How far the user is on a badge's rule: {count of the rule's kind, at_least}. */
    static int progress(Store s, JSONObject u, JSONObject badge) {
        JSONObject rule = badge.optJSONObject("rule") == null ? new JSONObject() : badge.optJSONObject("rule");
        String kind = rule.optString("count");
        String uid = id(u);
        int n = 0;
        switch (kind) {
            case "followers" -> n = followersOf(s, uid).size();
            case "following" -> n = followingOf(s, uid).size();
            case "answers" -> {
                for (JSONObject a : answersBy(s, uid)) if (!a.optString("parent_kind").equals("answer")) n++;
            }
            case "likes_received" -> {
                for (Map.Entry<String, Set<String>> e : s.likes.entrySet()) {
                    if (uid.equals(ownerOf(s, e.getKey()))) for (String liker : e.getValue()) if (!liker.equals(uid)) n++;
                }
            }
            default -> {
                for (JSONObject p : s.posts) if (uid.equals(author(p)) && kind.equals(p.optString("post_type"))) n++;
            }
        }
        return n;
    }

    static JSONObject badgeJson(JSONObject badge) throws JSONException {
        JSONObject o = new JSONObject(badge.toString());
        o.remove("rule");
        return o;
    }

    /** The user's earned badges, stamped with the time they were first seen earned. */
    static List<JSONObject> earned(Store s, JSONObject u) throws JSONException {
        State st = state(s);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : st.badges) {
            int need = b.optJSONObject("rule") == null ? 1 : b.optJSONObject("rule").optInt("at_least", 1);
            if (progress(s, u, b) < need) continue;
            String given = st.badgesGiven.computeIfAbsent(id(u) + "|" + b.optString("badge_name"), k -> Store.now());
            out.add(badgeJson(b).put("given_on", given));
        }
        return out;
    }

    /**
     * For the "badge" of the answer to a new question, answer or poll: a badge the user has earned and has not
     * been shown yet (each is shown once), else JSON null.
     */
    static Object badgeForNewPost(Store s, JSONObject user) throws JSONException {
        for (JSONObject b : earned(s, user)) {
            if (state(s).badgesAnnounced.add(id(user) + "|" + b.optString("badge_name"))) return b;
        }
        return JSONObject.NULL;
    }

    static Reply badgeHistory(Call c, Store s) throws JSONException {
        JSONObject viewer = c.user(s);
        String other = c.param("user_id", "");
        JSONObject u = other.isEmpty() || other.equals("0") ? viewer : person(s, other);
        return Reply.json(new JSONObject().put("badge_history", new JSONArray(earned(s, u))));
    }

    /** Not yet earned: "oh so close" when one more step earns it (or half the way is done), else to be earned. */
    static Reply badges(Call c, Store s, boolean close) throws JSONException {
        JSONObject u = c.user(s);
        JSONArray out = new JSONArray();
        for (JSONObject b : state(s).badges) {
            int need = b.optJSONObject("rule") == null ? 1 : b.optJSONObject("rule").optInt("at_least", 1);
            int have = progress(s, u, b);
            if (have >= need) continue;
            boolean near = have > 0 && (need - have <= 1 || have * 2 >= need);
            if (near == close) out.put(badgeJson(b));
        }
        return Reply.json(out);
    }

    // ---- activity notifications ----

    /** Answers and replies in the store written by this user (each with parent_kind and parent_id added). */
    static List<JSONObject> answersBy(Store s, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : s.answers.entrySet()) {
            for (JSONObject a : e.getValue()) {
                if (uid.equals(answerer(a))) out.add(withParent(a, e.getKey()));
            }
        }
        return out;
    }

    private static JSONObject withParent(JSONObject a, String key) {
        try {
            int colon = key.indexOf(':');
            return new JSONObject(a.toString()).put("parent_kind", key.substring(0, Math.max(0, colon)))
                    .put("parent_id", key.substring(colon + 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String answerer(JSONObject a) {
        return a.optString("answerer_id", a.optString("user_id", null));
    }

    static String answerId(JSONObject a) {
        return a.optString("answer_id", a.optString("reply_id", a.optString("id", "")));
    }

    /** The user who owns an entity key ("question:12", "answer:7", "poll:3", ...), or null. */
    static String ownerOf(Store s, String key) {
        JSONObject p = post(s, key);
        if (p != null) return author(p);
        if (key.startsWith("answer:")) {
            String aid = key.substring("answer:".length());
            for (List<JSONObject> list : s.answers.values()) for (JSONObject a : list) if (aid.equals(answerId(a))) return answerer(a);
        }
        return null;
    }

    /**
     * The user's notifications, newest first: followers, likes of the user's posts and answers, answers to
     * the user's questions, replies to the user's answers, and badges earned. Each gets its time when first
     * seen and counts as read once it has been served.
     */
    static Reply notifications(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String uid = id(me);
        State st = state(s);
        List<JSONObject> list = new ArrayList<>();
        for (String f : followersOf(s, uid)) {
            list.add(event(s, "follow|" + f + "|" + uid, "someone_followed_me", "followed you", s.users.get(f), "followers", uid, "", "", "View"));
        }
        for (Map.Entry<String, Set<String>> e : s.likes.entrySet()) {
            if (!uid.equals(ownerOf(s, e.getKey()))) continue;
            String kind = e.getKey().substring(0, e.getKey().indexOf(':'));
            String eid = e.getKey().substring(e.getKey().indexOf(':') + 1);
            JSONObject p = post(s, e.getKey());
            String entity = p == null ? kind : p.optString("post_type");
            for (String liker : e.getValue()) {
                if (liker.equals(uid) || !s.users.containsKey(liker)) continue;
                list.add(event(s, "like|" + liker + "|" + e.getKey(), "someone_liked_my_" + kind, "liked your " + kind,
                        s.users.get(liker), entity, eid, category(p), "", "View"));
            }
        }
        for (Map.Entry<String, List<JSONObject>> e : s.answers.entrySet()) {
            String key = e.getKey();
            if (!uid.equals(ownerOf(s, key))) continue;
            boolean reply = key.startsWith("answer:");
            String eid = key.substring(key.indexOf(':') + 1);
            for (JSONObject a : e.getValue()) {
                String by = answerer(a);
                if (by == null || by.equals(uid) || !s.users.containsKey(by) || a.optBoolean("deleted")) continue;
                boolean anonymous = a.optBoolean("is_anonymous") || a.optInt("is_anonymous") == 1;
                JSONObject actor = anonymous ? null : s.users.get(by);
                list.add(event(s, (reply ? "reply|" : "answer|") + answerId(a) + "|" + key,
                        reply ? "someone_replied_to_my_answer" : "someone_answered_to_my_question",
                        reply ? "replied to your answer" : "answered your question", actor, reply ? "answer" : "question", eid,
                        category(post(s, key)), reply ? "" : "answer", "View"));
            }
        }
        for (JSONObject b : earned(s, me)) {
            JSONObject n = event(s, "badge|" + uid + "|" + b.optString("badge_name"), "i_earned_a_new_badge", "earned a badge", null,
                    "badge", "0", "", "", b.isNull("cta_button_text") ? "View" : b.optString("cta_button_text"));
            n.put("actor_image_url", b.optString("badge_icon_path")).put("notification_page_text",
                    "You earned the " + b.optString("badge_name") + " badge! " + b.optString("badge_description"));
            st.seen.put("badge|" + uid + "|" + b.optString("badge_name"), b.optString("given_on"));
            n.put("created_at", b.optString("given_on"));
            list.add(n);
        }
        list.sort(Comparator.comparing((JSONObject n) -> n.optString("created_at")).thenComparingInt(n -> n.optInt("id")).reversed());
        int size = s.settings.optInt("page_size", 10);
        int page = Math.max(1, c.intParam("page", 1));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            JSONObject n = list.get(i);
            out.put(n);
            st.read.add(n.getString("key"));
            n.remove("key");
        }
        return Reply.json(out);
    }

    private static String category(JSONObject post) {
        List<String> cats = post == null ? List.of() : Store.categoriesOf(post);
        return cats.isEmpty() ? "" : cats.get(0);
    }

    private static JSONObject event(Store s, String key, String action, String verb, JSONObject actor, String entityType,
                                    String entityId, String category, String childType, String cta) throws JSONException {
        State st = state(s);
        String at = st.seen.computeIfAbsent(key, k -> Store.now());
        int id = st.ids.computeIfAbsent(key, k -> st.ids.size() + 1);
        String name = actor == null ? "Someone" : actor.optString("name");
        return new JSONObject().put("key", key).put("id", id).put("action_type", action).put("verb", verb)
                .put("actor_id", actor == null ? 0 : actor.optInt("id")).put("actor_display_name", name)
                .put("actor_image_url", actor == null ? "" : actor.optString("image")).put("category_name", category)
                .put("created_at", at).put("read_status", st.read.contains(key))
                .put("notification_page_text", name + " " + verb + ".").put("cta_button", cta)
                .put("redirect_to_when_clicked_entity_type", entityType).put("redirect_to_when_clicked_entity_id", entityId)
                .put("redirect_to_when_clicked_entity_child_type", childType);
    }

    // ---- account settings ----

    static Reply uploadPicture(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(c.require("base64_image"));
        } catch (IllegalArgumentException e) {
            return result(0, "That picture could not be read.");
        }
        if (bytes.length == 0) return result(0, "That picture could not be read.");
        String name = id(me) + "-" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + ".jpg";
        state(s).pictures.put(name, bytes);
        String url = "https://assets.app.example/images/profile_pictures/" + name;
        me.put("image", url);
        return Reply.json(new JSONObject().put("success", 1).put("message", "Picture updated.").put("profile_image", url));
    }

    /** An uploaded profile picture, as it was sent. */
    static Reply picture(Call c, Store s) {
        byte[] bytes = state(s).pictures.get(c.pathParams.get("name"));
        if (bytes == null) throw Reply.fail(404, "not_found", "No picture " + c.pathParams.get("name"));
        return Reply.bytes("image/jpeg", bytes);
    }

    /** The picture of the user's Facebook account; 422 for a user without one. */
    static Reply facebookPicture(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject acc = me.optJSONObject("accounts");
        if (acc == null || !acc.has("facebook")) throw Reply.fail(422, "no_facebook", "Sign in with Facebook first.");
        me.put("image", "https://assets.app.example/images/facebook/" + acc.optString("facebook") + ".png");
        return Reply.json(new JSONObject().put("success", true).put("user", AppApi.signedInUser(me, false)));
    }

    /** user.date_of_birth (yyyy/M/d or yyyy-MM-dd) and horoscope_notifications_turned_on; answers the zodiac sign. */
    static Reply updateInfo(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject u = c.json == null ? null : c.json.optJSONObject("user");
        if (u == null) throw Reply.fail(422, "missing_parameter", "user is required");
        if (u.has("date_of_birth")) {
            LocalDate d = AppApi.date(u.optString("date_of_birth").replace('/', '-'));
            if (d == null || d.isAfter(LocalDate.now())) throw Reply.fail(422, "bad_date", "date_of_birth is not a date");
            me.put("date_of_birth", d.toString());
        }
        if (u.has("horoscope_notifications_turned_on")) me.put("horoscope_notifications_turned_on", u.optBoolean("horoscope_notifications_turned_on"));
        LocalDate dob = AppApi.date(me.optString("date_of_birth"));
        return Reply.json(new JSONObject().put("success", true).put("zodiac_sign", dob == null ? "" : AppApi.zodiac(dob))
                .put("date_of_birth", me.optString("date_of_birth")));
    }

    /** Marks every question, poll, answer and reply the user wrote as anonymous. */
    static Reply makeAnonymous(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        int n = 0;
        for (JSONObject p : s.posts) {
            if (id(me).equals(p.optString("asker_id", null))) {
                p.put("is_anonymous", p.opt("is_anonymous") instanceof Boolean ? (Object) true : (Object) 1);
                n++;
            }
        }
        for (List<JSONObject> list : s.answers.values()) {
            for (JSONObject a : list) {
                if (id(me).equals(answerer(a))) {
                    a.put("is_anonymous", a.opt("is_anonymous") instanceof Boolean ? (Object) true : (Object) 1);
                    n++;
                }
            }
        }
        return Reply.json(new JSONObject().put("success", 1).put("message", n + " posts are anonymous now.").put("count", n));
    }

    /** Ends the session: the token stops working and the push device forgets the user. */
    static Reply logout(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        s.tokens.remove(c.token());
        me.remove("auth_token");
        for (JSONObject d : s.devices.values()) if (id(me).equals(d.optString("user_id", null))) d.remove("user_id");
        state(s).logouts.add(new JSONObject().put("user_id", me.opt("id")).put("device_id", c.param("device_id", "")).put("at", Store.now()));
        return Reply.json(new JSONObject().put("success", true).put("message", "Signed out."));
    }

    /** Removes the user, the sessions, the follows both ways and the blocks. */
    static Reply deleteAccount(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String uid = id(me);
        s.users.remove(uid);
        s.tokens.values().removeIf(uid::equals);
        s.follows.remove(uid);
        for (Set<String> f : s.follows.values()) f.remove(uid);
        state(s).blocks.remove(uid);
        for (Set<String> b : state(s).blocks.values()) b.remove(uid);
        state(s).deleted.add(new JSONObject().put("user_id", me.opt("id")).put("email", me.optString("email")).put("at", Store.now()));
        return Reply.json(new JSONObject().put("success", 1).put("message", "Your account has been deleted."));
    }

    // ---- read access for tests ----

    /** What this area kept, for tests: follows, blocks, reports, deleted accounts, sign-outs. */
    public static JSONObject kept(Store s) throws JSONException {
        synchronized (s) {
            State st = state(s);
            JSONObject blocks = new JSONObject();
            for (Map.Entry<String, Set<String>> e : st.blocks.entrySet()) blocks.put(e.getKey(), new JSONArray(e.getValue()));
            JSONObject follows = new JSONObject();
            for (Map.Entry<String, Set<String>> e : s.follows.entrySet()) follows.put(e.getKey(), new JSONArray(e.getValue()));
            return new JSONObject().put("follows", follows).put("blocks", blocks).put("reports", new JSONArray(st.reports))
                    .put("deleted", new JSONArray(st.deleted)).put("logouts", new JSONArray(st.logouts));
        }
    }
}
