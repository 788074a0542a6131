package com.valrara.popxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.valrara.backend.Backend;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.Login;
import com.valrara.popxo.authentication.OnBoardingLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Signs an account of the backend stand-in's accounts.json in through the app's own sign-in path: the prompt's
 * Google or Facebook button, the provider's sign-in screen (answered here with the account asked for, as the
 * provider would, since sign-in services can't be had), then the app's own Login → backend authentication →
 * AuthenticationManager. Google's token call is answered by {@link ShadowGoogleAuthUtil}; Facebook's Graph "me"
 * by the backend stand-in (graph.facebook.com), from the access token this stand-in issues.
 */
public final class SignIn {
    private SignIn() {
    }

    /** From a new sign-in prompt (OnBoardingLoginActivity); returns once the session is stored, else fails. */
    public static OnBoardingLoginActivity as(String email) {
        OnBoardingLoginActivity prompt = Robolectric.buildActivity(OnBoardingLoginActivity.class).setup().get();
        idle();
        from(prompt, email);
        return prompt;
    }

    /** From a sign-in prompt already shown (OnBoardingLoginActivity or LoginActivity); waits for the session. */
    public static void from(Activity prompt, String email) {
        start(prompt, email);
        Context c = prompt.getApplicationContext();
        if (!idleUntil(() -> AuthenticationManager.isLoggedIn(c) || AuthenticationManager.isMaleLoggedIn(c), 30)) {
            fail("the app stored no session for " + email + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
        idle();
    }

    /** Clicks the account's provider button and answers the provider's sign-in screen; doesn't wait for the server. */
    public static void start(Activity prompt, String email) {
        JSONObject account = account(email);
        boolean google = "google".equals(account.optString("provider"));
        View button = prompt.findViewById(google ? R.id.login_page_ll_google_login_button : R.id.login_page_ll_fb_login_button);
        assertNotNull("no sign-in button on " + prompt.getClass().getSimpleName(), button);
        button.performClick();
        idle();
        answer(prompt, email);
    }

    /** Answers the provider's sign-in screen that the screen started (from its own sign-in button); doesn't wait for the server. */
    public static void answer(Activity caller, String email) {
        JSONObject account = account(email);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("the " + account.optString("provider") + " button started no sign-in screen", started);
        shadowOf(caller).getNextStartedActivity(); // the same start, as the list of started activities holds it
        Intent result = "google".equals(account.optString("provider")) ? googleResult(started, account) : facebookResult(started, account);
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
    }

    /** The provider's view of the account, from the running backend stand-in's accounts.json. */
    public static JSONObject account(String email) {
        Backend b = Backend.running();
        if (b == null) b = Backend.start(Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
        JSONObject a = b.store().providerAccount(email);
        assertNotNull(email + " is not in accounts.json", a);
        return a;
    }

    /** What the Google sign-in screen hands back: the signed-in account and a success status. */
    private static Intent googleResult(ShadowActivity.IntentForResult started, JSONObject a) {
        assertEquals(Login.REQUEST_GOOGLE_SIGN_IN, started.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());
        try {
            String name = a.optString("name");
            int space = name.indexOf(' ');
            JSONObject json = new JSONObject().put("id", a.getString("uid")).put("tokenId", "stand-in-id-token." + a.getString("uid"))
                    .put("email", a.getString("email")).put("displayName", name)
                    .put("givenName", space < 0 ? name : name.substring(0, space)).put("familyName", space < 0 ? "" : name.substring(space + 1))
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", a.getString("uid"))
                    .put("grantedScopes", new JSONArray().put("profile").put("email").put("openid"));
            GoogleSignInAccount account = GoogleSignInAccount.zaa(json.toString());
            return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the Facebook login screen hands back: an access token for the account, with the permissions asked. */
    private static Intent facebookResult(ShadowActivity.IntentForResult started, JSONObject a) {
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        try {
            Bundle b = started.intent.getBundleExtra("com.facebook.LoginFragment:Request");
            Object request = b.getParcelable("request");
            Method permissions = request.getClass().getDeclaredMethod("getPermissions");
            permissions.setAccessible(true);
            long now = System.currentTimeMillis();
            AccessToken token = new AccessToken("fbtoken-" + a.getString("uid"), FacebookSdk.getApplicationId(), a.getString("uid"),
                    (Collection<String>) permissions.invoke(request), null, null, AccessTokenSource.WEB_VIEW,
                    new Date(now + 3600_000L), new Date(now), new Date(now + 90L * 86400_000L));
            Method create = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            create.setAccessible(true);
            return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, token));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while background work (requests, tasks) goes on, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        idle();
        return done.getAsBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
