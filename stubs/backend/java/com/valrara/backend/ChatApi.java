// Stand-in for the app's backend: the chat's server side — conversation ids for one-to-one chats and groups
// (members, group name and icon), leaving a group, the message notifications the app asks for after each
// message (kept as the pushes the recipients would get; none while a recipient has blocked the sender), and
// the people suggested to follow. The messages themselves go through the Firebase Realtime Database.
package com.valrara.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatApi {
    private ChatApi() {
    }

    /** What the chat keeps, per store. */
    static final class State {
        final Map<String, JSONObject> channels = new LinkedHashMap<>();   // conversation id -> channel
        final Map<String, byte[]> icons = new HashMap<>();                // conversation id -> group icon as sent
        final List<JSONObject> pushes = new ArrayList<>();                // message notifications sent
        int nextGroup = 1;
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    static void register(Router r) {
        r.on("POST", "/api/v10/firebase_channels", ChatApi::channel)
                .on("POST", "/api/v10/firebase_channels/send_message_notification", ChatApi::notifyMessage)
                .on("POST", "/api/v10/firebase_channels/remove_member_from_channel", ChatApi::removeMember)
                .on("GET", "/api/v9/follow_users/get_suggestions", ChatApi::suggestions)
                .on("GET", "/images/group_icons/{name}", ChatApi::icon);
    }

    /** The one-to-one conversation id: both user ids in ascending order joined by "x" (as Channel.getChannelId makes it). */
    static String pairId(String a, String b) {
        int x = Integer.parseInt(a);
        int y = Integer.parseInt(b);
        return Math.min(x, y) + "x" + Math.max(x, y);
    }

    private static List<String> ids(String csv) {
        Set<String> out = new LinkedHashSet<>();
        for (String v : csv.split(",")) {
            String t = v.trim();
            if (!t.matches("\\d+")) throw Reply.fail(422, "bad_member", "member_ids holds \"" + v + "\", not a user id");
            out.add(String.valueOf(Integer.parseInt(t)));
        }
        return new ArrayList<>(out);
    }

    /**
     * With group_name: a new group of the members (the caller is always one), with the icon the app sent.
     * Without: the one-to-one conversation with the one member named, made on first use.
     */
    static Reply channel(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String uid = UserApi.id(me);
        List<String> members = ids(c.require("member_ids"));
        for (String m : members) UserApi.person(s, m);
        State st = state(s);
        String groupName = c.param("group_name");
        if (groupName != null) {
            if (groupName.isBlank()) throw Reply.fail(422, "missing_parameter", "group_name is required");
            if (!members.contains(uid)) members.add(0, uid);
            if (members.size() < 3) throw Reply.fail(422, "too_few_members", "A group needs at least three members.");
            if (members.size() > 16) throw Reply.fail(422, "too_many_members", "A group can have at most 16 members.");
            String id = "group" + st.nextGroup++;
            String icon = "";
            String b64 = c.param("base64_group_icon_image");
            if (b64 != null && !b64.isBlank()) {
                try {
                    st.icons.put(id, Base64.getMimeDecoder().decode(b64));
                    icon = "https://assets.app.example/images/group_icons/" + id + ".jpg";
                } catch (IllegalArgumentException e) {
                    throw Reply.fail(422, "bad_image", "base64_group_icon_image could not be read");
                }
            }
            JSONObject ch = new JSONObject().put("conversation_id", id).put("group_chat", 1).put("group_name", groupName.trim())
                    .put("group_icon_image_url", icon).put("created_by", me.opt("id")).put("members", new JSONArray(members))
                    .put("created_at", Store.now());
            st.channels.put(id, ch);
            return Reply.json(new JSONObject().put("success", 1).put("channel", ch));
        }
        if (members.size() != 1 || members.get(0).equals(uid)) {
            throw Reply.fail(422, "bad_member", "A chat is with one other user; name a group for more.");
        }
        String id = pairId(uid, members.get(0));
        JSONObject ch = st.channels.get(id);
        if (ch == null) {
            ch = new JSONObject().put("conversation_id", id).put("group_chat", 0)
                    .put("members", new JSONArray(new TreeSet<>(List.of(uid, members.get(0))))).put("created_at", Store.now());
            st.channels.put(id, ch);
        }
        return Reply.json(new JSONObject().put("success", 1).put("channel", ch));
    }

    private static JSONObject member(Store s, JSONObject me, String conversationId) {
        JSONObject ch = state(s).channels.get(conversationId);
        if (ch == null) throw Reply.fail(404, "not_found", "No conversation " + conversationId);
        if (!members(ch).contains(UserApi.id(me))) throw Reply.fail(403, "not_a_member", "You are not in this conversation.");
        return ch;
    }

    private static List<String> members(JSONObject ch) {
        List<String> out = new ArrayList<>();
        JSONArray a = ch.optJSONArray("members");
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    /** A push for each other member who has not blocked the sender; none (success 0) when nobody may get one. */
    static Reply notifyMessage(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String uid = UserApi.id(me);
        JSONObject ch = member(s, me, c.require("conversation_id"));
        String text = c.require("message").trim();
        int sent = 0;
        for (String m : members(ch)) {
            if (m.equals(uid) || !s.users.containsKey(m) || UserApi.blocked(s, m, uid)) continue;
            state(s).pushes.add(new JSONObject().put("to", Integer.parseInt(m)).put("from", me.opt("id"))
                    .put("sender_name", me.optString("name")).put("conversation_id", ch.optString("conversation_id"))
                    .put("message", text).put("message_time", c.param("message_time", "")).put("at", Store.now()));
            sent++;
        }
        return Reply.json(new JSONObject().put("success", sent > 0 ? 1 : 0).put("notified", sent));
    }

    /** A member leaves a group (only oneself can be removed here). */
    static Reply removeMember(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        JSONObject ch = member(s, me, c.require("conversation_id"));
        String who = c.require("member_id").trim();
        if (ch.optInt("group_chat") != 1) return UserApi.result(0, "Only a group can be left.");
        if (!who.equals(UserApi.id(me))) throw Reply.fail(403, "forbidden", "You can only remove yourself.");
        List<String> left = members(ch);
        left.remove(who);
        ch.put("members", new JSONArray(left));
        return UserApi.result(1, "You left " + ch.optString("group_name") + ".");
    }

    /** A group's icon, as it was sent. */
    static Reply icon(Call c, Store s) {
        String name = c.pathParams.get("name");
        byte[] bytes = state(s).icons.get(name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name);
        if (bytes == null) throw Reply.fail(404, "not_found", "No icon " + name);
        return Reply.bytes("image/jpeg", bytes);
    }

    /** People the user doesn't follow yet (nor has blocked, nor is blocked by), most followed first. */
    static Reply suggestions(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        String uid = UserApi.id(me);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            String id = UserApi.id(u);
            if (id.equals(uid) || s.follows(uid, id) || UserApi.blockedEitherWay(s, uid, id) || u.optBoolean("suspended")) continue;
            list.add(u);
        }
        list.sort(Comparator.comparingInt((JSONObject u) -> -UserApi.followersOf(s, UserApi.id(u)).size())
                .thenComparingInt(u -> u.optInt("id")));
        JSONArray out = new JSONArray();
        for (JSONObject u : list.subList(0, Math.min(list.size(), s.settings.optInt("page_size", 10)))) {
            out.put(UserApi.followUser(s, u, me));
        }
        return Reply.json(new JSONObject().put("suggested_users", out).put("algo_version", "most_followed")
                .put("suggestion_msg", "People you may like to follow"));
    }

    // ---- read access for tests ----

    /** What the chat kept, for tests: channels and message notifications. */
    public static JSONObject kept(Store s) throws JSONException {
        synchronized (s) {
            State st = state(s);
            return new JSONObject().put("channels", new JSONObject(st.channels)).put("pushes", new JSONArray(st.pushes));
        }
    }
}
