/*
 * Checks the sign-in gates around profile screens under Robolectric. A signed-out Me screen asks
 * for the login screen for a result and finishes when that is cancelled. Another user's profile
 * waits for a sign-in result before it loads. A male account's visit is sent to login without the
 * name loading. Activities start through People helpers, and results are handed back by hand with
 * receiveResult, because started activities are only recorded here and never run on their own.
 */
package com.valrara.popxo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.OtherUserProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GatesTest {

    @BeforeClass
    public static void backend() {
        // Started once before any test in the class builds an activity.
        People.backend();
    }

    @Test
    public void signedOutMeAsksForTheSignInAndClosesWhenItIsCancelled() {
        ActivityController<MyProfileActivity> me = People.start(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        ShadowActivity.IntentForResult login = shadowOf(me.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("home", login.intent.getStringExtra("screen_type"));
        // RESULT_CANCELED with no data is what the Me screen gets when the user backs out of the
        // login screen.
        shadowOf(me.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(me.get().isFinishing());
    }

    @Test
    public void signedOutVisitorSeesAnotherUsersProfileOnceSignedIn() {
        OtherUserProfileActivity other = People.start(OtherUserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherUserProfileActivity.class).putExtra("public_profile_id", 5)).get();
        ShadowActivity.IntentForResult login = shadowOf(other).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The recorded login intent is run as a real activity, so the sign-in flow produces a
        // genuine result code and data.
        LoginActivity prompt = People.start(LoginActivity.class, login.intent).get();
        SignIn.from(prompt, "asha@mail.example");
        assertTrue(People.until(prompt::isFinishing));
        // The login screen's own result is relayed to the profile screen, which only then loads
        // profile id 5.
        shadowOf(other).receiveResult(login.intent, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        assertTrue(People.until(() -> "Meera Das".equals(other.userNameTv.getText().toString())));
    }

    @Test
    public void aMaleAccountIsSentToTheSignInForAnotherUsersProfile() {
        MyProfileActivity me = People.me("kabir@mail.example").get();
        OtherUserProfileActivity other = People.start(OtherUserProfileActivity.class,
                new Intent(me, OtherUserProfileActivity.class).putExtra("public_profile_id", 5)).get();
        // The plain started-activity queue is read here, not the for-result one, because the
        // redirect is checked as an ordinary start.
        Intent login = shadowOf(other).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // An empty name shows the other user's profile never loaded.
        assertEquals("", other.userNameTv.getText().toString());
    }
}
