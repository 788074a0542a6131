// Stand-in for the app's backend: one request as the handlers read it (path, query, form or JSON body, token).
package com.valrara.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A parsed request. Parameters are looked up in the query, then the form body, then the JSON body. */
public final class Call {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, String> pathParams = new HashMap<>();
    public final JSONObject json;
    public final String authorization;
    public final byte[] body;

    Call(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        // Repeated slashes are merged, as a web server in front of the backend does.
        // A request line "//api/v14/..." parses as a network-path reference ("api" as authority).
        java.net.URI uri = ex.getRequestURI();
        String raw = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
        String p = raw.replaceAll("/{2,}", "/");
        path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        query = parse(ex.getRequestURI().getRawQuery());
        authorization = ex.getRequestHeaders().getFirst("Authorization");
        body = ex.getRequestBody().readAllBytes();
        // Volley sends its form content type even for the JSON bodies some requests build, so the
        // body itself decides: JSON when it starts like JSON, a form otherwise.
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject parsed = null;
        if (text.startsWith("{")) {
            try {
                parsed = new JSONObject(text);
            } catch (JSONException e) {
                throw Reply.fail(400, "bad_json", e.getMessage());
            }
        } else if (!text.isEmpty() && !text.startsWith("[")) {
            form.putAll(parse(text));
        }
        json = parsed;
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            m.putIfAbsent(k, v); // the first value wins (the app repeats platform=android)
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Query, then form, then a top-level JSON key; null when absent. */
    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        if (json != null && json.has(name) && !json.isNull(name)) return json.optString(name);
        return null;
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A required parameter; answers 422 when it is missing or blank. */
    public String require(String name) {
        String v = param(name);
        if (v == null || v.isBlank()) throw Reply.fail(422, "missing_parameter", name + " is required");
        return v;
    }

    /** The auth_token parameter, else a Bearer header; null for a guest ("", "null" count as none). */
    public String token() {
        String t = param("auth_token");
        if ((t == null || t.isBlank() || t.equals("null")) && authorization != null
                && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            t = authorization.substring(7).trim();
        }
        return t == null || t.isBlank() || t.equals("null") ? null : t;
    }

    /** The signed-in user, or null for a guest. An unknown or suspended account's token answers 401. */
    public JSONObject viewer(Store store) {
        String t = token();
        if (t == null) return null;
        JSONObject user = store.userByToken(t);
        if (user == null) throw Reply.fail(401, "unauthorized", "Unknown or expired auth token");
        if (user.optBoolean("suspended")) throw new Reply.Fail(Reply.json(401, store.suspension(user)));
        return user;
    }

    /** The signed-in user; a guest gets 401 as well. */
    public JSONObject user(Store store) {
        JSONObject u = viewer(store);
        if (u == null) throw Reply.fail(401, "unauthorized", "Sign in first");
        return u;
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query.isEmpty() ? "" : "?" + query.keySet());
    }
}
