/*
 * Sends one push of each type the app handles through Push.receive and checks the notification
 * posted for it: its channel, picture, action titles and, above all, what its content intent
 * opens. Most taps are checked without running them, by reading the pending intent's saved
 * intents. Where a tap goes through GcmNotificationBroadcastReceiver, the test presses it and
 * reads the activity that was started. A few steps go on to build the opened screen, to see click
 * tracking reach the backend's events and the hidden-post screen start the dialer, and to check
 * that a carousel arrow leaves the other rich notification shown.
 */
package com.valrara.popxo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.valrara.popxo.BirthDayGifActivity;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.MyHoroscopeActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.chat.ChatActivity;
import com.valrara.popxo.community.AnswerActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;
import com.valrara.popxo.gcmhandler.notification.CarouselBroadcardReciever;
import com.valrara.popxo.stopword.PosthiddenActivity;
import com.valrara.popxo.user.FollowFollowingActivity;
import com.valrara.popxo.user.MyProfileActivity;
import com.valrara.popxo.user.PostActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Pushes of each kind the app handles: the notification it shows and the screen a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * NotificationButtonsTest checks its send_to_story and extra_story_url extras against this as
     * well.
     */
    static final String STORY_URL = "https://www.app.example/2026/11/summer-skincare-routine";

    /**
     * Starts the backend once for the class, before any push is received.
     */
    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    /**
     * Sends a story-shaped push with the given type and title. Every call uses story id 5101 and
     * STORY_URL, so a test that needs a second story builds that story's data itself.
     */
    static void story(String type, String title) {
        Push.receive(Push.data("type", type, "title", title, "alert", "The 5-step summer skincare routine that actually works",
                "story_url", STORY_URL, "story_id", "5101", "track_entity_id", "5101", "sound", "default", "category", "Beauty",
                "author_name", "Riya Sen", "notification_image", "https://img-static.example/images/stories/5101.png"));
    }

    @Test
    public void contentPushesOpenTheirScreensOverHome() {
        story("story", "New story");
        Notification story = Push.titled("New story");
        // Story notifications post on channel POPxo_01 and carry a big picture loaded from
        // notification_image; Share is action 0 and Save is action 1.
        assertEquals("POPxo_01", story.getChannelId());
        assertNotNull("the story's picture from the stand-in", story.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Share", story.actions[0].title.toString());
        assertEquals("Save", story.actions[1].title.toString());
        // The content intent is a two-entry task stack, with MainActivity on the Home fragment
        // under the story detail, so Back from the story lands on home.
        Intent[] stack = Push.stack(story.contentIntent);
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals("Home", stack[0].getStringExtra("fragment_type"));
        assertEquals(StoryCardDetailActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals(STORY_URL, stack[1].getStringExtra("extra_story_url"));

        // An unrecognised type that carries story fields still opens the story detail.
        story("editors_note", "Unknown kind");
        Push.assertOpens(StoryCardDetailActivity.class, Push.titled("Unknown kind").contentIntent);

        // The horoscope text comes as a JSON string inside activity_data, not as top-level keys.
        Push.receive(Push.data("type", "horoscope", "title", "Your stars", "alert", "A good day",
                "activity_data", "{\"card_summary_text\":\"Leo today\",\"horoscope_text\":\"A good day to start something new.\"}"));
        Push.assertOpens(MyHoroscopeActivity.class, Push.titled("Your stars").contentIntent);

        Push.receive(Push.data("type", "badge", "title", "New badge", "alert", "You earned First Answer",
                "activity_data", "{\"badge_icon_path\":\"https://assets.app.example/images/badges/first_answer.png\"}"));
        Notification badge = Push.titled("New badge");
        // Badge pushes use an expanded layout of their own and open MainActivity.
        assertNotNull("the badge's own expanded view", badge.bigContentView);
        Push.assertOpens(MainActivity.class, badge.contentIntent);
        // The screen a tap opens reports the click to the event stream.
        Push.freshEventStream();
        // Building MainActivity from the tap's intent must post a Notification Clicked event whose
        // details give the type badge; the 21-second idle lets the newly started stream send
        // before the backend is polled.
        Robolectric.buildActivity(MainActivity.class, Push.target(badge.contentIntent)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(SignIn.idleUntil(() -> !Push.events("Notification Clicked").isEmpty(), 15));
        assertEquals("badge", Push.events("Notification Clicked").get(0).optJSONObject("details").optString("notification_type"));

        Push.receive(Push.data("type", "user_unsuspended", "title", "Welcome back",
                "activity_data", "{\"android_push_description_line_1\":\"Welcome back\",\"android_push_description_line_2_aggregated\":\"Your account is active again.\"}"));
        Push.assertOpens(MainActivity.class, Push.titled("Welcome back").contentIntent);

        // A push with no type but a package_name opens that activity directly, and the keys of
        // activity_data arrive as its extras, here wishHeading.
        Push.receive(Push.data("title", "Happy birthday", "alert", "A wish for you", "package_name", BirthDayGifActivity.class.getName(),
                "activity_data", "{\"wishHeading\":\"Happy birthday, Asha!\",\"gif_url\":\"https://assets.app.example/images/cake.gif\"}"));
        Notification none = Push.titled("Happy birthday");
        Push.assertOpens(BirthDayGifActivity.class, none.contentIntent);
        assertEquals("Happy birthday, Asha!", Push.target(none.contentIntent).getStringExtra("wishHeading"));
    }

    @Test
    public void communityPushesOpenTheirScreensOverHome() {
        // The person cleared the grouped notification of earlier activity, as the system reports a swipe.
        new GcmNotificationBroadcastReceiver().onReceive(Push.app(),
                new Intent(Push.app(), GcmNotificationBroadcastReceiver.class).setAction("notification_cancelled").putExtra("notification_id", 1));
        // With the earlier group cleared, the receiver must start the question detail for this
        // tap, turning redirect_to_when_clicked_entity_id 3101 into an int question_id.
        Push.receive(Push.data("type", "activity", "title", "Answered", "activity_data",
                "{\"action_type\":\"someone_answered_to_my_question\",\"android_push_description_line_1\":\"Meera answered\","
                        + "\"android_push_description_line_2_aggregated\":\"Meera answered your question\",\"redirect_to_when_clicked_entity_id\":3101,\"action_id\":1}"));
        // press checks that the content intent targets the receiver, delivers it and idles;
        // Push.started then takes the next started activity.
        Push.press(Push.titled("Answered").contentIntent, new GcmNotificationBroadcastReceiver());
        Intent question = Push.started();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(3101, question.getIntExtra("question_id", 0));

        // Two activity pushes in a row are grouped; a tap opens the notifications list of "Me".
        Push.receive(Push.data("type", "activity", "title", "Liked", "activity_data",
                "{\"action_type\":\"someone_liked_my_question\",\"android_push_description_line_1\":\"Ananya liked\","
                        + "\"android_push_description_line_2_aggregated\":\"Ananya liked your question\",\"redirect_to_when_clicked_entity_id\":3101}"));
        Push.receive(Push.data("type", "activity", "title", "Followed", "activity_data",
                "{\"action_type\":\"someone_followed_me\",\"android_push_description_line_1\":\"Meera follows you\","
                        + "\"android_push_description_line_2_aggregated\":\"Meera started following you\"}"));
        // The group is found by the title of its latest push, and the sub-type extra is compared
        // with the app's own Notifications string resource.
        Notification grouped = Push.titled("Followed");
        Push.press(grouped.contentIntent, new GcmNotificationBroadcastReceiver());
        Intent list = Push.started();
        assertEquals(MyProfileActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(Push.app().getString(R.string.Notifications), list.getStringExtra("fragment_sub_type"));

        // A question push opens the question detail with entity_id 3102 as an int question_id, and
        // its Answer action opens AnswerActivity directly instead of going through the receiver.
        Push.receive(Push.data("type", "question", "title", "Question of the day", "alert", "Which sunscreen?", "entity_id", "3102",
                "category", "Beauty", "sound", "default"));
        Notification q = Push.titled("Question of the day");
        Push.assertOpens(QuestionDetailActivity.class, q.contentIntent);
        assertEquals(3102, Push.target(q.contentIntent).getIntExtra("question_id", 0));
        assertEquals("Answer", q.actions[0].title.toString());
        Push.assertOpens(AnswerActivity.class, q.actions[0].actionIntent);

        Push.receive(Push.data("type", "followers", "title", "New follower", "activity_data",
                "{\"actor_image_url\":\"https://assets.app.example/images/users/5.png\",\"android_push_description_line_1\":\"Meera follows you\"}"));
        Push.assertOpens(FollowFollowingActivity.class, Push.titled("New follower").contentIntent);

        // A review_status push whose status is disapproved opens PosthiddenActivity.
        Push.receive(Push.data("type", "review_status", "status", "disapproved", "title", "Post hidden", "alert", "Your answer was hidden", "sound", "default"));
        Push.assertOpens(PosthiddenActivity.class, Push.titled("Post hidden").contentIntent);
        Activity hidden = Robolectric.buildActivity(PosthiddenActivity.class, Push.target(Push.titled("Post hidden").contentIntent)).setup().get();
        // Drains the activities queued by earlier presses, so Push.started sees only what the
        // helpline button starts.
        while (shadowOf(Push.app()).getNextStartedActivity() != null) {
            // what the pushes before started is behind us
        }
        // Without the call permission, the button must start ACTION_DIAL on tel:1091, checked as
        // one string of action and data.
        hidden.findViewById(R.id.womenHelpLine).performClick(); // the call permission was never granted
        Intent dial = Push.started();
        assertEquals(Intent.ACTION_DIAL + " tel:1091", dial.getAction() + " " + dial.getDataString());

        Push.receive(Push.data("type", "poll_user_voted_closed", "title", "Poll closed", "activity_data",
                "{\"android_push_description_line_1\":\"Your poll closed\",\"android_push_description_line_2_aggregated\":\"See who won\"}"));
        // A closed-poll push opens PostActivity.
        Push.assertOpens(PostActivity.class, Push.titled("Poll closed").contentIntent);

        // Chat pushes carry the conversation inside activity_data, and the receiver must pass
        // conversation_id on as ChatActivity's channel_id extra.
        Push.receive(Push.data("type", "message", "title", "Meera", "sound", "default", "activity_data",
                "{\"user\":{\"id\":5,\"name\":\"Meera Das\",\"profile_image\":\"https://assets.app.example/images/users/5.png\"},"
                        + "\"message\":\"See you at 6?\",\"conversation_id\":\"c-5-10\"}"));
        Push.press(Push.titled("Meera").contentIntent, new GcmNotificationBroadcastReceiver());
        Intent chat = Push.started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c-5-10", chat.getStringExtra("channel_id"));

    }

    @Test
    public void cleverTapPushesAndTheCarouselArrows() {
        // Clever tap pushes take their title from nt, their text from nm and a picture from
        // wzrk_bp, and open package_name with activity_data's keys as extras, here fragment_type
        // Shop.
        Push.receive(Push.data("type", "clever_tap", "nt", "Summer sale", "nm", "Up to 50% off", "sound", "default",
                "wzrk_bp", "https://img-static.example/images/campaigns/sale.png", "wzrk_id", "1700_1",
                "package_name", MainActivity.class.getName(), "activity_data", "{\"fragment_type\":\"Shop\"}"));
        Notification single = Push.titled("Summer sale");
        assertNotNull("the rich push's own expanded view", single.bigContentView);
        assertEquals("Shop", Push.target(single.contentIntent).getStringExtra("fragment_type"));

        Push.receive(Push.data("type", "clever_tap", "nt", "New videos", "nm", "Watch now", "sound", "default",
                "wzrk_bp", "https://img-static.example/images/campaigns/videos.png", "wzrk_id", "1701_1",
                "package_name", MainActivity.class.getName(), "activity_data", "{\"fragment_type\":\"Watch\"}"));
        Notification carousel = Push.titled("New videos");
        assertNotNull(carousel.bigContentView);
        // clickOf inflates the carousel's expanded view, clicks the right arrow and wraps the
        // broadcast that click sends as a pending intent, which press then hands to
        // CarouselBroadcardReciever.
        Push.press(Push.clickOf(carousel.bigContentView, R.id.right_arrow), new CarouselBroadcardReciever());
        // After the arrow is handled, the earlier Summer sale notification must still be shown.
        assertTrue(Push.shown().contains(Push.titled("Summer sale")));

        // A deeplink push must open an ACTION_VIEW intent on the URL in wzrk_dl instead of a named
        // screen.
        Push.receive(Push.data("type", "clever_tap_deeplink", "nt", "Read this", "nm", "A story for you", "sound", "default",
                "wzrk_dl", STORY_URL));
        Intent open = Push.target(Push.titled("Read this").contentIntent);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(STORY_URL, open.getDataString());
    }
}
