package com.valrara.popxo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
        People.backend();
    }

    @Test
    public void signedOutMeAsksForTheSignInAndClosesWhenItIsCancelled() {
        ActivityController<MyProfileActivity> me = People.start(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        ShadowActivity.IntentForResult login = shadowOf(me.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("home", login.intent.getStringExtra("screen_type"));
        shadowOf(me.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(me.get().isFinishing());
    }

    @Test
    public void aMaleAccountIsSentToTheSignInForAnotherUsersProfile() {
        MyProfileActivity me = People.me("kabir@mail.example").get();
        OtherUserProfileActivity other = People.start(OtherUserProfileActivity.class,
                new Intent(me, OtherUserProfileActivity.class).putExtra("public_profile_id", 5)).get();
        Intent login = shadowOf(other).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", other.userNameTv.getText().toString());
    }
}
