package com.valrara.popxo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.onboarding.OnBoardingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Steps the page tests share: the device, the way from the launcher to Home, feed cards, started screens. */
final class Pages {
    private Pages() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What a device gives the installed app: an ANDROID_ID (the app sends it as "sp" with likes, saves and feeds)
     * and the normal permissions its manifest asks for, granted at install.
     */
    static void device() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a4b60");
        shadowOf(app()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Signs the account in from the prompt, then starts the app from its launcher: splash, then Home. */
    static MainActivity home(String email) throws Exception {
        SignIn.as(email);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the sign-in screens started is behind us
        }
        Activity main = LaunchActivity.follow(new Intent(app(), OnBoardingActivity.class), 1);
        assertTrue("the launcher led to " + main, main instanceof MainActivity);
        waitFor(() -> card(main, "") != null);
        return (MainActivity) main;
    }

    /** Runs the main looper while requests go on, until the condition holds (fails after 15 s). */
    static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", SignIn.idleUntil(done, 15));
    }

    /** The screen the app asked to start next (asserting its class), started as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = started(screen);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        SignIn.idle();
        return a;
    }

    /** The intent of the next activity started, which must be of that class. */
    static Intent started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
        SignIn.idle();
        return a;
    }

    /** The feed card (a row of the shown feed list) that shows this text, scrolled into view; null if none. */
    static View card(Activity a, String text) {
        RecyclerView rv = shownFeed(a.getWindow().getDecorView());
        if (rv == null || rv.getAdapter() == null) return null;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            SignIn.idle();
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            if (vh != null && (text.isEmpty() ? vh.itemView.isShown() : hasText(vh.itemView, text))) return vh.itemView;
        }
        return null;
    }

    private static RecyclerView shownFeed(View v) {
        if (v instanceof RecyclerView && v.getId() == R.id.fragment_trending_rv_trending_cards && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = shownFeed(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Row pos of a list, scrolled into view and laid out. */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos + " is not shown", vh);
        return vh.itemView;
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
