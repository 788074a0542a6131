// Stand-in for the Facebook Graph API host that the sign-in reads the account from: "me" answers what the
// provider knows of the account (accounts.json) that the access token was issued for.
package com.valrara.backend;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class SessionApi {
    private SessionApi() {
    }

    /** Prefix of the access tokens the Facebook login stand-in issues: "fbtoken-" + the account's uid. */
    static final String FACEBOOK_TOKEN = "fbtoken-";

    static void register(Router r) {
        r.on("GET", "/v12.0/me", SessionApi::graphMe); // the Graph API version of the served Facebook SDK
    }

    /** Graph "me": the requested fields the account has (birthday as MM/dd/yyyy, as Graph gives it). */
    static Reply graphMe(Call c, Store s) throws JSONException {
        String token = c.param("access_token", "");
        String uid = token.startsWith(FACEBOOK_TOKEN) ? token.substring(FACEBOOK_TOKEN.length()) : "";
        JSONObject a = uid.isEmpty() ? null : s.account("facebook", uid, "");
        if (a == null || !"facebook".equals(a.optString("provider"))) {
            return Reply.json(400, new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.")
                    .put("type", "OAuthException").put("code", 190)));
        }
        String name = a.optString("name");
        String[] parts = name.split("\\s+");
        JSONObject all = new JSONObject().put("id", uid).put("name", name).put("first_name", parts[0])
                .put("last_name", parts.length > 1 ? parts[parts.length - 1] : "");
        if (!a.optString("email").isEmpty()) all.put("email", a.optString("email"));
        if (!a.optString("gender").isEmpty()) all.put("gender", a.optString("gender").toLowerCase(Locale.ROOT));
        java.time.LocalDate birthday = AppApi.date(a.optString("date_of_birth"));
        if (birthday != null) {
            all.put("birthday", String.format(Locale.ROOT, "%02d/%02d/%04d", birthday.getMonthValue(), birthday.getDayOfMonth(), birthday.getYear()));
            int age = java.time.Period.between(birthday, java.time.LocalDate.now(java.time.ZoneOffset.UTC)).getYears();
            all.put("age_range", age >= 21 ? new JSONObject().put("min", 21) : age >= 18 ? new JSONObject().put("min", 18).put("max", 20)
                    : new JSONObject().put("max", 17));
        }
        JSONObject out = new JSONObject().put("id", uid);
        for (String f : c.param("fields", "id,name").split(",")) {
            if (all.has(f.trim())) out.put(f.trim(), all.get(f.trim()));
        }
        return Reply.json(out);
    }
}
