// Stand-in for the app's backend: what it keeps (users, devices, events, likes, votes, ...) and the
// editors' content (stories, videos, community posts, feed slots, categories, constants) read from the data folder.
package com.valrara.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store per running stand-in. The server handles one request at a time under this object's lock,
 * so handlers read and change the fields directly; the public methods lock for callers from tests.
 */
public final class Store {
    /** Data files holding posts (each item has post_type, id, app_post_id, published_at). */
    static final List<String> POST_FILES = List.of("stories.json", "videos.json", "questions.json", "polls.json", "ama_topics.json", "web_series.json");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // Editors' content, read once from the data folder.
    public final Path dataDir;
    final JSONObject constants;
    final JSONObject settings;
    final List<JSONObject> categories;
    final List<JSONObject> posts = new ArrayList<>();
    final List<JSONObject> feedItems;
    final List<JSONObject> links;
    final List<JSONObject> accounts;

    // Kept data: what the app sends.
    final Map<String, JSONObject> users = new LinkedHashMap<>();          // user id -> user
    final Map<String, String> tokens = new HashMap<>();                   // auth token -> user id
    final Map<String, JSONObject> devices = new LinkedHashMap<>();        // udid -> push device
    final Map<String, JSONObject> profiles = new LinkedHashMap<>();       // udid -> tracking profile
    final List<JSONObject> events = new ArrayList<>();                    // in-house event stream
    final List<JSONObject> messages = new ArrayList<>();                  // "message" items of that stream
    final List<JSONObject> analytics = new ArrayList<>();                 // analytics collector hits
    final List<JSONObject> invites = new ArrayList<>();                   // referral installs
    final Map<String, Set<String>> likes = new HashMap<>();               // entity key -> user ids
    final Map<String, Set<String>> saves = new HashMap<>();               // entity key -> user ids
    final Map<String, Set<String>> follows = new HashMap<>();             // user id -> followed user ids
    final Map<String, Map<String, Integer>> votes = new HashMap<>();      // poll key -> user id -> option id
    final Map<String, List<JSONObject>> answers = new HashMap<>();        // question / AMA key -> answers
    final Map<String, Integer> views = new HashMap<>();                   // entity key -> views
    final Map<String, Set<String>> subscriptions = new HashMap<>();       // Google token -> channel ids

    private int nextUserId = 1;
    private int nextDeviceId = 1;
    private int nextProfileId = 1;
    private final SecureRandom random = new SecureRandom();

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        constants = object("constants.json");
        settings = object("settings.json");
        categories = array("categories.json");
        feedItems = array("feed_items.json");
        links = array("links.json");
        accounts = array("accounts.json");
        for (String file : POST_FILES) {
            for (JSONObject p : array(file)) {
                for (String key : new String[]{"post_type", "id", "app_post_id", "published_at"}) {
                    if (!p.has(key)) throw new IOException(file + ": an item lacks \"" + key + "\": " + p);
                }
                posts.add(p);
            }
        }
        for (JSONObject u : array("users.json")) {
            String id = u.optString("id");
            if (id.isEmpty()) throw new IOException("users.json: an item lacks \"id\": " + u);
            users.put(id, u);
            nextUserId = Math.max(nextUserId, u.optInt("id") + 1);
        }
    }

    private JSONObject object(String file) throws IOException {
        String text = read(file);
        try {
            return text == null ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private List<JSONObject> array(String file) throws IOException {
        String text = read(file);
        List<JSONObject> out = new ArrayList<>();
        if (text == null) return out;
        try {
            JSONArray a = new JSONArray(text);
            for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        return out;
    }

    private String read(String file) throws IOException {
        Path p = dataDir.resolve(file);
        return Files.isRegularFile(p) ? Files.readString(p, StandardCharsets.UTF_8) : null;
    }

    // ---- users and sessions ----

    synchronized JSONObject userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    JSONObject userByAccount(String provider, String uid) {
        for (JSONObject u : users.values()) {
            JSONObject acc = u.optJSONObject("accounts");
            if (acc != null && uid.equals(acc.optString(provider, null))) return u;
        }
        return null;
    }

    JSONObject userByEmail(String email) {
        for (JSONObject u : users.values()) if (email.equalsIgnoreCase(u.optString("email"))) return u;
        return null;
    }

    /** The provider's view of an account (data file accounts.json), matched by provider and uid, or e-mail. */
    JSONObject account(String provider, String uid, String email) {
        for (JSONObject a : accounts) {
            if (provider.equals(a.optString("provider")) && uid.equals(a.optString("uid"))) return a;
        }
        for (JSONObject a : accounts) {
            if (!email.isEmpty() && email.equalsIgnoreCase(a.optString("email"))) return a;
        }
        return null;
    }

    /** A new user; {@link #session} then gives it its token and secrets. */
    JSONObject createUser() throws JSONException {
        String id = String.valueOf(nextUserId++);
        JSONObject u = new JSONObject().put("id", Integer.parseInt(id)).put("role", "user").put("created_at", now());
        users.put(id, u);
        return u;
    }

    /**
     * Opens the user's session: the token and secrets are made at the first sign-in (users from users.json
     * get theirs then) and kept across sign-ins.
     */
    String session(JSONObject user) throws JSONException {
        for (String k : new String[]{"auth_token", "firebase_password", "shop_password"}) {
            if (!user.has(k)) user.put(k, secret());
        }
        if (!user.has("accounts")) user.put("accounts", new JSONObject());
        if (!user.has("user_categories")) user.put("user_categories", new JSONArray());
        tokens.put(user.getString("auth_token"), user.optString("id"));
        return user.getString("auth_token");
    }

    /** A secret made from the value with this server's fixed key: the same value always gives the same secret. */
    String derived(String value) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest(("backend-stand-in-key:" + value).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(h, 0, 12);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String secret() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** The 401 body POPxoErrorResponseListener reads for a suspended account. */
    JSONObject suspension(JSONObject user) {
        try {
            return new JSONObject().put("state", "suspended").put("user", new JSONObject()
                    .put("id", user.optString("id")).put("name", user.optString("name")).put("email", user.optString("email")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    int nextDeviceId() {
        return nextDeviceId++;
    }

    int nextProfileId() {
        return nextProfileId++;
    }

    // ---- content ----

    /** The kind used in entity keys: stories share the wordpress_posts endpoints, the rest go by post_type. */
    static String kind(JSONObject post) {
        String t = post.optString("post_type");
        return switch (t) {
            case "wordpress_post", "wordpress_video", "product_story" -> "story";
            default -> t;
        };
    }

    static String key(JSONObject post) {
        return kind(post) + ":" + post.optString("id");
    }

    JSONObject postByAppPostId(String appPostId) {
        for (JSONObject p : posts) if (p.optString("app_post_id").equals(appPostId)) return p;
        return null;
    }

    JSONObject slot(String slotCode) {
        for (JSONObject f : feedItems) if (slotCode.equals(f.optString("slot_code", null))) return f;
        return null;
    }

    /** The item's category names: "category" (stories, videos, questions, AMA) or "categories" (polls). */
    static List<String> categoriesOf(JSONObject post) {
        JSONArray a = post.optJSONArray(post.has("category") ? "category" : "categories");
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    /**
     * The names by which the requested categories (slugs or titles, comma-separated) are matched.
     * Values that name no known category are left out; null when none is left (no filter).
     */
    Set<String> categoryFilter(String csv) {
        if (csv == null || csv.isBlank()) return null;
        Set<String> wanted = new HashSet<>();
        for (String v : csv.split(",")) {
            for (JSONObject c : categories) {
                if (norm(v).equals(norm(c.optString("slug"))) || norm(v).equals(norm(c.optString("title")))) {
                    wanted.add(norm(c.optString("slug")));
                    wanted.add(norm(c.optString("title")));
                }
            }
        }
        return wanted.isEmpty() ? null : wanted;
    }

    static boolean inCategories(JSONObject post, Collection<String> normNames) {
        for (String c : categoriesOf(post)) if (normNames.contains(norm(c))) return true;
        return false;
    }

    /** The known slugs among the given values (slugs or titles), in category order. */
    List<String> knownSlugs(Collection<String> values) {
        Set<String> n = new HashSet<>();
        for (String v : values) n.add(norm(v));
        List<String> out = new ArrayList<>();
        for (JSONObject c : categories) {
            if (n.contains(norm(c.optString("slug"))) || n.contains(norm(c.optString("title")))) out.add(c.optString("slug"));
        }
        return out;
    }

    static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    // ---- per-user state of an entity ----

    static boolean has(Map<String, Set<String>> m, String key, String userId) {
        Set<String> s = m.get(key);
        return userId != null && s != null && s.contains(userId);
    }

    static int count(Map<String, ? extends Collection<?>> m, String key) {
        Collection<?> c = m.get(key);
        return c == null ? 0 : c.size();
    }

    boolean follows(String userId, String otherId) {
        return has(follows, userId, otherId);
    }

    // ---- time ----

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    /** "yyyy-MM-dd HH:mm:ss" (GMT) or null. */
    static LocalDateTime time(String s) {
        try {
            return s == null || s.isBlank() || s.equals("null") ? null : LocalDateTime.parse(s.trim(), TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- read access for tests ----

    public synchronized List<JSONObject> users() {
        return copies(users.values());
    }

    public synchronized List<JSONObject> devices() {
        return copies(devices.values());
    }

    public synchronized List<JSONObject> profiles() {
        return copies(profiles.values());
    }

    public synchronized List<JSONObject> events() {
        return copies(events);
    }

    /** Ids of the users who liked / saved the entity with this key ("story:5101", "youtube_video:7101"; see key()). */
    public synchronized Set<String> likedBy(String key) {
        return new HashSet<>(likes.getOrDefault(key, Set.of()));
    }

    public synchronized Set<String> savedBy(String key) {
        return new HashSet<>(saves.getOrDefault(key, Set.of()));
    }

    public synchronized List<JSONObject> analytics() {
        return copies(analytics);
    }

    /** The provider's view of the account with this e-mail (accounts.json), or null: what a sign-in provider hands the app. */
    public synchronized JSONObject providerAccount(String email) {
        JSONObject a = account("", "", email);
        return a == null ? null : copies(List.of(a)).get(0);
    }

    /** Suspends (or lifts the suspension of) a user; its token then answers 401 with the suspension body. */
    public synchronized void suspend(String userId, boolean suspended) throws JSONException {
        users.get(userId).put("suspended", suspended);
    }

    static List<JSONObject> copies(Collection<JSONObject> in) {
        List<JSONObject> out = new ArrayList<>();
        try {
            for (JSONObject o : in) out.add(new JSONObject(o.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
