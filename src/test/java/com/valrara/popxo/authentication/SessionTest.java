/*
 * Checks the session state around sign-in. Gated screens ask for sign-in through a LoginActivity
 * modal and act on its result. Logout from the male notice clears the session, and a language
 * change reloads the prompt in that language. The Firebase chat sign-in uses a password the app
 * keeps, or one it fetches when that is gone. Screens are built one at a time with Robolectric,
 * and results and next intents are passed between them by hand.
 */
package com.valrara.popxo.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.valrara.backend.Backend;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.onboarding.OnBoardingActivity;
import com.valrara.popxo.user.BadgesActivity;
import com.valrara.popxo.user.ChangeLanguageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The session around sign-in: the sign-in modal of gated screens, logout, language, the Firebase chat password. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    @Test
    public void gatedScreenAsksForSignInAndGoesOnWithTheResult() {
        // With no session stored, BadgesActivity asks for sign-in at once by starting
        // LoginActivity for a result.
        Activity gated = Robolectric.buildActivity(BadgesActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(gated).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(LoginActivity.SCREEN_TYPE_HOME, ask.intent.getStringExtra(LoginActivity.KEY_LOGIN_SCREEN_TYPE));

        LoginActivity modal = Robolectric.buildActivity(LoginActivity.class, ask.intent).setup().get();
        // Signs in through the modal's own provider button and waits for the stored session.
        SignIn.from(modal, "asha@mail.example");
        assertTrue(modal.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modal).getResultCode());
        // Robolectric does not pass the modal's result back to the gated screen on its own, so it
        // is delivered here.
        shadowOf(gated).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertFalse(gated.isFinishing());

        // a modal closed without signing in closes the gated screen
        AuthenticationManager.logout(app);
        Activity other = Robolectric.buildActivity(BadgesActivity.class).setup().get();
        // Cancelling the modal closes the gated screen.
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void signOutFromTheMaleNoticeClearsTheSessionAndReturnsToThePrompt() {
        SignIn.as("kabir@mail.example");
        // With the male session stored, LoginActivity shows the male notice, which has the logout
        // button.
        LoginActivity notice = Robolectric.buildActivity(LoginActivity.class).setup().get();
        notice.findViewById(R.id.maleLogin_logoutbtn).performClick();
        assertFalse(AuthenticationManager.isMaleLoggedIn(app));
        // Logout clears the stored email as well as the session flag.
        assertNull(AuthenticationManager.getUserEmail(app));
        Intent prompt = shadowOf(notice).getNextStartedActivity();
        assertEquals(OnBoardingLoginActivity.class.getName(), prompt.getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void changingTheLanguageReloadsThePromptInIt() {
        OnBoardingLoginActivity prompt = Robolectric.buildActivity(OnBoardingLoginActivity.class).setup().get();
        SignIn.idle();
        prompt.findViewById(R.id.changeLanguagebtn).performClick();
        Intent languages = shadowOf(prompt).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ChangeLanguageActivity.class, languages).setup().get();
        SignIn.idle();
        RecyclerView rows = screen.findViewById(R.id.popup_rv);
        View hindi = null;
        // Each language row is tagged with its language code; only rows laid out on screen are
        // checked.
        for (int i = 0; i < rows.getChildCount(); i++) if ("hi".equals(rows.getChildAt(i).getTag())) hindi = rows.getChildAt(i);
        assertNotNull(hindi);
        hindi.performClick();
        // Choosing a language restarts the prompt once the change has been applied.
        assertTrue(SignIn.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10));
        Intent reload = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnBoardingLoginActivity.class.getName(), reload.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(OnBoardingLoginActivity.class, reload).setup().get();
        SignIn.idle();
        assertEquals("हिन्दी", ((TextView) again.findViewById(R.id.changeLanguagebtn)).getText().toString());
        // The prompt started again shows the language's own name on its button and runs with that
        // locale.
        assertEquals("hi", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void launchFetchesTheChatPasswordWhenFirebaseIsSignedOut() throws Exception {
        SignIn.as("zoya@mail.example");
        // Waits until the backend's record of the user holds a firebase_user_id, that is, until
        // the chat account has been created.
        assertTrue(SignIn.idleUntil(() -> SignInTest.user("zoya@mail.example").has("firebase_user_id"), 10));
        FirebaseAuth.getInstance().signOut();
        // With both the Firebase session and the kept password gone, launch has to fetch the
        // password again.
        PopXoPreference.removeKey(app, "firebase_password");
        Robolectric.buildActivity(OnBoardingActivity.class).setup();
        assertTrue(SignIn.idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 10));
        String kept = null;
        for (org.json.JSONObject u : Backend.running().store().users()) {
            if ("zoya@mail.example".equals(u.optString("email"))) kept = u.getString("firebase_password");
        }
        // The password the app keeps must equal the one stored in the backend's user record.
        assertEquals(kept, PopXoPreference.getString(app, "firebase_password", null));
        assertEquals("zoya@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void homeSignsInToFirebaseWithTheStoredChatPassword() {
        SignIn.as("zoya@mail.example");
        assertTrue(SignIn.idleUntil(() -> SignInTest.user("zoya@mail.example").has("firebase_user_id"), 10));
        // Only the Firebase session is cleared; the kept password stays, so the home screen can
        // sign in with it.
        FirebaseAuth.getInstance().signOut();
        assertNotNull(PopXoPreference.getString(app, "firebase_password", null));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper's clock by one second so delayed work posted by the home screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("zoya@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}
