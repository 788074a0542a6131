package com.valrara.popxo.community;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valrara.backend.Backend;
import com.valrara.backend.Store;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.onboarding.OnBoardingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps a person takes on the community and poll screens, for the tests of those screens. */
public final class Screens {
    private Screens() {
    }

    /** A device has an ANDROID_ID (the app sends it as "sp" with likes and saves) and the app its normal permissions. */
    public static void device() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "c0ffee0123456789");
        // Normal permissions that the manifest asks for are granted at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Signs the account in through the sign-in prompt and waits until the app's session is that account's. */
    public static void signIn(String email) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        SignIn.as(email);
        if (!waitFor(() -> email.equals(com.valrara.popxo.authentication.AuthenticationManager.getUserEmail(app)))) {
            throw new AssertionError("the app's session is not " + email + "'s");
        }
    }

    /** Signs the account in through the sign-in prompt, then follows the launcher to the home screen. */
    public static Activity home(String email) throws Exception {
        signIn(email);
        return LaunchActivity.follow(new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class), 1);
    }

    /** Runs the activity the intent names, as the system would after a startActivity. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        assertNotNull("no screen was started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        SignIn.idle();
        return a;
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public static ShadowActivity.IntentForResult nextForResult(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Hands the screen the result of a screen it started for a result, as the system does when that one finishes. */
    public static void returnResult(Activity caller, ShadowActivity.IntentForResult started, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        shadowOf(caller).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
        SignIn.idle();
    }

    public static boolean waitFor(BooleanSupplier done) {
        return SignIn.idleUntil(done, 15);
    }

    public static Store store() {
        return Backend.running().store();
    }

    /** Every shown text under the view, one per line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** The child of the list (a card or row) that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows \"" + text + "\" in:\n" + texts(list));
    }

    /** The card of a feed list on screen that shows the text. */
    public static View card(Activity a, String text) {
        View found = card(a.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no card shows \"" + text + "\"");
        return found;
    }

    private static View card(View v, String text) {
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View found = card(g.getChildAt(i), text);
            if (found != null) return found;
        }
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            for (int i = 0; i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
        }
        return null;
    }

    /** Picks the item with this title in the pop-up menu on screen. */
    public static void menu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no menu is shown", popup);
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                SignIn.idle();
                return;
            }
        }
        throw new AssertionError("no \"" + title + "\" in the menu: " + menuTitles());
    }

    public static List<String> menuTitles() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> out = new ArrayList<>();
        for (int i = 0; popup != null && i < popup.getMenu().size(); i++) out.add(String.valueOf(popup.getMenu().getItem(i).getTitle()));
        return out;
    }

    /** Taps the button that picks a picture, picks one in the gallery and lets the crop screen crop it. */
    public static void pickImage(Activity a, int button, int color) throws Exception {
        click(a, button);
        ShadowActivity.IntentForResult pick = nextForResult(a);
        assertNotNull("no gallery was opened", pick);
        java.io.File f = new java.io.File(a.getCacheDir(), "picked-" + color + ".jpg");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        ShadowActivity.IntentForResult cropStarted = nextForResult(a);
        Activity crop = open(cropStarted.intent);
        if (!waitFor(crop::isFinishing)) throw new AssertionError("the crop screen did not finish");
        returnResult(a, cropStarted, crop);
    }

    /** The text of the share the screen started (the chooser's intent, or the share itself). */
    public static String shared(Activity a) {
        if (!waitFor(() -> shadowOf(a).peekNextStartedActivity() != null)) throw new AssertionError("nothing was shared");
        Intent share = next(a);
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", d);
        return d;
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        SignIn.idle();
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        v.performClick();
        SignIn.idle();
    }
}
