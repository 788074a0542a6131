/*
 * Verifies that the Me screen shows the follower and following counts the API reports, and that a
 * tapped interest ends up stored for the user. Two accounts sign in over HTTP and one follows the
 * other. The followed user's public profile is read straight from the API as the expected values.
 * The app is then opened as that user through the home screen's avatar.
 */
package com.valrara.popxo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @BeforeClass
    public static void backend() {
        People.backend();
    }

    @Test
    public void profileShowsTheCountsKeptAndPostsAChangedInterest() throws Exception {
        JSONObject zoya = People.signInElsewhere("zoya@mail.example");
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        People.http("POST", "/api/v9/follow_user/" + asha.getInt("id"), zoya.getString("auth_token"), "");
        JSONObject kept = new JSONObject(People.http("GET", "/api/v9/users/" + asha.getInt("id") + "/public_profile", null, null));

        MainActivity home = People.home("asha@mail.example");
        ActivityController<MyProfileActivity> screen = People.open(home, R.id.main_userimage, MyProfileActivity.class);
        MyProfileActivity me = screen.get();
        // The profile loads asynchronously, so the test waits for the followers text to fill;
        // comparing earlier would see an empty view.
        assertTrue(People.until(() -> ((TextView) me.findViewById(R.id.profile_followers)).getText().length() > 0));
        assertEquals(kept.getInt("followers_count") + " Followers", ((TextView) me.findViewById(R.id.profile_followers)).getText().toString());
        assertEquals(kept.getInt("following_count") + " Following", ((TextView) me.findViewById(R.id.profile_following)).getText().toString());

        RecyclerView interests = me.findViewById(R.id.profile_interests_list);
        // Taps the first interest row so the selection changes.
        People.row(interests, 0).findViewById(R.id.interest_tv).performClick();
        // The screen goes through its full teardown before the check, which then waits until the
        // stored user has at least one category.
        screen.pause().stop().destroy();
        assertTrue(People.until(() -> People.user("asha@mail.example").optJSONArray("user_categories").length() > 0));
    }
}
