package com.valrara.popxo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.backend.Backend;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.SignIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * For the tests of the Me and chat areas: the app's own start for a signed-in user, and other users who act
 * through the backend stand-in over HTTP (as their own apps would).
 */
public final class People {
    private People() {
    }

    public static Backend backend() {
        return Backend.start(Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
    }

    /** Signs the account in from the sign-in prompt, then starts the home screen as the app does after it. */
    public static MainActivity home(String email) {
        SignIn.as(email);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.idle();
        return home;
    }

    /** Signed in from the prompt, home, then the top bar's avatar: "Me". */
    public static ActivityController<MyProfileActivity> me(String email) {
        return open(home(email), com.valrara.popxo.R.id.main_userimage, MyProfileActivity.class);
    }

    /** The value at a path of the Realtime Database (the stand-in), as the app's listeners would get it. */
    public static com.google.firebase.database.DataSnapshot tree(String path) {
        com.google.firebase.database.DataSnapshot[] out = new com.google.firebase.database.DataSnapshot[1];
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child(path)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot d) {
                        out[0] = d;
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError e) {
                    }
                });
        SignIn.idle();
        return out[0];
    }

    /** Taps a view and starts the activity it asks for. */
    public static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> expected) {
        View v = from.findViewById(viewId);
        assertNotNull("no view " + viewId + " on " + from.getClass().getSimpleName(), v);
        v.performClick();
        SignIn.idle();
        return next(from, expected);
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return start(expected, i);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        SignIn.idle();
        return c;
    }

    public static boolean until(BooleanSupplier done) {
        return SignIn.idleUntil(done, 15);
    }

    /** The texts shown under a view, joined by " | ". */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            layout(v);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** Lays out a list so its rows exist, then gives the row at a position. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        layout(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** The row of a list whose texts hold the given text, or null. */
    public static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (texts(row).contains(text)) return row;
        }
        return null;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    // ---- other users, through the backend stand-in ----

    /** Signs the account in at the backend as its own app would; the answer's user (id, auth_token, firebase_password). */
    public static JSONObject signInElsewhere(String email) throws Exception {
        JSONObject a = SignIn.account(email);
        JSONObject body = new JSONObject().put("omniauth", new JSONObject().put("provider", a.getString("provider"))
                .put("uid", a.getString("uid")).put("email", email).put("name", a.optString("name")));
        JSONObject r = new JSONObject(http("POST", "/api/v13/users/authentication", null, body.toString()));
        return r.getJSONObject("user");
    }

    /** A request as the user with this token; form is "k=v&..." or JSON; answers the body (fails on HTTP errors). */
    public static String http(String method, String path, String token, String body) throws Exception {
        String url = "https://api.app.example" + path;
        if (token != null) url += (path.contains("?") ? "&" : "?") + "auth_token=" + URLEncoder.encode(token, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            String text = buf.toString(StandardCharsets.UTF_8);
            if (code >= 400) throw new AssertionError(method + " " + path + " -> " + code + " " + text);
            return text;
        }
    }

    public static JSONObject kept(String area) throws Exception {
        Backend b = backend();
        return area.equals("chat") ? com.valrara.backend.ChatApi.kept(b.store()) : com.valrara.backend.UserApi.kept(b.store());
    }

    /** A picture in the app's files, as a gallery would hand it over. */
    public static android.net.Uri photo(android.content.Context c) throws Exception {
        java.io.File f = new java.io.File(c.getCacheDir(), "gallery-photo.png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(android.graphics.Color.MAGENTA);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(f);
    }

    /** Whether the user's list in a map the Me area keeps ("follows", "blocks") holds the other user. */
    public static boolean keptHas(String map, JSONObject who, int other) {
        try {
            JSONObject m = kept("user").getJSONObject(map);
            String id = who.getString("id");
            return m.has(id) && m.getJSONArray(id).toString().contains("\"" + other + "\"");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static int id(JSONObject user) {
        return user.optInt("id");
    }

    /** The stand-in's user with this e-mail. */
    public static JSONObject user(String email) {
        for (JSONObject u : backend().store().users()) if (email.equalsIgnoreCase(u.optString("email"))) return u;
        return null;
    }

    public static JSONArray array(String json) throws Exception {
        return new JSONArray(json);
    }
}
