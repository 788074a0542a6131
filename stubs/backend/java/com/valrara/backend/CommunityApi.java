// Stand-in for the app's backend: community questions, answers and replies, their likes and saves, reports,
// posts hidden from a user's feeds, deletions and deletion requests, the question owner's removals, the
// moderator's upvotes and removals from trending, and the stop-word check (stopwords.json) that holds a post
// for review and asks whether the writer needs help.
package com.valrara.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommunityApi {
    private CommunityApi() {
    }

    /** What this area keeps, per store. Answers and replies live in Store.answers ("question:ID" / "answer:ID"). */
    static final class State {
        final List<JSONObject> reports = new ArrayList<>();               // reports of posts
        final Map<String, Set<String>> hidden = new HashMap<>();          // user id -> entity keys hidden from the feeds
        final List<JSONObject> deletionRequests = new ArrayList<>();
        final List<JSONObject> removed = new ArrayList<>();               // deleted or removed answers and replies
        final List<JSONObject> held = new ArrayList<>();                  // answers and replies held for review
        final List<JSONObject> helpAnswers = new ArrayList<>();           // needs_help responses
        final List<JSONObject> upvotes = new ArrayList<>();
        final Set<String> offTrending = new LinkedHashSet<>();            // entity keys removed from trending (Home)
        final Map<String, byte[]> uploads = new HashMap<>();              // uploaded image name -> bytes
        final List<String> stopwords = new ArrayList<>();
        int nextAnswerId = 7001;

        State(Store s) {
            try {
                java.nio.file.Path p = s.dataDir.resolve("stopwords.json");
                if (java.nio.file.Files.isRegularFile(p)) {
                    JSONArray a = new JSONArray(java.nio.file.Files.readString(p));
                    for (int i = 0; i < a.length(); i++) stopwords.add(a.getString(i).toLowerCase(Locale.ROOT));
                }
            } catch (java.io.IOException | JSONException e) {
                throw new IllegalStateException("stopwords.json: " + e.getMessage(), e);
            }
        }
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, State::new);
    }

    static void register(Router r) {
        r.on("POST", "/api/v7/questions", CommunityApi::ask)
                .on("GET", "/api/v7/questions/{id}", CommunityApi::question)
                .on("GET", "/api/v3/questions/{id}", CommunityApi::question)
                .on("POST", "/api/v3/answers", CommunityApi::answer)
                .on("GET", "/api/v12/answers/{id}", (c, s) -> answerDetail(c, s, true))
                .on("GET", "/api/v3/answers/{id}", (c, s) -> answerDetail(c, s, false))
                .on("POST", "/api/v6/question/{id}/like", (c, s) -> mark(c, s, s.likes, "question", true))
                .on("POST", "/api/v6/question/{id}/unlike", (c, s) -> mark(c, s, s.likes, "question", false))
                .on("POST", "/api/v6/question/{id}/save", (c, s) -> mark(c, s, s.saves, "question", true))
                .on("POST", "/api/v6/question/{id}/unsave", (c, s) -> mark(c, s, s.saves, "question", false))
                .on("POST", "/api/v6/answer/{id}/like", (c, s) -> mark(c, s, s.likes, "answer", true))
                .on("POST", "/api/v6/answer/{id}/unlike", (c, s) -> mark(c, s, s.likes, "answer", false))
                .on("POST", "/api/v3/report/question/{id}", (c, s) -> report(c, s, "question"))
                .on("POST", "/api/v3/report/answer/{id}", (c, s) -> report(c, s, "answer"))
                .on("POST", "/api/v3/report/poll/{id}", (c, s) -> report(c, s, "poll"))
                .on("POST", "/api/v12/user_hidden_posts", CommunityApi::hide)
                .on("POST", "/api/v3/questions/{id}/delete", CommunityApi::deleteQuestion)
                .on("POST", "/api/v3/answers/{id}/delete", (c, s) -> removeAnswer(c, s, false))
                .on("POST", "/api/v3/answers/{id}/hide_answer", (c, s) -> removeAnswer(c, s, true))
                .on("POST", "/api/v3/questions/{id}/make_anonymous", CommunityApi::makeAnonymous)
                .on("POST", "/api/v3/question/{id}/deletion_request", CommunityApi::deletionRequest)
                .on("POST", "/api/v3/questions/{id}/needs_help_response", (c, s) -> needsHelp(c, s, "question"))
                .on("POST", "/api/v3/answers/{id}/needs_help_response", (c, s) -> needsHelp(c, s, "answer"))
                .on("POST", "/api/v4/polls/{id}/needs_help_response", (c, s) -> needsHelp(c, s, "poll"))
                .on("POST", "/api/v4/slack/{type}/{id}/upvote", CommunityApi::upvote)
                .on("POST", "/api/v6/app_posts/remove_from_trending", CommunityApi::removeFromTrending)
                .on("GET", "/images/uploads/{name}", CommunityApi::upload);
    }

    // ---- questions ----

    /** A new question (text, category slug, anonymous flag, optional base64 image); held for review when it trips a stop-word. */
    static Reply ask(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String text = c.require("question_text").trim();
        if (text.isEmpty()) throw Reply.fail(422, "blank", "The question is blank");
        JSONObject cat = category(s, c.require("category_name"));
        String id = nextPostNumber(s, "id");
        boolean anonymous = "1".equals(c.param("is_anonymous")) || "true".equals(c.param("is_anonymous"));
        JSONObject q = new JSONObject().put("post_type", "question").put("id", id).put("entity_id", id)
                .put("app_post_id", nextPostNumber(s, "app_post_id")).put("published_at", Store.now())
                .put("question_text", text).put("category", new JSONArray().put(cat.optString("title")))
                .put("slug_en", slug(text, id)).put("asker_id", me.optInt("id")).put("asker_name", anonymous ? "Anonymous" : me.optString("name"))
                .put("profile_image", anonymous ? "" : me.optString("image")).put("is_anonymous", anonymous ? 1 : 0)
                .put("likes_count", 0).put("answers_count", 0).put("top_answer", "").put("tag", JSONObject.NULL);
        String image = c.param("base64_image");
        if (image != null && !image.isBlank()) {
            String url = keepUpload(s, "q-" + id, image);
            q.put("image", new JSONObject().put("original_image_url", url).put("compressed_image_url", url));
        }
        boolean flagged = flagged(s, text);
        if (flagged) q.put("status", "in_review");
        s.posts.add(q);
        JSONObject out = new JSONObject().put("question_id", Integer.parseInt(id)).put("badge", JSONObject.NULL);
        return Reply.json(flagged ? held(out) : out.put("success", 1).put("response_code", "published").put("message", "Your question is up!"));
    }

    /** A question with its answers, as one viewer sees it; held questions only for their asker. */
    static Reply question(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject q = post(s, "question", c.pathParams.get("id"), viewer);
        String uid = viewer == null ? null : viewer.optString("id");
        String key = Store.key(q);
        String asker = q.optString("asker_id");
        boolean anonymous = q.optInt("is_anonymous") == 1;
        JSONObject o = new JSONObject().put("success", 1).put("question_id", q.getInt("id")).put("app_post_id", q.optString("app_post_id"))
                .put("question_text", q.optString("question_text")).put("slug_en", q.optString("slug_en"))
                .put("category_names", q.optJSONArray("category")).put("category", q.optJSONArray("category"))
                .put("published_at", q.optString("published_at")).put("is_anonymous", anonymous ? 1 : 0)
                .put("asker_id", q.optInt("asker_id")).put("asker_name", anonymous ? "Anonymous" : q.optString("asker_name"))
                .put("profile_image_url", anonymous ? "" : q.optString("profile_image"))
                .put("is_owner", asker.equals(uid) ? 1 : 0).put("is_liked", Store.has(s.likes, key, uid) ? 1 : 0)
                .put("is_saved", Store.has(s.saves, key, uid) ? 1 : 0)
                .put("favorites_count", q.optInt("likes_count") + Store.count(s.likes, key))
                .put("following", uid != null && s.follows(uid, asker)).put("tag", q.opt("tag"));
        if (q.has("image")) o.put("image", q.getJSONObject("image"));
        JSONArray answers = new JSONArray();
        for (JSONObject a : s.answers.getOrDefault(key, List.of())) answers.put(renderAnswer(s, a, viewer, q));
        o.put("answers", answers).put("answers_count", answers.length());
        return Reply.json(o);
    }

    /** The asker's own question without answers becomes deleted; one with answers takes a deletion request. */
    static Reply deleteQuestion(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject q = post(s, "question", c.pathParams.get("id"), me);
        owner(me, q.optString("asker_id"));
        if (Store.count(s.answers, Store.key(q)) > 0) {
            return Reply.json(new JSONObject().put("success", 0).put("message", "This question has answers. Ask us to delete it instead."));
        }
        q.put("status", "deleted");
        return Reply.json(new JSONObject().put("success", 1).put("message", "Question deleted"));
    }

    static Reply makeAnonymous(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject q = post(s, "question", c.pathParams.get("id"), me);
        owner(me, q.optString("asker_id"));
        q.put("is_anonymous", 1);
        return Reply.json(new JSONObject().put("success", 1).put("message", "Your question is anonymous now"));
    }

    static Reply deletionRequest(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject q = post(s, "question", c.pathParams.get("id"), me);
        owner(me, q.optString("asker_id"));
        String reason = c.require("reason_text").trim();
        if (reason.isEmpty()) throw Reply.fail(422, "blank", "reason_text is required");
        state(s).deletionRequests.add(new JSONObject().put("question_id", q.getInt("id")).put("user_id", me.opt("id"))
                .put("reason_text", reason).put("at", Store.now()));
        return Reply.json(new JSONObject().put("success", 1).put("message", "We have your request and will get back to you"));
    }

    // ---- answers and replies ----

    /** An answer to a question (entity_type question) or a reply to an answer (entity_type answer). */
    static Reply answer(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String text = c.require("answer_text").trim();
        if (text.isEmpty()) throw Reply.fail(422, "blank", "The answer is blank");
        String type = c.require("entity_type");
        String parentId = c.require("entity_id");
        boolean anonymous = "1".equals(c.param("is_anonymous")) || "true".equals(c.param("is_anonymous"));
        State st = state(s);
        int id = st.nextAnswerId++;
        JSONObject a = new JSONObject().put("answer_text", text).put("answerer_id", me.optInt("id"))
                .put("answerer_name", me.optString("name")).put("profile_image_url", me.optString("image"))
                .put("is_anonymous", anonymous ? 1 : 0).put("created_at", Store.now());
        String key;
        if (type.equals("question")) {
            JSONObject q = post(s, "question", parentId, me);
            key = Store.key(q);
            a.put("answer_id", id).put("question_id", q.getInt("id"));
        } else if (type.equals("answer")) {
            JSONObject parent = findAnswer(s, parentId);
            if (parent == null || parent.has("reply_id")) throw Reply.fail(404, "not_found", "No answer " + parentId);
            key = "answer:" + parent.getInt("answer_id");
            a.put("reply_id", id).put("parent_id", parent.getInt("answer_id")).put("question_id", parent.getInt("question_id"));
        } else {
            throw Reply.fail(422, "bad_entity_type", "entity_type must be question or answer");
        }
        JSONObject out = new JSONObject().put("answer_id", id).put("user_id", me.optInt("id")).put("badge", JSONObject.NULL);
        if (flagged(s, text)) {
            st.held.add(a.put("parent_key", key));
            return Reply.json(held(out));
        }
        s.answers.computeIfAbsent(key, k -> new ArrayList<>()).add(a);
        return Reply.json(out.put("success", 1).put("response_code", "published")
                .put("message", type.equals("question") ? "Your answer is up!" : "Your reply is up!"));
    }

    /** An answer (with its replies for v12) as one viewer sees it. */
    static Reply answerDetail(Call c, Store s, boolean withReplies) throws JSONException {
        JSONObject viewer = c.viewer(s);
        JSONObject a = findAnswer(s, c.pathParams.get("id"));
        if (a == null || a.has("reply_id")) throw Reply.fail(404, "not_found", "No answer " + c.pathParams.get("id"));
        JSONObject q = findPost(s, "question", a.optString("question_id"));
        JSONObject o = renderAnswer(s, a, viewer, q).put("success", 1).put("parent_id", a.getInt("question_id"))
                .put("published_at", a.optString("created_at"));
        if (withReplies) {
            String uid = viewer == null ? null : viewer.optString("id");
            o.put("is_parent_owner", uid != null && uid.equals(a.optString("answerer_id")));
            JSONArray replies = new JSONArray();
            for (JSONObject r : s.answers.getOrDefault("answer:" + a.getInt("answer_id"), List.of())) {
                boolean anonymous = r.optInt("is_anonymous") == 1;
                replies.put(new JSONObject().put("reply_id", r.getInt("reply_id")).put("reply_text", r.optString("answer_text"))
                        .put("answerer_id", r.optInt("answerer_id")).put("replier_name", anonymous ? "Anonymous" : r.optString("answerer_name"))
                        .put("profile_image_url", anonymous ? "" : r.optString("profile_image_url"))
                        .put("is_anonymous", anonymous ? 1 : 0).put("created_at", r.optString("created_at"))
                        .put("is_owner", r.optString("answerer_id").equals(uid) ? 1 : 0)
                        .put("following", uid != null && s.follows(uid, r.optString("answerer_id"))));
            }
            o.put("replies", replies);
        }
        return Reply.json(o);
    }

    /**
     * Delete (the writer) or remove (hide_answer: the question's asker for an answer, the answer's writer for a
     * reply). An answer goes with its replies.
     */
    static Reply removeAnswer(Call c, Store s, boolean byParentOwner) throws JSONException {
        JSONObject me = c.user(s);
        String id = c.pathParams.get("id");
        JSONObject a = findAnswer(s, id);
        if (a == null) throw Reply.fail(404, "not_found", "No answer " + id);
        boolean reply = a.has("reply_id");
        String parentKey = reply ? "answer:" + a.getInt("parent_id") : "question:" + a.getInt("question_id");
        String allowed;
        if (!byParentOwner) {
            allowed = a.optString("answerer_id");
        } else if (reply) {
            JSONObject parent = findAnswer(s, a.optString("parent_id"));
            allowed = parent == null ? "" : parent.optString("answerer_id");
        } else {
            JSONObject q = findPost(s, "question", a.optString("question_id"));
            allowed = q == null ? "" : q.optString("asker_id");
        }
        owner(me, allowed);
        s.answers.get(parentKey).remove(a);
        if (!reply) s.answers.remove("answer:" + a.getInt("answer_id"));
        state(s).removed.add(new JSONObject(a.toString()).put("removed_by", me.opt("id"))
                .put("how", byParentOwner ? "removed" : "deleted").put("at", Store.now()));
        return Reply.json(new JSONObject().put("success", 1).put("message", byParentOwner ? "Removed" : reply ? "Reply deleted" : "Answer deleted"));
    }

    static JSONObject renderAnswer(Store s, JSONObject a, JSONObject viewer, JSONObject question) throws JSONException {
        String uid = viewer == null ? null : viewer.optString("id");
        String key = "answer:" + a.getInt("answer_id");
        boolean anonymous = a.optInt("is_anonymous") == 1;
        JSONArray cats = question == null ? new JSONArray() : question.optJSONArray("category");
        return new JSONObject().put("answer_id", a.getInt("answer_id")).put("question_id", a.getInt("question_id"))
                .put("answer_text", a.optString("answer_text")).put("answerer_id", a.optInt("answerer_id"))
                .put("answerer_name", anonymous ? "Anonymous" : a.optString("answerer_name"))
                .put("profile_image_url", anonymous ? "" : a.optString("profile_image_url"))
                .put("is_anonymous", anonymous ? 1 : 0).put("created_at", a.optString("created_at"))
                .put("likes", Store.count(s.likes, key)).put("is_liked", Store.has(s.likes, key, uid) ? 1 : 0)
                .put("comments_count", Store.count(s.answers, key)).put("is_owner", a.optString("answerer_id").equals(uid) ? 1 : 0)
                .put("following", uid != null && s.follows(uid, a.optString("answerer_id"))).put("category_names", cats);
    }

    // ---- likes and saves ----

    static Reply mark(Call c, Store s, Map<String, Set<String>> map, String kind, boolean on) throws JSONException {
        JSONObject me = c.user(s);
        String id = c.pathParams.get("id");
        if (kind.equals("question")) post(s, kind, id, me);
        else if (findAnswer(s, id) == null) throw Reply.fail(404, "not_found", "No answer " + id);
        String key = kind + ":" + id;
        Set<String> set = map.computeIfAbsent(key, k -> new LinkedHashSet<>());
        boolean changed = on ? set.add(me.optString("id")) : set.remove(me.optString("id"));
        String what = map == s.likes ? (on ? "Liked" : "Unliked") : (on ? "Saved" : "Removed from saved");
        return Reply.json(new JSONObject().put("success", changed ? 1 : 0).put("message", changed ? what : "Nothing to change")
                .put("likes_count", Store.count(s.likes, key)));
    }

    // ---- reports, hiding, moderation ----

    static Reply report(Call c, Store s, String kind) throws JSONException {
        JSONObject me = c.user(s);
        String id = c.pathParams.get("id");
        if (kind.equals("answer") ? findAnswer(s, id) == null : findPost(s, kind, id) == null) {
            throw Reply.fail(404, "not_found", "No " + kind + " " + id);
        }
        state(s).reports.add(new JSONObject().put("entity_type", kind).put("entity_id", id).put("user_id", me.opt("id"))
                .put("reason_text", c.param("reason_text", "")).put("at", Store.now()));
        return Reply.json(new JSONObject().put("success", 1).put("message", "Reported"));
    }

    /** Hides a post from the user's feeds (FeedApi asks {@link #shown}). */
    static Reply hide(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String type = c.require("entity_type");
        String id = c.require("entity_id");
        JSONObject p = findPost(s, type, id);
        if (p == null) throw Reply.fail(404, "not_found", "No " + type + " " + id);
        state(s).hidden.computeIfAbsent(me.optString("id"), k -> new LinkedHashSet<>()).add(Store.key(p));
        return Reply.json(new JSONObject().put("success", 1).put("message", "Hidden from your feed"));
    }

    /** Whether a feed shows the post to this viewer: not hidden by the viewer, not taken off trending (Home). */
    static boolean shown(Store s, JSONObject viewer, JSONObject post, String section) {
        State st = state(s);
        String key = Store.key(post);
        if (section.equals("home") && st.offTrending.contains(key)) return false;
        return viewer == null || !Store.has(st.hidden, viewer.optString("id"), key);
    }

    static Reply upvote(Call c, Store s) throws JSONException {
        JSONObject me = moderator(c, s);
        String type = c.pathParams.get("type");
        String id = c.pathParams.get("id");
        if (type.equals("answer") ? findAnswer(s, id) == null : findPost(s, type, id) == null) {
            throw Reply.fail(404, "not_found", "No " + type + " " + id);
        }
        state(s).upvotes.add(new JSONObject().put("entity_type", type).put("entity_id", id).put("user_id", me.opt("id")).put("at", Store.now()));
        return Reply.json(new JSONObject().put("status", true).put("message", "Upvoted"));
    }

    static Reply removeFromTrending(Call c, Store s) throws JSONException {
        moderator(c, s);
        String type = c.require("type");
        String id = c.require("id");
        JSONObject p = findPost(s, type, id);
        if (p == null) throw Reply.fail(404, "not_found", "No " + type + " " + id);
        state(s).offTrending.add(Store.key(p));
        return Reply.json(new JSONObject().put("success", true).put("message", "Removed from trending"));
    }

    private static JSONObject moderator(Call c, Store s) {
        JSONObject me = c.user(s);
        if (!"moderator".equalsIgnoreCase(me.optString("role"))) throw Reply.fail(403, "forbidden", "Moderators only");
        return me;
    }

    // ---- stop-words ----

    static boolean flagged(Store s, String text) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String w : state(s).stopwords) {
            if (Pattern.compile("(^|\\W)" + Pattern.quote(w) + "($|\\W)").matcher(t).find()) return true;
        }
        return false;
    }

    /** The answer to a post that tripped a stop-word: held for review, asking whether the writer needs help. */
    static JSONObject held(JSONObject out) throws JSONException {
        return out.put("success", 0).put("response_code", "ask_if_she_needs_help")
                .put("message", "Your post is waiting for review");
    }

    static Reply needsHelp(Call c, Store s, String kind) throws JSONException {
        JSONObject me = c.user(s);
        String id = c.pathParams.get("id");
        String writer;
        if (kind.equals("answer")) {
            JSONObject a = null;
            for (JSONObject h : state(s).held) if (id.equals(h.optString("answer_id", h.optString("reply_id")))) a = h;
            if (a == null) a = findAnswer(s, id);
            if (a == null) throw Reply.fail(404, "not_found", "No answer " + id);
            writer = a.optString("answerer_id");
        } else {
            JSONObject p = kind.equals("poll") ? PollApi.poll(s, id) : findPost(s, kind, id);
            if (p == null) throw Reply.fail(404, "not_found", "No " + kind + " " + id);
            writer = p.optString("asker_id");
        }
        owner(me, writer);
        String needs = c.require("needs_help");
        state(s).helpAnswers.add(new JSONObject().put("entity_type", kind).put("entity_id", id).put("user_id", me.opt("id"))
                .put("needs_help", "1".equals(needs)).put("at", Store.now()));
        return Reply.json(new JSONObject().put("success", 1).put("message", "1".equals(needs) ? "Someone will reach out" : "Thanks"));
    }

    // ---- uploads ----

    static String keepUpload(Store s, String name, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw Reply.fail(422, "bad_image", "base64_image is not base64");
        }
        state(s).uploads.put(name + ".jpg", bytes);
        return "https://assets.app.example/images/uploads/" + name + ".jpg";
    }

    static Reply upload(Call c, Store s) {
        byte[] b = state(s).uploads.get(c.pathParams.get("name"));
        if (b == null) throw Reply.fail(404, "not_found", "No upload " + c.pathParams.get("name"));
        return Reply.bytes("image/jpeg", b);
    }

    // ---- lookups ----

    /** A question or poll by kind and id; deleted ones are gone, held ones are there for their writer only. */
    static JSONObject post(Store s, String kind, String id, JSONObject viewer) {
        JSONObject p = findPost(s, kind, id);
        if (p == null) throw Reply.fail(404, "not_found", "No " + kind + " " + id);
        if ("in_review".equals(p.optString("status")) && (viewer == null || !viewer.optString("id").equals(p.optString("asker_id")))) {
            throw Reply.fail(404, "not_found", "No " + kind + " " + id);
        }
        return p;
    }

    /** A stored post of that kind ("poll" also finds image polls) that is not deleted, or null. */
    static JSONObject findPost(Store s, String kind, String id) {
        for (JSONObject p : s.posts) {
            String k = Store.kind(p);
            boolean kindMatches = k.equals(kind) || kind.equals("poll") && k.equals("image_poll");
            if (kindMatches && p.optString("id").equals(id) && !"deleted".equals(p.optString("status"))) return p;
        }
        return null;
    }

    /** A kept answer or reply by its id, or null. */
    static JSONObject findAnswer(Store s, String id) {
        for (Map.Entry<String, List<JSONObject>> e : s.answers.entrySet()) {
            if (!e.getKey().startsWith("question:") && !e.getKey().startsWith("answer:")) continue;
            for (JSONObject a : e.getValue()) if (id.equals(a.optString("answer_id", a.optString("reply_id")))) return a;
        }
        return null;
    }

    static void owner(JSONObject me, String ownerId) {
        if (!me.optString("id").equals(ownerId)) throw Reply.fail(403, "forbidden", "Only its owner can do that");
    }

    static JSONObject category(Store s, String value) {
        for (JSONObject cat : s.categories) {
            if (Store.norm(value).equals(Store.norm(cat.optString("slug"))) || Store.norm(value).equals(Store.norm(cat.optString("title")))) return cat;
        }
        throw Reply.fail(422, "unknown_category", "No category " + value);
    }

    /** One more than the largest number among the posts' values of key ("id", "app_post_id"); other values take no part. */
    static String nextPostNumber(Store s, String key) {
        long max = 0;
        for (JSONObject p : s.posts) {
            try {
                max = Math.max(max, Long.parseLong(p.optString(key)));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers take no part
            }
        }
        return String.valueOf(max + 1);
    }

    static String slug(String text, String id) {
        String s = text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        return (s.length() > 60 ? s.substring(0, 60) : s) + "-" + id;
    }

    // ---- read access for tests ----

    /**
     * What this area kept: reports, hidden posts, deletion requests, removed and held answers, help answers, upvotes,
     * off-trending keys, and the answers, likes and poll votes it shares with the feeds.
     */
    public static JSONObject kept(Store s) {
        synchronized (s) {
            try {
                State st = state(s);
                JSONObject hidden = new JSONObject();
                for (Map.Entry<String, Set<String>> e : st.hidden.entrySet()) hidden.put(e.getKey(), new JSONArray(e.getValue()));
                JSONObject answers = new JSONObject();
                for (Map.Entry<String, List<JSONObject>> e : s.answers.entrySet()) answers.put(e.getKey(), new JSONArray(e.getValue()));
                JSONObject likes = new JSONObject();
                for (Map.Entry<String, Set<String>> e : s.likes.entrySet()) likes.put(e.getKey(), new JSONArray(e.getValue()));
                JSONObject votes = new JSONObject();
                for (Map.Entry<String, Map<String, Integer>> e : s.votes.entrySet()) votes.put(e.getKey(), new JSONObject(e.getValue()));
                return new JSONObject(new JSONObject().put("reports", new JSONArray(st.reports)).put("hidden", hidden)
                        .put("deletion_requests", new JSONArray(st.deletionRequests)).put("removed", new JSONArray(st.removed))
                        .put("held", new JSONArray(st.held)).put("help_answers", new JSONArray(st.helpAnswers))
                        .put("upvotes", new JSONArray(st.upvotes)).put("off_trending", new JSONArray(st.offTrending))
                        .put("answers", answers).put("likes", likes).put("votes", votes).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The kept questions and polls (copies), newest last. */
    public static List<JSONObject> posts(Store s, String kind) {
        synchronized (s) {
            List<JSONObject> out = new ArrayList<>();
            try {
                for (JSONObject p : s.posts) if (Store.kind(p).equals(kind)) out.add(new JSONObject(p.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return out;
        }
    }
}
