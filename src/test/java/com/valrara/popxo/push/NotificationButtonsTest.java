/*
 * Tests the action buttons on push notifications. Save on a story or on the question of the day
 * must record it on the backend for the signed-in user and remove the notification. Each
 * notification's buttons must carry its own entity's id, and Save while signed out must pass
 * through the login screen before the story opens. Buttons are pressed by handing their broadcast
 * intent to GcmNotificationBroadcastReceiver, and saved() checks the outcome by reading the
 * backend's saved list over HTTP with the current auth token.
 */
package com.valrara.popxo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The buttons of a notification: Save (a story, the question of the day) and Share. */
@RunWith(RobolectricTestRunner.class)
public class NotificationButtonsTest {

    /**
     * Starts the backend once for the class, before any test pushes or reads.
     */
    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    /** What the stand-in lists as saved by the signed-in user. */
    static String saved() {
        // Fetches up to 100 saved items with the auth token URL-encoded and returns the raw JSON,
        // which tests search for an id substring. Any failure becomes an AssertionError, so a
        // polling caller fails instead of skipping.
        try (InputStream in = new URL("https://api.app.example/api/v10/user_stories?limit=100&auth_token="
                + URLEncoder.encode(AuthenticationManager.getAuthenticationToken(Push.app()), "UTF-8")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void savingAStoryFromItsNotificationKeepsItAndClearsTheNotification() {
        SignIn.as("asha@mail.example");
        PushTest.story("story", "Worth saving");
        Notification n = Push.titled("Worth saving");
        // The story must not be saved beforehand, so the later check shows the press saved it;
        // actions[1] is the Save button.
        assertTrue(!saved().contains("\"id\":\"5101\""));
        Push.press(n.actions[1].actionIntent, new GcmNotificationBroadcastReceiver());
        assertTrue(SignIn.idleUntil(() -> saved().contains("\"id\":\"5101\""), 15));
        // The notification must also go away, polled with a shorter limit of 5.
        assertTrue(SignIn.idleUntil(() -> !Push.shown().contains(n), 5));
    }

    @Test
    public void eachStoryNotificationSavesItsOwnStory() {
        SignIn.as("asha@mail.example");
        PushTest.story("story", "First story");
        // A second story, id 5103, is shown beside the first, whose id is 5101.
        Push.receive(Push.data("type", "story", "title", "Second story", "alert", "How to talk about money before you move in together",
                "story_url", "https://www.app.example/2026/11/money-talk", "story_id", "5103", "track_entity_id", "5103",
                "sound", "default", "category", "Relationships", "author_name", "Dr. Kavya Iyer"));
        Notification first = Push.titled("First story");
        // Pressing Save on the second notification must save only 5103, leaving 5101 unsaved and
        // the first notification still shown.
        Push.press(Push.titled("Second story").actions[1].actionIntent, new GcmNotificationBroadcastReceiver());
        assertTrue(SignIn.idleUntil(() -> saved().contains("\"id\":\"5103\""), 15));
        assertTrue(!saved().contains("\"id\":\"5101\"") && Push.shown().contains(first));
    }

    @Test
    public void savingWhileSignedOutAsksToSignInThenOpensTheStory() {
        // No sign-in comes first, so the receiver must send the press to home with the story URL
        // under send_to_story.
        PushTest.story("story", "Sign in to save");
        Push.press(Push.titled("Sign in to save").actions[1].actionIntent, new GcmNotificationBroadcastReceiver());
        Intent toHome = Push.started();
        assertEquals(PushTest.STORY_URL, toHome.getStringExtra("send_to_story"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
        // Home must ask for login for a result, with the intent marked by screen_type save.
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("save", login.intent.getStringExtra("screen_type"));
        LoginActivity prompt = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        // Signing in on the prompt and then delivering RESULT_OK to home plays the login screen's
        // return; home must then open the story detail with the same URL.
        SignIn.from(prompt, "asha@mail.example");
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        SignIn.idle();
        Intent story = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryCardDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(PushTest.STORY_URL, story.getStringExtra("extra_story_url"));
    }

    @Test
    public void eachQuestionNotificationsAnswerOpensItsOwnQuestion() {
        SignIn.as("asha@mail.example");
        Push.receive(Push.data("type", "question", "title", "First question", "alert", "Which sunscreen?", "entity_id", "3102",
                "category", "Beauty", "sound", "default"));
        Push.receive(Push.data("type", "question", "title", "Second question", "alert", "Moving in together?", "entity_id", "3101",
                "category", "Relationships", "sound", "default"));
        // actions[0] of a question notification is the answer button, and its target must carry
        // that notification's own entity id as an int question_id, so 3102 and 3101 are neither
        // swapped nor shared.
        assertEquals(3102, Push.target(Push.titled("First question").actions[0].actionIntent).getIntExtra("question_id", 0));
        assertEquals(3101, Push.target(Push.titled("Second question").actions[0].actionIntent).getIntExtra("question_id", 0));
    }

    @Test
    public void savingTheQuestionOfTheDayKeepsIt() {
        SignIn.as("asha@mail.example");
        Push.receive(Push.data("type", "question", "title", "Today's question", "alert", "Which sunscreen?", "entity_id", "3102",
                "category", "Beauty", "sound", "default"));
        Notification n = Push.titled("Today's question");
        // Question notifications also put Save second, and pressing it must store question 3102 in
        // the same saved list that holds stories.
        assertEquals("Save", n.actions[1].title.toString());
        Push.press(n.actions[1].actionIntent, new GcmNotificationBroadcastReceiver());
        assertTrue(SignIn.idleUntil(() -> saved().contains("\"id\":\"3102\""), 15));
        assertTrue(SignIn.idleUntil(() -> !Push.shown().contains(n), 5));
    }
}
