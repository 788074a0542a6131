package com.valrara.popxo.shop;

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

import com.valrara.backend.Backend;
import com.valrara.backend.ShopApi;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.onboarding.OnBoardingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Steps the shop tests share: the stand-in, the way in from the launcher, started screens, lists and texts. */
final class Shop {
    private Shop() {
    }

    /** The backend stand-in with the shop as at its start (nothing kept from an earlier test). */
    static Backend backend() {
        Backend b = Backend.start(Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
        ShopApi.resetForTest(b.store());
        // a device: its ANDROID_ID, and the normal permissions granted at install
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a4b60");
        shadowOf(app()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        return b;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the account in and waits for the shop's customer token that the sign-in fetches. */
    static void signIn(String email) {
        SignIn.as(email);
        waitFor(() -> AuthenticationManager.getShopAuth(app()) != null);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the sign-in screens started is behind us
        }
    }

    /** Signs in, then starts the app from its launcher (splash, then Home). */
    static MainActivity home(String email) throws Exception {
        signIn(email);
        Activity main = LaunchActivity.follow(new Intent(app(), OnBoardingActivity.class), 1);
        assertTrue("the launcher led to " + main, main instanceof MainActivity);
        return (MainActivity) main;
    }

    static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", SignIn.idleUntil(done, 15));
    }

    /** The intent of the next activity started, which must be of that class. */
    static Intent started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen started (of that class), started as Android would. */
    static <T extends Activity> T next(Class<T> screen) {
        return open(screen, started(screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
        SignIn.idle();
        return a;
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        assertTrue(a.getResources().getResourceEntryName(id) + " is not shown", v.isShown());
        v.performClick();
        SignIn.idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every row of the list laid out (tall enough for all), each row's texts on one line. */
    static String rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts(rv.getChildAt(i), b);
            b.append('\n');
        }
        return b.toString();
    }

    static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof RecyclerView) {
            b.append(rows((RecyclerView) v).replace('\n', ' '));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** The first shown view under root whose text is exactly this; null if none. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the list (laid out whole) that shows this text; fails if none. */
    static View row(RecyclerView rv, String text) {
        rows(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(rv.getChildAt(i), b);
            if (b.toString().contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row shows \"" + text + "\" in:\n" + rows(rv));
    }
}
