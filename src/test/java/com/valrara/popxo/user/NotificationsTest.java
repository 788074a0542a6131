/*
 * Covers the notifications tab of the Me screen. A like of an answer shows as a notification whose
 * tap opens that answer. An earned-badge notification leads to the badges list, then the badge
 * dialog, then the link behind the dialog's button. Each test first creates the triggering
 * activity as other accounts through People.http. It then opens the app as the receiving user,
 * moves the pager to tab index 2 and waits for the text in the feed.
 */
package com.valrara.popxo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrara.popxo.R;
import com.valrara.popxo.community.CommentDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @BeforeClass
    public static void backend() {
        People.backend();
    }

    @Test
    public void aLikeOfMyAnswerIsNotifiedAndOpensTheAnswer() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        JSONObject zoya = People.signInElsewhere("zoya@mail.example");
        JSONObject answer = new JSONObject(People.http("POST", "/api/v3/answers", asha.getString("auth_token"),
                "answer_text=Tell+her+what+you+noticed%2C+kindly.&is_anonymous=0&entity_id=3101&entity_type=question"));
        int answerId = answer.getInt("answer_id");
        // A second account likes the author's answer, which should produce the notification the
        // author then sees.
        People.http("POST", "/api/v6/answer/" + answerId + "/like", zoya.getString("auth_token"), "");

        MyProfileActivity me = People.me("asha@mail.example").get();
        ((ViewPager) me.findViewById(R.id.basepost_viewpager)).setCurrentItem(2);
        RecyclerView feed = me.findViewById(R.id.notification_rv_cards);
        assertTrue(People.until(() -> People.texts(feed).contains("Zoya Shah liked your answer.")));
        // rowWith lays out each adapter position in turn and returns the first row whose texts
        // contain the phrase, or null.
        View row = People.rowWith(feed, "Zoya Shah liked your answer.");
        row.findViewById(R.id.notification_feeds_row_main).performClick();
        Intent open = shadowOf(me).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), open.getComponent().getClassName());
        // The answer id travels as a string extra, so the int is converted before comparing.
        assertEquals(String.valueOf(answerId), open.getStringExtra("answer_id"));
    }

    @Test
    public void earnedBadgesShowWithTheRestAndABadgeOpensItsDialogWhoseButtonOpensItsLink() throws Exception {
        JSONObject zoya = People.signInElsewhere("zoya@mail.example");
        // The badge API responses are checked before the app steps, so a failure below points at
        // the screens rather than at the data.
        People.http("POST", "/api/v7/questions", zoya.getString("auth_token"),
                "question_text=How+do+you+say+no+to+extra+work%3F&is_anonymous=0&category_name=relationships");
        JSONObject history = new JSONObject(People.http("GET", "/api/v4/users/badges_history", zoya.getString("auth_token"), null));
        assertTrue(history.toString().contains("Curious Cat"));
        JSONArray close = new JSONArray(People.http("GET", "/api/v3/users/badges_to_be_earned", zoya.getString("auth_token"), null));
        assertTrue(close.toString().contains("Trendsetter"));

        MyProfileActivity me = People.me("zoya@mail.example").get();
        ((ViewPager) me.findViewById(R.id.basepost_viewpager)).setCurrentItem(2);
        RecyclerView feed = me.findViewById(R.id.notification_rv_cards);
        assertTrue(People.until(() -> People.texts(feed).contains("You earned the Curious Cat badge!")));
        People.rowWith(feed, "You earned the Curious Cat badge!").performClick();
        // People.next waits for the started intent, checks its target class and builds it, so the
        // badges screen runs as a real activity.
        BadgesActivity badges = People.next(me, BadgesActivity.class).get();
        assertTrue(People.until(() -> People.texts(badges.rvBadges).contains("Curious Cat")));
        assertTrue(People.until(() -> People.texts(badges.rvBadgesClose).contains("Trendsetter")));
        // Tapping the earned badge's row starts the dialog activity for that badge.
        People.rowWith(badges.rvBadges, "Curious Cat").performClick();
        BadgesDialogActivity dialog = People.next(badges, BadgesDialogActivity.class).get();
        assertEquals("Curious Cat", dialog.title.getText().toString());
        // The dialog's bottom button starts an ACTION_VIEW intent whose data is the badge's web
        // page.
        dialog.bottomBtn.performClick();
        Intent link = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.app.example/badges/curious-cat"), link.getData());
    }
}
