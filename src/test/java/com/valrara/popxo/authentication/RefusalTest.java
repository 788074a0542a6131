/*
 * Checks the age and gender gates that follow a provider sign-in, using the backend's accounts
 * pushed through the real prompt. Refused accounts are sent to DenyLoginActivity with a denial
 * type and can still go on to the home screen. A male account gets the male session and its
 * notice, and an account lacking birthday and gender is asked both before the session is stored.
 * SignIn.start only presses the provider button and answers the provider's screen, so each test
 * waits for its own outcome.
 */
package com.valrara.popxo.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.customviews.CustomDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The age and gender gates of the sign-in: refusal screens, the questions that resend, the male notice. */
@RunWith(RobolectricTestRunner.class)
public class RefusalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    /**
     * Unlike SignIn.as, this does not wait for a stored session, because refused accounts never
     * get one.
     */
    private OnBoardingLoginActivity tryToSignIn(String email) {
        OnBoardingLoginActivity prompt = Robolectric.buildActivity(OnBoardingLoginActivity.class).setup().get();
        SignIn.idle();
        SignIn.start(prompt, email);
        return prompt;
    }

    @Test
    public void underageAndNotFemaleAccountsAreRefusedAndCanGoOnAsGuests() {
        // Each case holds the email, the expected DENIAL_TYPE, and the name of the string resource
        // that the denial screen's title must show. For example, tia must get type 2 and
        // text_deny_men_underage.
        String[][] cases = {{"tia@mail.example", "2", "text_deny_men_underage"}, {"sam@mail.example", "1", "text_deny_men_title"}};
        for (String[] c : cases) {
            OnBoardingLoginActivity prompt = tryToSignIn(c[0]);
            // Waits for the prompt to start its next screen once the backend has answered.
            assertTrue(SignIn.idleUntil(() -> shadowOf(prompt).peekNextStartedActivity() != null, 10));
            Intent deny = shadowOf(prompt).getNextStartedActivity();
            assertEquals(DenyLoginActivity.class.getName(), deny.getComponent().getClassName());
            // A missing extra reads as 0, which no case expects, so it fails.
            assertEquals(Integer.parseInt(c[1]), deny.getIntExtra(DenyLoginActivity.DENIAL_TYPE, 0));
            assertFalse(AuthenticationManager.isLoggedIn(app) || AuthenticationManager.isMaleLoggedIn(app));

            DenyLoginActivity screen = Robolectric.buildActivity(DenyLoginActivity.class, deny).setup().get();
            // The expected title is looked up by resource name at run time, in the app's current
            // language.
            assertEquals(app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())),
                    ((TextView) screen.findViewById(R.id.activity_deny_login_ttv_title)).getText().toString());
            // The denial screen's button leads to the app as a guest: MainActivity opened on its
            // Home fragment.
            screen.findViewById(R.id.activity_deny_login_fb_button).performClick();
            Intent home = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("Home", home.getStringExtra("fragment_type"));
        }
    }

    @Test
    public void maleAccountIsSignedInUnderTheMaleTokenAndGetsTheNotice() {
        OnBoardingLoginActivity prompt = tryToSignIn("kabir@mail.example");
        assertTrue(SignIn.idleUntil(() -> AuthenticationManager.isMaleLoggedIn(app), 10));
        // The male session is separate from the ordinary one, which must stay signed out.
        assertFalse(AuthenticationManager.isLoggedIn(app));
        Intent notice = shadowOf(prompt).getNextStartedActivity();
        assertEquals(MaleUserLoginSuccessActivity.class.getName(), notice.getComponent().getClassName());
        MaleUserLoginSuccessActivity screen = Robolectric.buildActivity(MaleUserLoginSuccessActivity.class, notice).setup().get();
        // Skipping the notice only closes it.
        screen.findViewById(R.id.male_login_skip).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountWithoutBirthdayOrGenderIsAskedBothThenSignedIn() {
        tryToSignIn("noor@mail.example");
        // The first question is "Are you over 18?", shown as a CustomDialog.
        assertTrue(SignIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing(), 10));
        ((CustomDialog) ShadowDialog.getLatestDialog()).okBtn.performClick(); // "Are you over 18?" → Yes
        // Next comes a platform AlertDialog titled "Choose gender". Its message is checked so that
        // an earlier dialog still showing is not taken for it.
        assertTrue(SignIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Choose gender".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Female
        // Answering both questions resends the sign-in, which then stores the ordinary session.
        assertTrue(SignIn.idleUntil(() -> AuthenticationManager.isLoggedIn(app), 10));
        // The backend's user record must now hold the gender that was chosen.
        assertEquals("female", SignInTest.user("noor@mail.example").optString("gender"));
    }
}
