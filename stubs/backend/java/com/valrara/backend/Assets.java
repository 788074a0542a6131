// Stand-in for the app's backend: images of its CDN hosts, the download-speed test files, the analytics
// collector, the short-link lookup the app makes itself, and the YouTube subscription call it makes itself.
package com.valrara.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

final class Assets {
    private Assets() {
    }

    static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp)$", Pattern.CASE_INSENSITIVE);
    private static final Map<String, byte[]> images = new HashMap<>();

    static void register(Router r) {
        r.on("GET", "/example-uploads/download.test", (c, s) -> Reply.bytes("application/octet-stream", new byte[256 * 1024]))
                .on("GET", "/example-uploads/download-resume.test", (c, s) -> Reply.bytes("application/octet-stream", new byte[64 * 1024]))
                .on("GET", "/i", Assets::collectorGet)
                .on("POST", "/com.snowplowanalytics.snowplow/tp2", Assets::collectorPost)
                .on("GET", "/v1/url", Assets::linkLookup)
                .on("POST", "/youtube/v3/subscriptions", Assets::subscribe);
    }

    /**
     * A placeholder image for /images/... and any other GET of an image file name: one solid colour taken
     * from the path, 160x90 (or the width asked by tr=w-N / tr:w-N, up to 600), in the format the name asks.
     */
    static Reply image(Call c) throws IOException {
        String name = c.path.toLowerCase(Locale.ROOT);
        String format = name.endsWith(".gif") ? "gif" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpeg" : "png";
        Matcher w = Pattern.compile("tr[=:]w-(\\d+)").matcher(c.query.getOrDefault("tr", "") + " " + c.path);
        int width = w.find() ? Math.max(16, Math.min(600, Integer.parseInt(w.group(1)))) : 160;
        String key = c.path + "|" + width + "|" + format;
        synchronized (images) {
            byte[] bytes = images.get(key);
            if (bytes == null) {
                BufferedImage img = new BufferedImage(width, width * 9 / 16, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((c.path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
                for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, format, out);
                bytes = out.toByteArray();
                images.put(key, bytes);
            }
            return Reply.bytes("image/" + format, bytes);
        }
    }

    // ---- analytics collector (the app's tracker emitter sends GET /i) ----

    private static final byte[] PIXEL = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, -1, -1, 0, 0, 0, 33, -7, 4, 1, 0, 0, 0, 0,
            44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    static Reply collectorGet(Call c, Store s) throws JSONException {
        s.analytics.add(new JSONObject(c.query).put("received_at", Store.now()));
        return Reply.bytes("image/gif", PIXEL);
    }

    static Reply collectorPost(Call c, Store s) throws JSONException {
        if (c.json == null) throw Reply.fail(400, "bad_request", "a JSON payload is expected");
        s.analytics.add(new JSONObject(c.json.toString()).put("received_at", Store.now()));
        return Reply.ok();
    }

    // ---- short-link lookup (OnBoardingActivity, DeeplinkHandler) ----

    /** The data of a short link listed in links.json; an object activity_data is sent URL-encoded, as the app decodes it. */
    static Reply linkLookup(Call c, Store s) throws JSONException {
        c.require("branch_key");
        String url = c.require("url");
        for (JSONObject link : s.links) {
            if (!url.equals(link.optString("url"))) continue;
            JSONObject data = new JSONObject(link.optJSONObject("data") == null ? "{}" : link.optJSONObject("data").toString());
            if (data.optJSONObject("activity_data") != null) {
                data.put("activity_data", AppApi.urlEncode(data.getJSONObject("activity_data").toString()));
            }
            return Reply.json(new JSONObject().put("url", url).put("data", data));
        }
        throw Reply.fail(404, "not_found", "No link " + url);
    }

    // ---- YouTube channel subscription (AuthActivity) ----

    static Reply subscribe(Call c, Store s) throws JSONException {
        String token = c.authorization == null ? "" : c.authorization.replaceFirst("(?i)^Bearer\\s+", "").trim();
        if (token.isEmpty() || token.equals("null")) throw Reply.fail(401, "unauthorized", "Bearer token required");
        JSONObject res = c.json == null || c.json.optJSONObject("snippet") == null ? null : c.json.getJSONObject("snippet").optJSONObject("resourceId");
        String channel = res == null ? "" : res.optString("channelId");
        if (channel.isEmpty()) throw Reply.fail(400, "subscriptionForbidden", "snippet.resourceId.channelId is required");
        boolean added = s.subscriptions.computeIfAbsent(token, t -> new HashSet<>()).add(channel);
        if (!added) throw Reply.fail(400, "subscriptionDuplicate", "Already subscribed to " + channel);
        return Reply.json(new JSONObject().put("kind", "youtube#subscription").put("id", token.hashCode() + "." + channel)
                .put("snippet", new JSONObject().put("resourceId", new JSONObject().put("kind", "youtube#channel").put("channelId", channel))));
    }
}
