/*
 * Starts the app from its onboarding activity under Robolectric, without signing anyone in, and
 * checks that the splash leads to the sign-in screen with both login buttons shown. The backend is
 * started once for the class, before any test runs. Main-looper time only moves when the test
 * advances it, so delayed navigation happens only at those points.
 */
package com.valrara.popxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.valrara.popxo.authentication.OnBoardingLoginActivity;
import com.valrara.popxo.onboarding.OnBoardingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    @Test
    public void launcherShowsSplashThenSignInPromptWhenNobodyIsSignedIn() {
        Activity launcher = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        assertTrue(launcher.findViewById(R.id.fragment_splash_iv_onboarding).isShown());

        // Five seconds of main-looper time must be enough for the splash to start its next
        // activity, or next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OnBoardingLoginActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started activities instead of launching them, so the sign-in
        // activity is built from the captured intent.
        Activity prompt = Robolectric.buildActivity(OnBoardingLoginActivity.class, next).setup().get();
        // Runs the tasks posted during setup before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View google = prompt.findViewById(R.id.login_page_ll_google_login_button);
        View facebook = prompt.findViewById(R.id.login_page_ll_fb_login_button);
        assertTrue(google.isShown());
        assertTrue(facebook.isShown());
    }
}
