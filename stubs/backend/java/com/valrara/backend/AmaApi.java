// Stand-in for the app's backend: "ask me anything" topics (editors' content, ama_topics.json), the questions
// readers ask the host (kept until the host answers, then published as the topic's answers), comments on them,
// likes and saves, the moderator's hide, and the push messages each published item sends to the topic's channel.
package com.valrara.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Published answers live in Store.answers under the topic's key ("ama_topic:ID"), so the feeds count them;
 * each holds its comments, newest first. Answers and comments share one id sequence, as the hide call takes
 * either. Push messages can't reach Firebase here: they are kept in {@link #pushes} as
 * {to: "/topics/CHANNEL", data: {amadata, title}}, the data a topic message carries.
 */
public final class AmaApi {
    private AmaApi() {
    }

    static final int COMMENTS_SHOWN = 3;   // comments listed under an answer on the topic page
    static final String ANONYMOUS_IMAGE = "https://assets.app.example/images/users/anonymous.png";

    static final class State {
        final List<JSONObject> pending = new ArrayList<>();   // questions waiting for the host
        final List<JSONObject> hidden = new ArrayList<>();    // answers and comments the moderator hid
        final List<JSONObject> pushes = new ArrayList<>();    // topic messages sent
        int nextId = 91001;
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    static void register(Router r) {
        r.on("GET", "/api/v12/ama_topics/{id}", AmaApi::topic)
                .on("GET", "/api/v12/ama_answers/{id}", AmaApi::answer)
                .on("POST", "/api/v1/answers", AmaApi::post)
                .on("POST", "/api/v1/answers/hide", AmaApi::hide)
                .on("POST", "/api/v6/ama_topics/{id}/like", (c, s) -> mark(c, s, s.likes, "ama_topic", true, "Liked"))
                .on("POST", "/api/v6/ama_topics/{id}/unlike", (c, s) -> mark(c, s, s.likes, "ama_topic", false, "Unliked"))
                .on("POST", "/api/v6/ama_topics/{id}/save", (c, s) -> mark(c, s, s.saves, "ama_topic", true, "Saved"))
                .on("POST", "/api/v6/ama_topics/{id}/unsave", (c, s) -> mark(c, s, s.saves, "ama_topic", false, "Removed from saved"))
                .on("POST", "/api/v6/ama_answers/{id}/like", (c, s) -> mark(c, s, s.likes, "ama_answer", true, "Liked"))
                .on("POST", "/api/v6/ama_answers/{id}/unlike", (c, s) -> mark(c, s, s.likes, "ama_answer", false, "Unliked"));
    }

    // ---- reading ----

    /** The topic as the feeds show it, then one page of its published answers (newest first) with their first comments. */
    static Reply topic(Call c, Store s) throws JSONException {
        JSONObject viewer = c.user(s);
        JSONObject topic = findTopic(s, c.pathParams.get("id"));
        List<JSONObject> all = answersOf(s, topic);
        int limit = s.settings.optInt("page_size", 10);
        int from = Math.min(all.size(), (Math.max(1, c.intParam("page", 1)) - 1) * limit);
        JSONArray answers = new JSONArray();
        for (JSONObject a : all.subList(from, Math.min(all.size(), from + limit))) answers.put(renderAnswer(s, topic, a, viewer, COMMENTS_SHOWN));
        JSONObject o = FeedApi.render(s, topic, viewer);
        return Reply.json(o.put("profile_image_url", topic.optString("profile_image")).put("answers", answers)
                .put("topic_id", topic.optString("id")).put("topic_answers_count", all.size()).put("channel_name", channel(topic)));
    }

    /** One published answer with a page of its comments. */
    static Reply answer(Call c, Store s) throws JSONException {
        JSONObject viewer = c.user(s);
        JSONObject[] found = findAnswer(s, c.pathParams.get("id"));
        JSONObject topic = found[0];
        JSONObject a = found[1];
        JSONArray all = a.getJSONArray("comments");
        int limit = s.settings.optInt("page_size", 10);
        int from = Math.min(all.length(), (Math.max(1, c.intParam("page", 1)) - 1) * limit);
        JSONObject o = renderAnswer(s, topic, a, viewer, 0);
        JSONArray comments = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + limit); i++) comments.put(renderComment(s, all.getJSONObject(i), viewer));
        return Reply.json(o.put("comments", comments).put("answerer_name", o.getString("author_user_name"))
                .put("is_owner", o.getInt("is_owner") == 1).put("ended", ended(topic)).put("channel_name", channel(topic)));
    }

    // ---- writing ----

    /**
     * A question to the host (entity_type topic: kept until the host answers it) or a comment on a published
     * answer (entity_type answer: published at once and sent to the topic's channel). An ended topic takes
     * neither; a text with a stop-word is held for review and the writer is asked whether she needs help.
     */
    static Reply post(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String type = c.require("entity_type");
        String text = c.param("answer_text", "").trim();
        if (!type.equals("topic") && !type.equals("answer")) throw Reply.fail(422, "bad_entity_type", "entity_type is topic or answer");
        JSONObject topic;
        JSONObject answer = null;
        if (type.equals("topic")) {
            topic = findTopic(s, c.require("entity_id"));
        } else {
            JSONObject[] found = findAnswer(s, c.require("entity_id"));
            topic = found[0];
            answer = found[1];
        }
        JSONObject out = new JSONObject();
        if (ended(topic)) return Reply.json(out.put("success", 0).put("message", "This AMA has ended"));
        if (text.isEmpty()) return Reply.json(out.put("success", 0).put("message", "Please write something first"));
        State st = state(s);
        int id = st.nextId++;
        JSONObject item = item(topic, me.optInt("id"), "1".equals(c.param("is_anonymous")));
        if (CommunityApi.flagged(s, text)) {
            CommunityApi.state(s).held.add(item.put("answer_id", id).put("answer_text", text).put("entity_type", "ama_" + type));
            return Reply.json(CommunityApi.held(out.put("answer_id", id)));
        }
        if (type.equals("topic")) {
            st.pending.add(item.put("answer_id", id).put("answer_text", text).put("comments", new JSONArray()));
        } else {
            JSONObject comment = item.put("reply_id", id).put("reply_text", text);
            answer.put("comments", prepend(answer.getJSONArray("comments"), comment));
            push(s, topic, answer, new JSONArray().put(renderComment(s, comment, null)), name(s, comment) + " commented");
        }
        return Reply.json(out.put("success", 1).put("answer_id", id).put("user_id", me.optInt("id")).put("channel_name", channel(topic))
                .put("message", type.equals("topic") ? "Your question has been sent" : "Comment posted"));
    }

    /** The moderator hides a published answer or comment (by its id) from every page. */
    static Reply hide(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        if (!"moderator".equalsIgnoreCase(me.optString("role"))) throw Reply.fail(403, "forbidden", "Moderators only");
        String id = c.require("answer_id");
        for (Map.Entry<String, List<JSONObject>> e : s.answers.entrySet()) {
            if (!e.getKey().startsWith("ama_topic:")) continue;
            for (JSONObject a : e.getValue()) {
                if (a.optString("answer_id").equals(id)) {
                    e.getValue().remove(a);
                    state(s).hidden.add(a.put("hidden_by", me.opt("id")));
                    return Reply.json(new JSONObject().put("success", 1).put("message", "Hidden"));
                }
                JSONArray cs = a.getJSONArray("comments");
                for (int i = 0; i < cs.length(); i++) {
                    if (cs.getJSONObject(i).optString("reply_id").equals(id)) {
                        state(s).hidden.add(cs.getJSONObject(i).put("hidden_by", me.opt("id")));
                        cs.remove(i);
                        return Reply.json(new JSONObject().put("success", 1).put("message", "Hidden"));
                    }
                }
            }
        }
        throw Reply.fail(404, "not_found", "No published answer or comment " + id);
    }

    static Reply mark(Call c, Store s, Map<String, java.util.Set<String>> marks, String kind, boolean on, String message) throws JSONException {
        JSONObject me = c.user(s);
        String id = c.pathParams.get("id");
        if (kind.equals("ama_topic")) findTopic(s, id);
        else findAnswer(s, id);
        java.util.Set<String> users = marks.computeIfAbsent(kind + ":" + id, k -> new java.util.HashSet<>());
        if (on) users.add(me.optString("id"));
        else users.remove(me.optString("id"));
        return Reply.json(new JSONObject().put("success", 1).put("message", message));
    }

    private static JSONObject item(JSONObject topic, int userId, boolean anonymous) throws JSONException {
        return new JSONObject().put("answerer_id", userId).put("is_anonymous", anonymous ? 1 : 0)
                .put("published_at", Store.now()).put("topic_id", topic.optString("id"));
    }

    // ---- the host's side (not the app's): answering a question publishes it ----

    /** A question a reader sent from elsewhere (not through this app), kept until the host answers. Returns its id. */
    public static String ask(Store s, String topicId, int userId, String text) throws JSONException {
        synchronized (s) {
            State st = state(s);
            JSONObject q = item(findTopic(s, topicId), userId, false).put("answer_id", st.nextId++).put("answer_text", text)
                    .put("comments", new JSONArray());
            st.pending.add(q);
            return q.optString("answer_id");
        }
    }

    /**
     * The host answers a waiting question: the question is published as an answer of the topic with the
     * host's reply as its first comment, and the topic's channel gets a message. Returns that message.
     */
    public static JSONObject hostAnswer(Store s, String questionId, String replyText) throws JSONException {
        synchronized (s) {
            State st = state(s);
            JSONObject q = null;
            for (JSONObject p : st.pending) if (p.optString("answer_id").equals(questionId)) q = p;
            if (q == null) throw new IllegalArgumentException("No waiting question " + questionId);
            JSONObject topic = findTopic(s, q.optString("topic_id"));
            st.pending.remove(q);
            JSONObject reply = new JSONObject().put("reply_id", st.nextId++).put("reply_text", replyText)
                    .put("answerer_id", topic.optInt("asker_id")).put("is_anonymous", 0).put("published_at", Store.now());
            q.put("comments", new JSONArray().put(reply)).put("published_at", Store.now());
            s.answers.computeIfAbsent(Store.key(topic), k -> new ArrayList<>()).add(q);
            return push(s, topic, q, new JSONArray().put(renderComment(s, reply, null)), topic.optString("asker_name") + " answered a question");
        }
    }

    /** Questions waiting for the host, oldest first (copies). */
    public static List<JSONObject> pending(Store s) throws JSONException {
        synchronized (s) {
            return Store.copies(state(s).pending);
        }
    }

    /** The topic messages sent so far, oldest first (copies). */
    public static List<JSONObject> pushes(Store s) throws JSONException {
        synchronized (s) {
            return Store.copies(state(s).pushes);
        }
    }

    /** Sends {post_type answer, topic_id, the answer, the new comments, topic_answers_count} to the topic's channel. */
    private static JSONObject push(Store s, JSONObject topic, JSONObject answer, JSONArray comments, String title) throws JSONException {
        JSONObject amadata = renderAnswer(s, topic, answer, null, 0).put("comments", comments)
                .put("topic_answers_count", answersOf(s, topic).size());
        JSONObject msg = new JSONObject().put("to", "/topics/" + channel(topic))
                .put("data", new JSONObject().put("amadata", amadata.toString()).put("title", title));
        state(s).pushes.add(msg);
        return new JSONObject(msg.toString());
    }

    // ---- shapes ----

    /** An answer as AmaAnswerEntity reads it, for one viewer (null: as a push shows it to everyone). */
    static JSONObject renderAnswer(Store s, JSONObject topic, JSONObject a, JSONObject viewer, int comments) throws JSONException {
        String uid = viewer == null ? null : viewer.optString("id");
        String key = "ama_answer:" + a.optString("answer_id");
        JSONArray all = a.getJSONArray("comments");
        JSONArray shown = new JSONArray();
        for (int i = 0; i < Math.min(comments, all.length()); i++) shown.put(renderComment(s, all.getJSONObject(i), viewer));
        boolean anonymous = a.optInt("is_anonymous") == 1;
        return new JSONObject().put("post_type", "answer").put("topic_id", topic.optString("id"))
                .put("answer_id", a.optString("answer_id")).put("answer_text", a.optString("answer_text"))
                .put("answerer_id", a.optInt("answerer_id")).put("author_user_name", name(s, a))
                .put("profile_image_url", anonymous ? ANONYMOUS_IMAGE : image(s, a.optString("answerer_id")))
                .put("is_anonymous", anonymous ? 1 : 0).put("published_at", a.optString("published_at"))
                .put("likes_count", Store.count(s.likes, key)).put("is_liked", Store.has(s.likes, key, uid) ? 1 : 0)
                .put("is_saved", 0).put("is_owner", uid != null && uid.equals(a.optString("answerer_id")) ? 1 : 0)
                .put("comments_count", all.length()).put("load_more_comments", all.length() > comments && comments > 0)
                .put("comments", shown);
    }

    /** A comment as CommunityComment.getAmaCardFromJSONObject reads it. */
    static JSONObject renderComment(Store s, JSONObject cm, JSONObject viewer) throws JSONException {
        boolean anonymous = cm.optInt("is_anonymous") == 1;
        return new JSONObject().put("reply_id", cm.optInt("reply_id")).put("reply_text", cm.optString("reply_text"))
                .put("answerer_id", cm.optInt("answerer_id")).put("replier_name", name(s, cm))
                .put("profile_image_url", anonymous ? ANONYMOUS_IMAGE : image(s, cm.optString("answerer_id")))
                .put("is_anonymous", anonymous ? 1 : 0).put("created_at", cm.optString("published_at"))
                .put("is_owner", viewer != null && viewer.optString("id").equals(cm.optString("answerer_id")));
    }

    private static String name(Store s, JSONObject item) {
        if (item.optInt("is_anonymous") == 1) return "Anonymous";
        JSONObject u = s.users.get(item.optString("answerer_id"));
        return u == null ? "Someone" : u.optString("name", "Someone");
    }

    private static String image(Store s, String userId) {
        JSONObject u = s.users.get(userId);
        return u != null && u.has("image") ? u.optString("image") : "https://assets.app.example/images/users/" + userId + ".png";
    }

    // ---- lookups ----

    static JSONObject findTopic(Store s, String id) {
        for (JSONObject p : s.posts) if ("ama_topic".equals(p.optString("post_type")) && p.optString("id").equals(id)) return p;
        throw Reply.fail(404, "not_found", "No AMA topic " + id);
    }

    static List<JSONObject> answersOf(Store s, JSONObject topic) {
        List<JSONObject> list = new ArrayList<>(s.answers.getOrDefault(Store.key(topic), List.of()));
        list.sort(FeedApi.NEWEST);
        return list;
    }

    /** {topic, answer} of a published answer. */
    static JSONObject[] findAnswer(Store s, String id) {
        for (JSONObject p : s.posts) {
            if (!"ama_topic".equals(p.optString("post_type"))) continue;
            for (JSONObject a : s.answers.getOrDefault(Store.key(p), List.of())) {
                if (a.optString("answer_id").equals(id)) return new JSONObject[]{p, a};
            }
        }
        throw Reply.fail(404, "not_found", "No published AMA answer " + id);
    }

    static boolean ended(JSONObject topic) {
        java.time.LocalDateTime ends = Store.time(topic.optString("ends_at"));
        return ends != null && !ends.isAfter(FeedApi.nowUtc());
    }

    static String channel(JSONObject topic) {
        return "ama_topic_" + topic.optString("id");
    }

    private static JSONArray prepend(JSONArray a, JSONObject first) throws JSONException {
        JSONArray out = new JSONArray().put(first);
        for (int i = 0; i < a.length(); i++) out.put(a.get(i));
        return out;
    }
}
