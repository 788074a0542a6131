// Stand-in for the app's backend: the period tracker. Keeps each user's settings (last period start, period
// and cycle lengths, notifications) and periods, and computes what the tracker reads: the latest period, the day
// of the period or the days to the next predicted one, and the tip for that day (period_tips.json).
package com.valrara.backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A period is {id, start, end (only once the user confirmed it), start/end_date_user_confirmation}; one not
 * yet ended runs to start + period_length - 1. Predictions follow the latest start every cycle_length days.
 */
public final class PeriodApi {
    private PeriodApi() {
    }

    static final class Tracker {
        JSONObject settings;                               // null until onboarding
        final List<JSONObject> periods = new ArrayList<>();
    }

    static final class State {
        final Map<String, Tracker> trackers = new HashMap<>();   // user id -> tracker
        final JSONObject tips;
        int nextId = 1;

        State(Store s) {
            try {
                Path p = s.dataDir.resolve("period_tips.json");
                tips = Files.isRegularFile(p) ? new JSONObject(Files.readString(p)) : new JSONObject();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("period_tips.json: " + e.getMessage(), e);
            }
        }
    }

    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Store s) {
        return STATES.computeIfAbsent(s, State::new);
    }

    static void register(Router r) {
        r.on("POST", "/api/v13/period_settings", PeriodApi::settings)
                .on("GET", "/api/v13/periods", PeriodApi::periods)
                .on("POST", "/api/v13/periods", PeriodApi::addPast)
                .on("POST", "/api/v13/periods/add_record", PeriodApi::started)
                .on("GET", "/api/v13/periods/widget", PeriodApi::widget)
                .on("PUT", "/api/v13/periods/{id}", PeriodApi::ended)
                .on("DELETE", "/api/v13/periods/{id}", PeriodApi::remove)
                .on("GET", "/api/v13/period_tips/suggested_stories", PeriodApi::suggestions);
    }

    // ---- settings ----

    /**
     * Onboarding (with last_period_start_date: also logs that period, ended if its days are over) or a change
     * of lengths and notifications. Period length 1-10 days, cycle length 15-50 days.
     */
    static Reply settings(Call c, Store s) throws JSONException {
        Tracker t = tracker(c, s);
        JSONObject in = body(c, "period_setting");
        JSONObject next = t.settings == null ? new JSONObject() : new JSONObject(t.settings.toString());
        if (in.has("period_length")) next.put("period_length", in.optInt("period_length", -1));
        if (in.has("cycle_length")) next.put("cycle_length", in.optInt("cycle_length", -1));
        if (in.has("turned_on_notifications")) next.put("turned_on_notifications", in.optBoolean("turned_on_notifications"));
        LocalDate last = in.has("last_period_start_date") ? date(in.optString("last_period_start_date")) : null;
        String problem = null;
        if (t.settings == null && last == null) problem = "When did your last period start?";
        else if (last != null && last.isAfter(today())) problem = "That date is still to come";
        else if (next.optInt("period_length", -1) < 1 || next.optInt("period_length") > 10) problem = "A period lasts 1 to 10 days";
        else if (next.optInt("cycle_length", -1) < 15 || next.optInt("cycle_length") > 50) problem = "A cycle lasts 15 to 50 days";
        if (problem != null) return Reply.json(new JSONObject().put("success", 0).put("message", problem));
        if (!next.has("turned_on_notifications")) next.put("turned_on_notifications", false);
        if (last != null) {
            next.put("last_period_start_date", last.toString());
            if (find(t, last) == null) {
                JSONObject p = record(state(s), last, true);
                LocalDate end = last.plusDays(next.getInt("period_length") - 1L);
                if (end.isBefore(today())) p.put("end", end.toString()).put("end_date_user_confirmation", true);
                t.periods.add(p);
            }
        }
        t.settings = next;
        return Reply.json(new JSONObject().put("success", 1).put("message", "Settings saved").put("period_setting", next));
    }

    // ---- periods ----

    static Reply periods(Call c, Store s) throws JSONException {
        Tracker t = tracker(c, s);
        if (t.settings == null) return Reply.json(new JSONObject().put("success", 0).put("message", "Set up the tracker first"));
        JSONObject data = today(s, t);
        JSONArray past = new JSONArray();
        for (JSONObject p : sorted(t)) past.put(render(t, p));
        data.put("previous_period_details", past).put("cycle_length", t.settings.getInt("cycle_length"))
                .put("period_length", t.settings.getInt("period_length"))
                .put("turned_on_notifications", t.settings.optBoolean("turned_on_notifications"));
        JSONObject ad = state(s).tips.optJSONObject("ad");
        if (ad != null) data.put("ad_image", ad.optString("image")).put("ad_url", ad.optString("url"));
        return Reply.json(new JSONObject().put("success", 1).put("periods_data", data));
    }

    /** "My period has started": a new period from start_date, after the latest one has ended. */
    static Reply started(Call c, Store s) throws JSONException {
        Tracker t = onboarded(c, s);
        LocalDate start = requireDate(body(c, "period"), "start_date");
        List<JSONObject> list = sorted(t);
        String problem = null;
        if (start.isAfter(today())) problem = "That date is still to come";
        else if (!list.isEmpty() && !list.get(0).optBoolean("end_date_user_confirmation")) problem = "Your last period hasn't ended yet";
        else if (!list.isEmpty() && !start.isAfter(end(t, list.get(0)))) problem = "That day is part of a period you logged";
        if (problem != null) return Reply.json(new JSONObject().put("success", 0).put("message", problem));
        JSONObject p = record(state(s), start, true);
        t.periods.add(p);
        return Reply.json(new JSONObject().put("success", 1).put("message", "Period started").put("period", render(t, p)));
    }

    /** "It has ended": the end date of one of her periods. */
    static Reply ended(Call c, Store s) throws JSONException {
        Tracker t = onboarded(c, s);
        JSONObject p = period(t, c.pathParams.get("id"));
        LocalDate end = requireDate(body(c, "period"), "end_date");
        LocalDate start = date(p.getString("start"));
        String problem = end.isBefore(start) ? "A period can't end before it starts" : end.isAfter(today()) ? "That date is still to come" : null;
        if (problem != null) return Reply.json(new JSONObject().put("success", 0).put("message", problem));
        p.put("end", end.toString()).put("end_date_user_confirmation", true);
        return Reply.json(new JSONObject().put("success", 1).put("message", "Period ended").put("period", render(t, p)));
    }

    /** A past period with both dates, which may not overlap another. */
    static Reply addPast(Call c, Store s) throws JSONException {
        Tracker t = onboarded(c, s);
        JSONObject in = body(c, "period");
        LocalDate start = requireDate(in, "start_date");
        LocalDate end = requireDate(in, "end_date");
        String problem = null;
        if (end.isBefore(start)) problem = "A period can't end before it starts";
        else if (end.isAfter(today())) problem = "That date is still to come";
        for (JSONObject p : t.periods) {
            if (problem == null && !start.isAfter(end(t, p)) && !end.isBefore(date(p.getString("start")))) problem = "Those days are part of a period you logged";
        }
        if (problem != null) return Reply.json(new JSONObject().put("success", 0).put("message", problem));
        JSONObject p = record(state(s), start, true).put("end", end.toString()).put("end_date_user_confirmation", true);
        t.periods.add(p);
        return Reply.json(new JSONObject().put("success", 1).put("message", "Period added").put("period", render(t, p)));
    }

    static Reply remove(Call c, Store s) throws JSONException {
        Tracker t = onboarded(c, s);
        t.periods.remove(period(t, c.pathParams.get("id")));
        return Reply.json(new JSONObject().put("success", 1).put("message", "Period removed"));
    }

    // ---- the feed card and the suggestions ----

    /** The feed card's slot: {data:{values:{app_post:[{name, values:{is_on_board, lengths, today, period}}]}}}. */
    static Reply widget(Call c, Store s) throws JSONException {
        JSONObject viewer = c.viewer(s);
        Tracker t = viewer == null ? null : state(s).trackers.get(viewer.optString("id"));
        JSONObject values = new JSONObject().put("is_on_board", t != null && t.settings != null);
        if (t != null && t.settings != null) {
            JSONObject today = today(s, t);
            for (String k : new String[]{"tip", "response_day", "short_text", "long_text"}) values.put(k, today.get(k));
            values.put("cycle_length", t.settings.getInt("cycle_length")).put("period_length", t.settings.getInt("period_length"));
            List<JSONObject> list = sorted(t);
            values.put("period", list.isEmpty() ? JSONObject.NULL : render(t, list.get(0)));
        }
        JSONObject post = new JSONObject().put("name", state(s).tips.optString("name", "Gulabo")).put("values", values);
        return Reply.json(new JSONObject().put("data", new JSONObject().put("values", new JSONObject().put("app_post", new JSONArray().put(post)))));
    }

    /** Stories for today's tip (period_tips.json "app_post_ids" of the tip, else of "suggested"). */
    static Reply suggestions(Call c, Store s) throws JSONException {
        JSONObject me = c.user(s);
        Tracker t = state(s).trackers.get(me.optString("id"));
        JSONObject tips = state(s).tips;
        JSONArray ids = null;
        if (t != null && t.settings != null) {
            JSONObject tip = tips.optJSONObject("tips") == null ? null : tips.getJSONObject("tips").optJSONObject(today(s, t).getString("tip"));
            if (tip != null) ids = tip.optJSONArray("app_post_ids");
        }
        if (ids == null) ids = tips.optJSONArray("suggested");
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject post = s.postByAppPostId(ids.getString(i));
            if (post != null && FeedApi.visible(c, post, FeedApi.nowUtc())) out.put(new JSONObject().put("app_post", FeedApi.render(s, post, me)));
        }
        return Reply.json(new JSONObject().put("success", 1).put("suggested_stories", out));
    }

    // ---- what today is in her cycle ----

    /**
     * tip and response_day: on_period (day N of the period, while it hasn't ended), period_expected (today is
     * the predicted start), late_period (N days past it), approaching_in_one_week (N ≤ 7 days to it),
     * approaching_in_more_than_two_weeks (more); short_text and long_text of that tip; last_period_start_date.
     */
    static JSONObject today(Store s, Tracker t) throws JSONException {
        int cycle = t.settings.getInt("cycle_length");
        List<JSONObject> list = sorted(t);
        LocalDate last = list.isEmpty() ? date(t.settings.getString("last_period_start_date")) : date(list.get(0).getString("start"));
        LocalDate now = today();
        String tip;
        long day;
        boolean open = !list.isEmpty() && !list.get(0).optBoolean("end_date_user_confirmation");
        if (!now.isBefore(last) && (open && ChronoUnit.DAYS.between(last, now) < cycle || !now.isAfter(end(t, list.isEmpty() ? null : list.get(0))))) {
            tip = "on_period";
            day = ChronoUnit.DAYS.between(last, now) + 1;
        } else {
            LocalDate next = last.plusDays(cycle);
            day = Math.abs(ChronoUnit.DAYS.between(now, next));
            tip = now.equals(next) ? "period_expected" : now.isAfter(next) ? "late_period"
                    : day <= 7 ? "approaching_in_one_week" : "approaching_in_more_than_two_weeks";
        }
        JSONObject texts = state(s).tips.optJSONObject("tips") == null ? null : state(s).tips.getJSONObject("tips").optJSONObject(tip);
        return new JSONObject().put("tip", tip).put("response_day", day).put("last_period_start_date", last.toString())
                .put("short_text", texts == null ? "" : texts.optString("short_text").replace("{days}", String.valueOf(day)))
                .put("long_text", texts == null ? "" : texts.optString("long_text").replace("{days}", String.valueOf(day)));
    }

    // ---- helpers ----

    private static Tracker tracker(Call c, Store s) {
        JSONObject me = c.user(s);
        return state(s).trackers.computeIfAbsent(me.optString("id"), k -> new Tracker());
    }

    private static Tracker onboarded(Call c, Store s) {
        Tracker t = tracker(c, s);
        if (t.settings == null) throw Reply.fail(409, "not_on_board", "Set up the tracker first");
        return t;
    }

    /** Newest start first. */
    private static List<JSONObject> sorted(Tracker t) {
        List<JSONObject> list = new ArrayList<>(t.periods);
        list.sort(Comparator.comparing((JSONObject p) -> p.optString("start")).reversed());
        return list;
    }

    private static JSONObject render(Tracker t, JSONObject p) throws JSONException {
        return new JSONObject().put("id", p.getInt("id")).put("start", p.getString("start")).put("end", end(t, p).toString())
                .put("start_date_user_confirmation", p.optBoolean("start_date_user_confirmation"))
                .put("end_date_user_confirmation", p.optBoolean("end_date_user_confirmation"));
    }

    /** The confirmed end, else start + period_length - 1; for no period, the day before the settings' last start. */
    private static LocalDate end(Tracker t, JSONObject p) throws JSONException {
        if (p == null) return date(t.settings.getString("last_period_start_date")).minusDays(1);
        if (p.optBoolean("end_date_user_confirmation") && p.has("end")) return date(p.getString("end"));
        return date(p.getString("start")).plusDays(t.settings.getInt("period_length") - 1L);
    }

    private static JSONObject record(State st, LocalDate start, boolean confirmed) throws JSONException {
        return new JSONObject().put("id", st.nextId++).put("start", start.toString())
                .put("start_date_user_confirmation", confirmed).put("end_date_user_confirmation", false);
    }

    private static JSONObject find(Tracker t, LocalDate start) {
        for (JSONObject p : t.periods) if (p.optString("start").equals(start.toString())) return p;
        return null;
    }

    private static JSONObject period(Tracker t, String id) {
        for (JSONObject p : t.periods) if (p.optString("id").equals(id)) return p;
        throw Reply.fail(404, "not_found", "No period " + id);
    }

    private static JSONObject body(Call c, String key) {
        JSONObject o = c.json == null ? null : c.json.optJSONObject(key);
        if (o == null) throw Reply.fail(422, "missing_parameter", key + " is required");
        return o;
    }

    private static LocalDate requireDate(JSONObject o, String key) {
        LocalDate d = date(o.optString(key, null));
        if (d == null) throw Reply.fail(422, "bad_date", key + " must be yyyy-MM-dd");
        return d;
    }

    static LocalDate date(String s) {
        try {
            return s == null ? null : LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /** A copy of one user's settings and periods (newest first), for tests; null before she set the tracker up. */
    public static JSONObject trackerOf(Store s, String userId) throws JSONException {
        synchronized (s) {
            Tracker t = state(s).trackers.get(userId);
            if (t == null || t.settings == null) return null;
            JSONArray periods = new JSONArray();
            for (JSONObject p : sorted(t)) periods.put(render(t, p));
            return new JSONObject().put("settings", new JSONObject(t.settings.toString())).put("periods", periods);
        }
    }
}
