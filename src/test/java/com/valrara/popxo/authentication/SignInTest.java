/*
 * Robolectric tests that drive sign-in from the launcher's splash through the login prompt, the
 * onboarding topic step and the final step, and check the results against the user records the
 * in-process backend keeps. The backend is started once for the class, and user() reads its store
 * directly, so every assertion compares what the app saved locally with what the server side
 * recorded. promptFromLauncher() advances the main looper so the splash's delayed handoff fires,
 * then builds the prompt from the intent the splash started. The tests use the looper and SignIn
 * idling helpers to wait for asynchronous steps before they assert.
 */
package com.valrara.popxo.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.backend.Backend;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.onboarding.OnBoardingActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Sign-in from the prompt the start shows, with Google and Facebook, and the onboarding steps after it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Application context that AuthenticationManager reads the saved session from in every
     * assertion.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Runs once before any test in the class; user() and the SignIn helpers need
        // Backend.running() to return this instance.
        LaunchActivity.startBackend();
    }

    static JSONObject user(String email) {
        // Scans the store's users for the first record whose "email" equals the argument;
        // optString gives an empty string for a missing field, so records without an email never
        // match.
        for (JSONObject u : Backend.running().store().users()) if (email.equals(u.optString("email"))) return u;
        // A missing user fails the test at once instead of returning null into a later getString
        // call.
        throw new AssertionError("the backend keeps no user " + email);
    }

    /** The launcher's splash hands over to the sign-in prompt when nobody is signed in. */
    static OnBoardingLoginActivity promptFromLauncher() {
        Activity launcher = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Takes the intent the splash started, so the prompt below is built with the same extras
        // the splash gave it.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OnBoardingLoginActivity.class.getName(), next.getComponent().getClassName());
        // The prompt is built from that captured intent rather than a fresh one.
        OnBoardingLoginActivity prompt = Robolectric.buildActivity(OnBoardingLoginActivity.class, next).setup().get();
        SignIn.idle();
        return prompt;
    }

    @Test
    public void googleSignInFromTheLauncherGoesThroughTopicsToHome() throws Exception {
        OnBoardingLoginActivity prompt = promptFromLauncher();
        // The assertions that follow expect the session to be saved by the time this returns.
        SignIn.from(prompt, "asha@mail.example");
        assertTrue(AuthenticationManager.isLoggedIn(app));
        // The token saved on the device must be the very one the backend stored on the user's
        // record.
        assertEquals(user("asha@mail.example").getString("auth_token"), AuthenticationManager.getAuthenticationToken(app));

        // the topics step: follow the first two, then Next
        RecyclerView topics = prompt.findViewById(R.id.recyclerview);
        // A short idle lets the RecyclerView lay out its rows; getChildAt returns only laid-out
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // More than two topics ensures rows 0 and 1 are separate topics and the list still has
        // others.
        assertTrue(topics.getAdapter().getItemCount() > 2);
        topics.getChildAt(0).findViewById(R.id.category_followbtn).performClick();
        topics.getChildAt(1).findViewById(R.id.category_followbtn).performClick();
        SignIn.idle();
        // Following a topic shows its "following" view in place of the follow button.
        assertEquals(View.VISIBLE, topics.getChildAt(0).findViewById(R.id.category_followingbtn).getVisibility());
        prompt.findViewById(R.id.nextbtn).performClick();
        // Polls until the backend holds exactly two categories for the user, one for each clicked
        // topic; a duplicate or lost follow would give another count.
        assertTrue(SignIn.idleUntil(() -> user("asha@mail.example").optJSONArray("user_categories").length() == 2, 10));

        // the final step: Next ends onboarding on Home
        prompt.findViewById(R.id.nextbtn).performClick();
        SignIn.idle();
        Intent home = shadowOf(prompt).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home is chosen through the "fragment_type" extra on the MainActivity intent.
        assertEquals("Home", home.getStringExtra("fragment_type"));
        // Handing over to Home also finishes the onboarding prompt.
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void facebookSignInStoresTheSessionAndSignsIntoFirebase() throws Exception {
        SignIn.as("zoya@mail.example");
        JSONObject user = user("zoya@mail.example");
        assertEquals("fb-2001", user.getJSONObject("accounts").getString("facebook"));
        assertEquals(user.getString("auth_token"), AuthenticationManager.getAuthenticationToken(app));
        // The saved sign-in method records which provider was used.
        assertEquals("facebook", AuthenticationManager.getSigninBy(app));
        // the Firebase chat identity: signed in with the password the backend gave, its uid sent back
        assertTrue(SignIn.idleUntil(() -> user("zoya@mail.example").has("firebase_user_id"), 10));
        assertEquals(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid(),
                user("zoya@mail.example").getString("firebase_user_id"));
    }

    @Test
    public void finalStepOpensAskQuestionOverHome() {
        OnBoardingLoginActivity prompt = SignIn.as("asha@mail.example");
        // Next from the topics step moves on to the final step, where the ask button lives.
        prompt.findViewById(R.id.nextbtn).performClick();
        SignIn.idle();
        prompt.findViewById(R.id.askbtn).performClick();
        SignIn.idle();
        // the question screen on top, Home under it
        assertEquals(AskQuestionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
