// Stand-in for the app's backend: the start path — server constants, device and tracking-profile
// registration, the event stream, sign-in and the Firebase chat password, interest categories.
package com.valrara.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each route that register binds takes the request Call and the shared Store, reads or changes the
 * Store's user, device, profile or event records, and answers with a JSON Reply; authenticate
 * checks age and gender before it creates or updates a user, and categories reuses constantsFor so
 * its answer also carries the constants.
 */
final class AppApi {
    private AppApi() {
    }

    static void register(Router r) {
        r.on("GET", "/api/v14/constants", AppApi::constants)
                .on("POST", "/api/v4/devices", AppApi::device)
                .on("POST", "/api/v5/events/get_user_profile_id", AppApi::trackingProfile)
                .on("POST", "/api/v6/events", AppApi::events)
                .on("POST", "/api/v13/users/authentication", AppApi::authenticate)
                .on("GET", "/api/v6/users/get_firebase_password_for_dm", AppApi::firebasePassword)
                .on("POST", "/api/v6/users/update_firebase_user_id", AppApi::updateFirebaseUserId)
                .on("POST", "/api/v6/users/categories", AppApi::categories)
                .on("POST", "/branch_invite", AppApi::branchInvite);
    }

    // ---- constants ----

    static Reply constants(Call c, Store s) throws JSONException {
        return Reply.json(constantsFor(c, s, c.viewer(s)));
    }

    /** constants.json, the topics from categories.json, the update flag for the caller's version and the user's own values. */
    static JSONObject constantsFor(Call c, Store s, JSONObject user) throws JSONException {
        JSONObject o = new JSONObject(s.constants.toString());
        JSONArray topics = new JSONArray();
        for (JSONObject cat : s.categories) {
            topics.put(new JSONObject().put("title", cat.optString("title")).put("slug", cat.optString("slug"))
                    .put("sort_index", cat.optInt("sort_index")).put("topic_icon", cat.optString("topic_icon")));
        }
        o.put("topics", topics);
        int version = c.intParam("app_version", 0);
        o.put("is_update_available", version > 0 && version < o.optInt("latest_app_version", 0));
        if (user != null) {
            o.put("date_of_birth", user.optString("date_of_birth"));
            o.put("user_categories", user.optJSONArray("user_categories"));
        }
        return o;
    }

    // ---- devices, tracking profiles, events ----

    /** Push device by udid: keeps the token, versions and the user it belongs to. */
    static Reply device(Call c, Store s) throws JSONException {
        String udid = c.require("udid");
        JSONObject d = s.devices.get(udid);
        if (d == null) {
            d = new JSONObject().put("id", s.nextDeviceId()).put("udid", udid).put("created_at", Store.now());
            s.devices.put(udid, d);
        }
        for (String k : new String[]{"push_token", "device_type", "app_version", "os_version", "facebook_referral_install_id"}) {
            if (c.param(k) != null) d.put(k, c.param(k));
        }
        String userId = c.param("user_id");
        JSONObject user = userId == null ? null : s.users.get(userId);
        if (user != null) d.put("user_id", user.opt("id"));
        d.put("updated_at", Store.now());

        JSONObject conf = s.settings.optJSONObject("device") == null ? new JSONObject() : s.settings.optJSONObject("device");
        String link = user != null && user.has("referral_link") ? user.optString("referral_link") : s.settings.optString("app_link");
        JSONObject out = new JSONObject(d.toString())
                .put("sign_in_later", conf.optBoolean("sign_in_later", true) && !d.has("user_id"))
                .put("invite_text", conf.optString("invite_text", "{link}").replace("{link}", link))
                .put("share_with_branch", conf.optBoolean("share_with_branch", true));
        return Reply.json(new JSONObject().put("device", out));
    }

    /** Tracking profile by udid (POPxoTracker.registerUserDevice); the e-mail is added once known. */
    static Reply trackingProfile(Call c, Store s) throws JSONException {
        String udid = c.require("udid");
        JSONObject p = s.profiles.get(udid);
        if (p == null) {
            p = new JSONObject().put("profile_id", s.nextProfileId()).put("udid", udid).put("created_at", Store.now());
            s.profiles.put(udid, p);
        }
        if (!c.param("email", "").isEmpty()) p.put("email", c.param("email"));
        if (c.param("os_version") != null) p.put("os_version", c.param("os_version"));
        p.put("platform", c.param("platform", "android"));
        return Reply.json(new JSONObject().put("profile_id", p.getInt("profile_id")));
    }

    /** The in-house event stream: {events:[...], messages:[...]} as POPxoTracker batches it. */
    static Reply events(Call c, Store s) throws JSONException {
        if (c.json == null) throw Reply.fail(400, "bad_request", "a JSON body {events, messages} is expected");
        int[] n = new int[2];
        String[] keys = {"events", "messages"};
        for (int k = 0; k < 2; k++) {
            JSONArray a = c.json.optJSONArray(keys[k]);
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject e = a.optJSONObject(i);
                if (e == null) continue;
                e.put("received_at", Store.now());
                (k == 0 ? s.events : s.messages).add(e);
                n[k]++;
            }
        }
        return Reply.json(new JSONObject().put("success", true).put("events", n[0]).put("messages", n[1]));
    }

    static Reply branchInvite(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        s.invites.add(new JSONObject().put("referral_url", c.require("referral_url")).put("hardware_id", c.require("hardware_id"))
                .put("user_id", viewer == null ? JSONObject.NULL : viewer.opt("id")).put("at", Store.now()));
        return Reply.ok();
    }

    // ---- sign-in ----

    /**
     * Finds or creates the user of the provider account in omniauth and answers as Login.authenticateWithServer
     * reads it. Gender and birthday come from the request, else from the user kept here, else from the
     * provider's view of the account (accounts.json). Refusals: under_18 (birthday under 18 years ago),
     * age_dts (no birthday and no above_18_confirmed), gender_dts (no gender), not_female (another gender;
     * "male" too when settings.male_accounts is "refuse").
     */
    static Reply authenticate(Call c, Store s) throws JSONException {
        JSONObject body = c.json;
        JSONObject omni = body == null ? null : body.optJSONObject("omniauth");
        if (omni == null) throw Reply.fail(422, "missing_parameter", "omniauth is required");
        String provider = omni.optString("provider").trim().toLowerCase(Locale.ROOT);
        String uid = omni.optString("uid").trim();
        String email = omni.optString("email").trim();
        if (provider.isEmpty() || uid.isEmpty()) throw Reply.fail(422, "missing_parameter", "omniauth.provider and omniauth.uid are required");

        JSONObject user = s.userByAccount(provider, uid);
        if (user == null && !email.isEmpty()) user = s.userByEmail(email);
        JSONObject account = s.account(provider, uid, email);
        if (user != null && user.optBoolean("suspended")) return Reply.json(401, s.suspension(user));

        String gender = first(body.optString("gender"), user == null ? "" : user.optString("gender"),
                account == null ? "" : account.optString("gender")).toLowerCase(Locale.ROOT);
        LocalDate birthday = date(first(omni.optString("date_of_birth"), user == null ? "" : user.optString("date_of_birth"),
                account == null ? "" : account.optString("date_of_birth")));
        boolean confirmed = body.optBoolean("above_18_confirmed") || (user != null && user.optBoolean("above_18_confirmed"));
        boolean maleAllowed = !"refuse".equalsIgnoreCase(s.settings.optString("male_accounts", "allow"));

        String refusal = null;
        if (birthday != null && Period.between(birthday, LocalDate.now(ZoneOffset.UTC)).getYears() < 18) refusal = "under_18";
        else if (birthday == null && !confirmed) refusal = "age_dts";
        else if (gender.isEmpty() || gender.equals("dts")) refusal = "gender_dts";
        else if (!gender.equals("female") && !(gender.equals("male") && maleAllowed)) refusal = "not_female";
        if (refusal != null) {
            return Reply.json(new JSONObject().put("success", false).put("error_type_code", refusal).put("message", REFUSALS.get(refusal)));
        }

        boolean isNew = user == null;
        if (isNew) user = s.createUser();
        s.session(user);
        String name = first(omni.optString("name"), user.optString("name"), account == null ? "" : account.optString("name"), email);
        user.put("name", name).put("email", first(email, user.optString("email"))).put("gender", gender)
                .put("date_of_birth", birthday == null ? "" : birthday.toString())
                .put("above_18_confirmed", confirmed || birthday != null)
                .put("app_version", body.opt("app_version") == null ? JSONObject.NULL : body.opt("app_version"))
                .put("last_sign_in_at", Store.now()).put("sign_in_provider", provider);
        user.getJSONObject("accounts").put(provider, uid);
        // The chat (Firebase) password is derived from the e-mail with the server's key, so an account keeps it
        // across restarts of this stand-in, as Firebase, which lives on in the app's process, keeps its accounts.
        user.put("firebase_password", s.derived("firebase-password:" + user.optString("email").toLowerCase(Locale.ROOT)));
        if (account != null && account.has("role") && isNew) user.put("role", account.optString("role"));
        if (!user.has("username")) user.put("username", username(s, name, email, user.optString("id")));
        if (!user.has("image")) user.put("image", "https://assets.app.example/images/users/" + user.optString("id") + ".png");
        if (!user.has("referral_link")) user.put("referral_link", "https://www.app.example/invite/" + user.optString("username"));
        return Reply.json(new JSONObject().put("success", true).put("user", signedInUser(user, isNew)).put("shop", user.optString("shop_password")));
    }

    private static final Map<String, String> REFUSALS = Map.of(
            "under_18", "You need to be 18 or older to sign in.",
            "age_dts", "Please confirm that you are 18 or older.",
            "gender_dts", "Please tell us your gender.",
            "not_female", "Sign-in is open to women only.");

    /** The user object of the sign-in answer. */
    static JSONObject signedInUser(JSONObject u, boolean isNew) throws JSONException {
        String name = u.optString("name");
        LocalDate birthday = date(u.optString("date_of_birth"));
        return new JSONObject().put("id", u.opt("id")).put("auth_token", u.optString("auth_token"))
                .put("name", name).put("full_name", name).put("first_name", name.split("\\s+")[0])
                .put("email", u.optString("email")).put("role", u.optString("role", "user"))
                .put("referral_link", u.optString("referral_link")).put("image", u.optString("image"))
                .put("user_categories", u.optJSONArray("user_categories")).put("date_of_birth", u.optString("date_of_birth"))
                .put("username", u.optString("username")).put("firebase_password", u.optString("firebase_password"))
                .put("is_new_user", isNew).put("zodiac_sign", birthday == null ? "" : zodiac(birthday))
                .put("gender", u.optString("gender"));
    }

    private static String username(Store s, String name, String email, String id) {
        String base = Store.norm(email.contains("@") ? email.substring(0, email.indexOf('@')) : name);
        if (base.isEmpty()) base = "user";
        for (JSONObject u : s.users.values()) if (base.equals(u.optString("username"))) return base + id;
        return base;
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isBlank() && !v.equals("null")) return v.trim();
        return "";
    }

    private static final Pattern YMD = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})");
    private static final Pattern MDY = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");

    /** yyyy-MM-dd, yyyy/MM/dd, MM/dd/yyyy (Facebook) or a year alone (taken as its last day); null otherwise. */
    static LocalDate date(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            Matcher m = YMD.matcher(s);
            if (m.matches()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            m = MDY.matcher(s);
            if (m.matches()) return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            if (s.matches("\\d{4}")) return LocalDate.of(Integer.parseInt(s), 12, 31);
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static final String[] SIGNS = {"capricorn", "aquarius", "pisces", "aries", "taurus", "gemini", "cancer", "leo",
            "virgo", "libra", "scorpio", "sagittarius"};
    private static final int[] STARTS = {120, 219, 321, 420, 521, 621, 723, 823, 923, 1023, 1122, 1222}; // MMdd on which the next sign starts

    static String zodiac(LocalDate d) {
        int md = d.getMonthValue() * 100 + d.getDayOfMonth();
        for (int i = 0; i < STARTS.length; i++) if (md < STARTS[i]) return SIGNS[i];
        return SIGNS[0];
    }

    // ---- Firebase chat identity ----

    static Reply firebasePassword(Call c, Store s) throws JSONException {
        JSONObject u = c.user(s);
        return Reply.json(new JSONObject().put("success", true).put("firebase_password", u.optString("firebase_password")));
    }

    static Reply updateFirebaseUserId(Call c, Store s) throws JSONException {
        JSONObject u = c.user(s);
        u.put("firebase_user_id", c.require("firebase_user_id"));
        return Reply.ok();
    }

    // ---- interest categories ----

    /** Saves the user's categories ("a, b" slugs); without the parameter they stay. Answers the constants too. */
    static Reply categories(Call c, Store s) throws JSONException {
        JSONObject u = c.user(s);
        String csv = c.param("categories");
        if (csv != null) {
            List<String> values = new ArrayList<>();
            for (String v : csv.split(",")) if (!v.isBlank()) values.add(v.trim());
            u.put("user_categories", new JSONArray(s.knownSlugs(values)));
        }
        return Reply.json(new JSONObject().put("success", true).put("user_categories", u.optJSONArray("user_categories"))
                .put("constants", constantsFor(c, s, u)));
    }

    static String urlEncode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
