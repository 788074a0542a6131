/*
 * Checks following, unfollowing, blocking, chatting and reporting from the profile screens, driven
 * through People's helpers. Each test gets accounts and tokens with signInElsewhere and sets up
 * the follows or blocks it needs with direct API calls through People.http. Only then does it open
 * a profile, follow the screens it starts and poll with People.until until the UI or the stored
 * data read by keptHas agrees. The backend is started once for the class, and tests set or clear
 * the follows they rely on themselves before opening any screen.
 */
package com.valrara.popxo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.chat.ChatActivity;
import com.valrara.popxo.chat.Member;
import com.valrara.popxo.community.OtherUserProfileActivity;
import com.valrara.popxo.customviews.FlatButton;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    /**
     * Runs once before all tests of the class, not before each.
     */
    @BeforeClass
    public static void backend() {
        People.backend();
    }

    /**
     * True when the stored "follows" data has who following the user with id whom.
     */
    static boolean follows(JSONObject who, int whom) {
        return People.keptHas("follows", who, whom);
    }


    @Test
    public void followersAndFollowingListsFollowBackAndUnfollow() throws Exception {
        JSONObject zoya = People.signInElsewhere("zoya@mail.example");
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // Zoya follows Asha so Asha's followers list has a row; Asha follows user 2, who appears
        // later as "Riya Sen" in her following list.
        People.http("POST", "/api/v9/follow_user/" + asha.getInt("id"), zoya.getString("auth_token"), "");
        People.http("POST", "/api/v9/follow_user/2", asha.getString("auth_token"), "");

        MyProfileActivity me = People.me("asha@mail.example").get();
        // Clicking before the followers count has its listener would do nothing, so the test waits
        // for the listener to be set.
        assertTrue(People.until(() -> ((TextView) me.findViewById(R.id.profile_followers)).hasOnClickListeners()));
        me.findViewById(R.id.profile_followers).performClick();
        FollowFollowingActivity lists = People.next(me, FollowFollowingActivity.class).get();
        RecyclerView followers = lists.findViewById(R.id.followers_recyclerview);
        assertTrue(People.until(() -> People.texts(followers).contains("Zoya Shah")));
        // The button in Zoya's row follows her back, which the stored follows must then show.
        People.rowWith(followers, "Zoya Shah").findViewById(R.id.follower_following_btn).performClick();
        assertTrue(People.until(() -> follows(asha, People.id(zoya))));

        ((ViewPager) lists.findViewById(R.id.basepost_viewpager)).setCurrentItem(1);
        SignIn.idle();
        RecyclerView following = lists.findViewById(R.id.following_recyclerview);
        assertTrue(People.until(() -> People.texts(following).contains("Riya Sen")));
        People.rowWith(following, "Riya Sen").findViewById(R.id.follow_btn).performClick();
        // Unfollowing drops the row from the list and the follow from the store.
        assertTrue(People.until(() -> !People.texts(following).contains("Riya Sen")));
        assertFalse(follows(asha, 2));
    }

    @Test
    public void twoUnfollowsSentTogetherEachDropTheirOwnRow() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // Asha's current follows are fetched and undone one by one, so the list holds only users
        // 2, 5 and 6 whatever earlier tests left.
        JSONObject following = new JSONObject(People.http("GET", "/api/v9/follow_user/" + People.id(asha) + "/following", asha.getString("auth_token"), null));
        for (int i = 0; i < following.getJSONArray("following").length(); i++) {
            int id = following.getJSONArray("following").getJSONObject(i).getJSONObject("follow_user").getInt("user_id");
            People.http("POST", "/api/v9/unfollow_user/" + id, asha.getString("auth_token"), "");
        }
        for (int id : new int[]{2, 5, 6}) People.http("POST", "/api/v9/follow_user/" + id, asha.getString("auth_token"), "");

        MyProfileActivity me = People.me("asha@mail.example").get();
        assertTrue(People.until(() -> ((TextView) me.findViewById(R.id.profile_following)).hasOnClickListeners()));
        me.findViewById(R.id.profile_following).performClick();
        FollowFollowingActivity lists = People.next(me, FollowFollowingActivity.class).get();
        RecyclerView list = lists.findViewById(R.id.following_recyclerview);
        assertTrue(People.until(() -> People.texts(list).contains("Ananya Bose")));
        // the loader of the first unfollow is closed with Back before the second is tapped
        People.rowWith(list, "Riya Sen").findViewById(R.id.follow_btn).performClick();
        // Back closes the first unfollow's loader dialog; the test then expects both unfollows to
        // reach the store.
        ShadowDialog.getLatestDialog().onBackPressed();
        People.rowWith(list, "Meera Das").findViewById(R.id.follow_btn).performClick();
        assertTrue(People.until(() -> !follows(asha, 2) && !follows(asha, 5)));
        // Each unfollow removes only its own row: Riya and Meera are gone while Ananya stays.
        assertTrue(People.until(() -> !People.texts(list).contains("Meera Das")));
        assertFalse(People.texts(list).contains("Riya Sen"));
        assertTrue(People.texts(list).contains("Ananya Bose"));
    }

    @Test
    public void anotherUsersProfileShowsHerPostsAndFollowsUnfollowsAndMessages() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // Asha follows user 5, "Meera Das", so the profile's button starts as "Following".
        People.http("POST", "/api/v9/follow_user/5", asha.getString("auth_token"), "");

        MyProfileActivity me = People.me("asha@mail.example").get();
        assertTrue(People.until(() -> ((TextView) me.findViewById(R.id.profile_following)).hasOnClickListeners()));
        me.findViewById(R.id.profile_following).performClick();
        FollowFollowingActivity lists = People.next(me, FollowFollowingActivity.class).get();
        RecyclerView following = lists.findViewById(R.id.following_recyclerview);
        assertTrue(People.until(() -> People.texts(following).contains("Meera Das")));
        People.rowWith(following, "Meera Das").findViewById(R.id.following_user_name).performClick();
        OtherUserProfileActivity meera = People.next(lists, OtherUserProfileActivity.class).get();
        assertTrue(People.until(() -> "Meera Das".equals(meera.userNameTv.getText().toString())));
        assertTrue(People.until(() -> People.texts(meera.findViewById(R.id.plixxo_container)).contains("How do I tell my best friend")));
        meera.filterBtn.performClick();
        PopupMenu filter = ShadowPopupMenu.getLatestPopupMenu();
        // The filter menu is driven through its listener with the item whose id is 3 (found by id,
        // not position), which switches the posts to polls.
        shadowOf(filter).getOnMenuItemClickListener().onMenuItemClick(filter.getMenu().findItem(3));
        assertEquals("Polls", meera.filterTv.getText().toString());
        assertTrue(People.until(() -> People.texts(meera.findViewById(R.id.plixxo_container)).contains("Morning person or night owl?")));
        assertFalse(People.texts(meera.findViewById(R.id.plixxo_container)).contains("How do I tell my best friend"));

        FlatButton follow = meera.followBtn;
        assertEquals("Following", follow.gettext());
        follow.performClick();
        // The button toggles on each press, and after every toggle the stored follow matches its
        // text.
        assertTrue(People.until(() -> "Follow".equals(follow.gettext())));
        assertFalse(follows(asha, 5));
        follow.performClick();
        assertTrue(People.until(() -> "Following".equals(follow.gettext())));
        assertTrue(follows(asha, 5));

        meera.chatBtn.performClick();
        ChatActivity chat = People.next(meera, ChatActivity.class).get();
        // The chat screen receives its first member as a list of Member under
        // "init-channel-member"; its first entry is Meera's id.
        assertEquals(Integer.valueOf(5), ((ArrayList<Member>) chat.getIntent().getExtras().get("init-channel-member")).get(0).getUserId());
    }

    @Test
    public void aBlockedUserIsUnblockedBeforeChattingFromHerProfile() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // Asha blocks user 3 through the API so the blocked list has a row before the settings
        // screen opens.
        People.http("POST", "/api/v6/users/block_user/3", asha.getString("auth_token"), "");

        MyProfileActivity me = People.me("asha@mail.example").get();
        me.findViewById(R.id.profile_settings).performClick();
        ManageYourAccountActivity settings = People.next(me, ManageYourAccountActivity.class).get();
        settings.findViewById(R.id.setting_blockuser).performClick();
        BlockedUserActivity blocked = People.next(settings, BlockedUserActivity.class).get();
        assertTrue(People.until(() -> People.texts(blocked.recyclerView).contains("Dr. Kavya Iyer")));
        People.rowWith(blocked.recyclerView, "Dr. Kavya Iyer").findViewById(R.id.blocked_user_name).performClick();
        OtherUserProfileActivity kavya = People.next(blocked, OtherUserProfileActivity.class).get();
        assertTrue(People.until(() -> kavya.chatBtn.hasOnClickListeners()));
        assertEquals("Gynaecologist", kavya.designationTv.getText().toString());
        kavya.chatBtn.performClick();
        // Chatting with a blocked user first shows a dialog; its OK button unblocks her, then the
        // chat screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_dialog_ver).performClick();
        assertTrue(People.until(() -> !People.keptHas("blocks", asha, 3)));
        People.next(kavya, ChatActivity.class);
    }

    @Test
    public void withNobodyFollowedTheSuggestionsOfferPeopleToFollow() throws Exception {
        JSONObject zoya = People.signInElsewhere("zoya@mail.example");
        // All of Zoya's follows are undone so her following page shows its empty state.
        JSONObject following = new JSONObject(People.http("GET", "/api/v9/follow_user/" + People.id(zoya) + "/following", zoya.getString("auth_token"), null));
        for (int i = 0; i < following.getJSONArray("following").length(); i++) {
            int id = following.getJSONArray("following").getJSONObject(i).getJSONObject("follow_user").getInt("user_id");
            People.http("POST", "/api/v9/unfollow_user/" + id, zoya.getString("auth_token"), "");
        }

        MyProfileActivity me = People.me("zoya@mail.example").get();
        assertTrue(People.until(() -> ((TextView) me.findViewById(R.id.profile_following)).hasOnClickListeners()));
        me.findViewById(R.id.profile_following).performClick();
        FollowFollowingActivity lists = People.next(me, FollowFollowingActivity.class).get();
        // The empty state lives in the page two levels above the list, not inside the list itself.
        View page = (View) lists.findViewById(R.id.following_recyclerview).getParent().getParent();
        assertTrue(People.until(() -> page.findViewById(R.id.blankstate_layout).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.blankstate_btn).performClick();
        // The empty state's button opens SuggestedUserDialog, whose rows have the same follow
        // button as the followers list.
        assertTrue(People.until(() -> ShadowDialog.getLatestDialog() instanceof SuggestedUserDialog));
        SuggestedUserDialog suggestions = (SuggestedUserDialog) ShadowDialog.getLatestDialog();
        assertTrue(People.until(() -> People.rowWith(suggestions.recyclerView, "Riya Sen") != null));
        People.rowWith(suggestions.recyclerView, "Riya Sen").findViewById(R.id.follower_following_btn).performClick();
        assertTrue(People.until(() -> follows(zoya, 2)));
        RecyclerView list = lists.findViewById(R.id.following_recyclerview);
        // Following from the dialog also adds the user to the open following list without
        // reopening it.
        assertTrue(People.until(() -> People.rowWith(list, "Riya Sen") != null));
    }

    @Test
    public void aFollowerIsReportedFromHerRow() throws Exception {
        JSONObject zoya = People.signInElsewhere("zoya@mail.example");
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // Zoya follows Asha so she is listed among Asha's followers.
        People.http("POST", "/api/v9/follow_user/" + People.id(asha), zoya.getString("auth_token"), "");

        MyProfileActivity me = People.me("asha@mail.example").get();
        assertTrue(People.until(() -> ((TextView) me.findViewById(R.id.profile_followers)).hasOnClickListeners()));
        me.findViewById(R.id.profile_followers).performClick();
        FollowFollowingActivity lists = People.next(me, FollowFollowingActivity.class).get();
        RecyclerView followers = lists.findViewById(R.id.followers_recyclerview);
        assertTrue(People.until(() -> People.rowWith(followers, "Zoya Shah") != null));
        People.rowWith(followers, "Zoya Shah").findViewById(R.id.follower_report).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The row's menu is driven through its listener with its second item by position, which
        // opens the report screen.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        ReportUserActivity report = People.next(lists, ReportUserActivity.class).get();
        // a reason of spaces only is refused by the server: the button comes back and says so
        ((TextView) report.findViewById(R.id.editText)).setText("   ");
        report.findViewById(R.id.submitBtn).performClick();
        // After the refused report the submit button's layout is shown again, a toast explains,
        // and the screen stays open.
        assertTrue(People.until(() -> report.submitBtn.buttonLayout.getVisibility() == View.VISIBLE));
        assertEquals("Could not report user, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        ((TextView) report.findViewById(R.id.editText)).setText("She sends me spam links");
        report.findViewById(R.id.submitBtn).performClick();
        assertTrue(People.until(report::isFinishing));
        // An accepted report finishes the screen, and the reason is stored among the user's
        // reports.
        assertTrue(People.kept("user").getJSONArray("reports").toString().contains("She sends me spam links"));
    }
}
