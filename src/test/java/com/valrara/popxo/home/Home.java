package com.valrara.popxo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrara.backend.Backend;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.fragments.TrendingInnerFragment;
import com.valrara.popxo.onboarding.OnBoardingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home screen as a signed-in person reaches it, and what its feeds show. */
final class Home {
    private Home() {
    }

    static Backend backend() {
        return Backend.start(Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
    }

    /** Signs the account in from the prompt, then starts the app from the launcher: splash, then home. */
    static MainActivity start(String email) {
        SignIn.as(email);
        Activity launcher = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        SignIn.idle();
        return home;
    }

    static boolean until(BooleanSupplier done) {
        return SignIn.idleUntil(done, 15);
    }

    /** The list of the feed on screen: the current page of the section's tabs, or the section's only feed. */
    static RecyclerView feed(Activity home) {
        RecyclerView[] rv = new RecyclerView[1];
        until(() -> (rv[0] = shown(home)) != null);
        assertNotNull("no feed on screen", rv[0]);
        return rv[0];
    }

    private static RecyclerView shown(Activity home) {
        View section = home.findViewById(R.id.fragment_trending_container);
        ViewPager pager = section.findViewById(R.id.basepost_viewpager);
        if (pager == null) return section.findViewById(R.id.fragment_trending_rv_trending_cards);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return ((TrendingInnerFragment) page).recyclerTrendingCards;
    }

    /** Scrolls the list to each row in turn and gives the texts of each row, one line per row. */
    static String rows(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = at(rv, i);
            if (row != null) texts(row, b);
            b.append('\n');
        }
        return b.toString();
    }

    /** The row at a position, scrolled into view and laid out. */
    static View at(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** The row whose texts contain the given text. */
    static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = at(rv, i);
            if (row != null && texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row shows \"" + text + "\":\n" + rows(rv));
    }

    /** The card of this list (not of a slot inside it) that shows exactly this text. */
    static View card(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = at(rv, i);
            if (row != null && shows(row, text)) return row;
        }
        throw new AssertionError("no card shows \"" + text + "\":\n" + rows(rv));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof RecyclerView) return false;
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The texts shown under a view, joined by " | ". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        texts(v, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /**
     * An item of a feed as the stand-in answers it now to the signed-in user of this screen: feed is the
     * path after /api/v14/app_posts/ with its query start ("home_feed_app?", "feed_app_section?section=read").
     */
    /** A stand-in answer as the signed-in user of this screen gets it. */
    static JSONObject get(Activity screen, String path) {
        try (InputStream in = new URL("https://api.app.example" + path + (path.contains("?") ? "&" : "?") + "auth_token="
                + URLEncoder.encode(AuthenticationManager.getAuthenticationToken(screen), "UTF-8")).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject item(Activity screen, String feed, String id) {
        try {
            String url = "https://api.popxo.com/api/v14/app_posts/" + feed + (feed.endsWith("?") ? "" : "&") + "limit=100&auth_token="
                    + URLEncoder.encode(AuthenticationManager.getAuthenticationToken(screen), "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                JSONArray data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    if (id.equals(data.getJSONObject(i).optString("id"))) return data.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no item " + id + " in " + feed);
    }
}
