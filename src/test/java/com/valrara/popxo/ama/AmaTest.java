/*
 * Drives the app's Ask-Me-Anything screens under Robolectric against one backend started for the
 * whole class. Each test opens a topic page for one of the backend's accounts, acts through the
 * screens' own buttons, and then checks two things: the text the page renders and the backend's
 * records, read through AmaApi or an authenticated GET. Backend-side events such as a host's
 * answer are written straight to the store. The page then picks them up either when its controller
 * is paused and resumed or when a push message is delivered to the app's messaging service. The
 * private helpers at the end find topic pages, answer rows, feed cards and pending questions.
 */
package com.valrara.popxo.ama;

import static com.valrara.popxo.community.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.valrara.backend.AmaApi;
import com.valrara.popxo.ContentGuidelinesActivity;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.Screens;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.gcmhandler.CustomGcmListenerService;
import com.valrara.popxo.stopword.HowtogethelpActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The qualifiers give a 400dp-wide, 2400dp-tall screen, so feeds and answer lists lay out many
 * more rows at once than a phone-sized default would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AmaTest {
    /**
     * The open topic that most tests ask into; "6102" is used below as a topic the backend holds
     * as ended.
     */
    private static final String PCOS = "6101";

    /**
     * The backend is shared by every test in the class and keeps what earlier tests added. For
     * that reason, tests find rows by a question text of their own and read counts relative to the
     * backend's current value.
     */
    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    @Before
    public void device() {
        // Runs before each test, ahead of the permission grant below.
        Screens.device();
        // Normal permissions the manifest asks for are granted at install.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Hangout feed → the AMA card → its page; "Ask Me Anything" → a question; the host answers; the page shows both. */
    @Test
    public void questionAskedFromTheCardAppearsOnTheTopicPageOnceTheHostAnswers() throws Exception {
        Activity home = home("asha@mail.example");
        // The AMA card is listed in the hangout feed, not the default one.
        click(home, R.id.trending_toolbar_hangout);
        // Waits for the feed to load, then scrolls through it until a laid-out card shows this
        // title; the test fails if no card does.
        View card = scrollTo(home, "Ask me anything about PCOS");
        card.performClick();
        // The card's click queues the topic page's intent. The controller is kept so the page can
        // later be paused and resumed to reload.
        ActivityController<?> topic = start(next(home));
        Activity page = (Activity) topic.get();
        // The host's name shows only once the topic has loaded from the backend.
        assertTrue(waitFor(() -> texts(page).contains("Dr. Kavya Iyer")));

        // The footer's right-hand action is "Ask". It starts the ask screen for a result, so
        // nextForResult is read rather than next.
        click(page.findViewById(R.id.ama_feeds_footer), R.id.feeds_footer_counter_right_action);
        Activity ask = open(nextForResult(page).intent);
        // Tapping the footer text starts the content guidelines; the check below reads that
        // intent, and the ask screen stays in use.
        click(ask, R.id.ama_footerText);
        assertEquals(ContentGuidelinesActivity.class.getName(), next(ask).getComponent().getClassName());
        String question = "Can PCOS go away after losing weight?";
        ((EditText) ask.findViewById(R.id.edittext)).setText(question);
        click(ask, R.id.ama_submitBtn);
        // The ask screen closes only after the backend has taken the question.
        assertTrue(waitFor(ask::isFinishing));
        // The question is held as pending. Its answer_text carries the question, and its
        // answerer_id must be the signed-in user's id.
        JSONObject kept = pending(question);
        assertEquals(AuthenticationManager.getUserId(page), kept.getString("answerer_id"));

        // The host's answer is published directly on the store, not through the app.
        AmaApi.hostAnswer(store(), kept.getString("answer_id"), "It can get milder; it rarely goes away.");
        // The test relies on the page reloading on resume, since nothing else tells it about the
        // new answer.
        topic.pause().resume();
        assertTrue(waitFor(() -> texts(page).contains(question) && texts(page).contains("It can get milder; it rarely goes away.")));
    }

    /** A published answer's comment count → its comments; the pen → a comment; back on the comments, it is listed. */
    @Test
    public void commentOnAnAnswerAppearsOnItsCommentPage() throws Exception {
        String question = "Is spearmint tea worth trying for PCOS?";
        // ask returns the new question's id, and hostAnswer publishes an answer to it, so the
        // answer is already live when the page first loads.
        AmaApi.hostAnswer(store(), AmaApi.ask(store(), PCOS, 5, question), "Some small studies say so.");
        Activity page = topicPage("asha@mail.example", PCOS);
        View answer = row(list(page), question);
        assertEquals(View.GONE, answer.findViewById(R.id.header_reportbtn).getVisibility()); // only moderators may hide
        // The answer's comment count opens that answer's comments page.
        click(answer, R.id.comment_on_answer_count);
        ActivityController<?> comments = start(next(page));
        Activity commentPage = (Activity) comments.get();
        assertTrue(waitFor(() -> texts(commentPage).contains("Some small studies say so.")));

        // The pen in the comments page's menu opens the screen for writing a comment.
        click(commentPage, R.id.menu_question_detail);
        Activity write = open(next(commentPage));
        ((EditText) write.findViewById(R.id.edittext)).setText("Thank you, trying it this month!");
        click(write, R.id.submitBtn);
        assertTrue(waitFor(write::isFinishing));
        // The comments page is paused and resumed so it fetches its list again and the new comment
        // can appear.
        comments.pause().resume();
        assertTrue(waitFor(() -> texts(commentPage).contains("Thank you, trying it this month!")));
    }

    /** An ended AMA's card offers no "ask", and the backend refuses a question sent to it anyway. */
    @Test
    public void endedAmaTakesNoQuestion() throws Exception {
        // The topic with id "6102" is ended on the backend.
        Activity page = topicPage("asha@mail.example", "6102");
        View ask = page.findViewById(R.id.ama_feeds_footer).findViewById(R.id.feeds_footer_counter_right_action);
        // The ask action on an ended topic is hidden, not just disabled.
        assertEquals(View.GONE, ask.getVisibility());

        // Opening the ask screen directly with the ended topic's id gets past the hidden button,
        // so the backend's own refusal can be checked.
        Activity screen = open(new Intent(page, AskMeAnythingActivity.class).putExtra("ama_id", "6102"));
        ((EditText) screen.findViewById(R.id.edittext)).setText("Is it too late to ask?");
        click(screen, R.id.ama_submitBtn);
        assertTrue(waitFor(() -> "This AMA has ended".equals(ShadowToast.getTextOfLatestToast())));
        // On refusal the screen stays open, keeping the text.
        assertFalse(screen.isFinishing());
        // The refused text must not be stored as a pending question.
        assertEquals(0, AmaApi.pending(store()).stream().filter(q -> q.optString("answer_text").equals("Is it too late to ask?")).count());
    }

    /** A blank question is refused on the screen; one with a stop-word is held and the writer is asked whether she needs help. */
    @Test
    public void blankQuestionIsRefusedAndStopWordOffersHelp() throws Exception {
        Activity page = topicPage("asha@mail.example", PCOS);
        Activity ask = open(new Intent(page, AskMeAnythingActivity.class).putExtra("ama_id", PCOS));
        ((EditText) ask.findViewById(R.id.edittext)).setText("   ");
        click(ask, R.id.ama_submitBtn);
        // The toast is read straight after the click, with no wait for the backend, so the blank
        // refusal comes from the screen itself.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("blank"));

        String text = "PCOS pain makes me want to die some days";
        ((EditText) ask.findViewById(R.id.edittext)).setText(text);
        click(ask, R.id.ama_submitBtn);
        // A question with a stop-word brings up a CustomDialog asking whether the writer needs
        // help; its OK button accepts.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog));
        ((CustomDialog) ShadowDialog.getLatestDialog()).okBtn.performClick();
        assertTrue(waitFor(ask::isFinishing));
        // Accepting closes the ask screen and starts the help screen.
        assertEquals(HowtogethelpActivity.class.getName(), next(ask).getComponent().getClassName());
        // The held question is not stored as pending.
        assertEquals(0, AmaApi.pending(store()).stream().filter(q -> q.optString("answer_text").equals(text)).count());
    }

    /** Like and save on the topic's footer, and like on an answer, change their state on the backend and their counts; share hands on a link. */
    @Test
    public void likeAndSaveChangeTheTopicAndLikeAnAnswer() throws Exception {
        String question = "Does PCOS affect the skin?";
        // The question and its published answer are created in this test, so the answer starts
        // with no likes.
        String id = AmaApi.ask(store(), PCOS, 5, question);
        AmaApi.hostAnswer(store(), id, "Often, yes: acne is common.");
        Activity page = topicPage("zoya@mail.example", PCOS);
        View footer = page.findViewById(R.id.ama_feeds_footer);
        // The expected like text is built from the backend's current count. For example, with 12
        // likes stored the footer must show "13 Likes" after the like and "12 Likes" after the
        // second click.
        int likes = get("ama_topics/" + PCOS).getInt("likes_count");
        click(footer, R.id.feedsfooter_action_like);
        assertTrue(waitFor(() -> texts(footer).contains((likes + 1) + " Likes")));
        click(footer, R.id.feedsfooter_action_save);
        assertTrue(waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast())));
        // After both clicks, the topic as the signed-in user reads it must carry is_liked 1 and
        // is_saved 1.
        JSONObject t = get("ama_topics/" + PCOS);
        assertEquals(1, t.getInt("is_liked"));
        assertEquals(1, t.getInt("is_saved"));
        // A second like click withdraws the like on the footer and on the backend.
        click(footer, R.id.feedsfooter_action_like);
        assertTrue(waitFor(() -> texts(footer).contains(likes + " Likes")));
        assertEquals(0, get("ama_topics/" + PCOS).getInt("is_liked"));
        click(footer, R.id.feedsfooter_action_share);
        // Share must hand on text that carries an https link.
        assertTrue(shared(page).contains("https://"));

        // The row is looked up again for each check, because a RecyclerView may rebind or replace
        // a row's view after an update.
        click(row(list(page), question), R.id.like_answer_action);
        assertTrue(waitFor(() -> texts(row(list(page), question)).contains("1 like")));
        assertTrue(texts(row(list(page), question)).contains("Liked"));
        assertEquals(1, get("ama_answers/" + id).getInt("is_liked"));
    }

    /** The moderator's menu on an answer hides it; after a refresh it is gone from the topic page. */
    @Test
    public void moderatorHidesAnAnswer() throws Exception {
        String question = "My friend says PCOS is contagious, true?";
        AmaApi.hostAnswer(store(), AmaApi.ask(store(), PCOS, 6, question), "No, it is not.");
        // Signs in through the sign-in prompt as the moderator account, whose answer headers show
        // the report button.
        SignIn.as("mod@mail.example");
        // The topic page is opened directly, and its controller is kept for the reload after
        // hiding.
        ActivityController<?> topic = start(new Intent(RuntimeEnvironment.getApplication(), AmaDetailActivity.class).putExtra("ama_id", PCOS));
        Activity page = (Activity) topic.get();
        assertTrue(waitFor(() -> texts(page).contains(question)));
        click(row(list(page), question).findViewById(R.id.ama_answer_header), R.id.header_reportbtn);
        // Picks "Hide Question" from the menu that the report button opened.
        menu("Hide Question");
        assertTrue(waitFor(() -> "Hide successfully. Please pull to refresh".equals(ShadowToast.getTextOfLatestToast())));
        topic.pause().resume();
        // After the reload the hidden question is gone, while the topic itself (checked next)
        // still shows.
        assertTrue(waitFor(() -> !texts(page).contains(question)));
        assertTrue(texts(page).contains("Ask me anything about PCOS"));
    }

    /** A message on the topic's channel (the host answered someone's question) reaches the open page without a reload. */
    @Test
    public void topicMessageUpdatesTheOpenPage() throws Exception {
        Activity page = topicPage("asha@mail.example", PCOS);
        String question = "Which blood tests confirm PCOS?";
        // hostAnswer returns the push it would send: "to" names the topic's channel, and "data"
        // holds the message fields.
        JSONObject push = AmaApi.hostAnswer(store(), AmaApi.ask(store(), PCOS, 9, question), "Hormone levels, plus an ultrasound.");
        // The page loaded before the answer existed, so it must not show it yet.
        assertFalse(texts(page).contains(question));

        // Builds the message the way FCM delivers one: "from" is the channel, and each data field
        // is a string extra.
        Bundle message = new Bundle();
        message.putString("from", push.getString("to"));
        JSONObject data = push.getJSONObject("data");
        for (Iterator<String> k = data.keys(); k.hasNext(); ) {
            String key = k.next();
            message.putString(key, data.getString(key));
        }
        // The message goes straight to the app's messaging service, which Robolectric creates.
        Robolectric.buildService(CustomGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // A single idle runs what the service posted to the main looper. There is no pause or
        // resume, so the new text can only have come from the message.
        SignIn.idle();
        assertTrue(texts(page).contains(question));
        assertTrue(texts(page).contains("Hormone levels, plus an ultrasound."));
        assertEquals("Dr. Kavya Iyer answered a question", ShadowToast.getTextOfLatestToast());
    }

    // ---- steps ----

    private static Activity topicPage(String email, String id) throws Exception {
        home(email);
        // Any topic id works here. The wait below matches only the prefix of the title, which
        // appears once the topic has loaded.
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), AmaDetailActivity.class).putExtra("ama_id", id));
        assertTrue(waitFor(() -> texts(page).contains("Ask me anything about")));
        return page;
    }

    private static ActivityController<?> start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. Its class is loaded by name, so a missing
        // class ends in ClassNotFoundException.
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Runs what setup posted to the main looper before the caller reads the screen.
        SignIn.idle();
        return c;
    }

    private static ViewGroup list(Activity page) {
        // The topic page's list of answers, which row searches by question text.
        return page.findViewById(R.id.activity_ama_detail_rc);
    }

    /** Scrolls the shown feed until a card shows the text (waiting for the feed to load); returns that card. */
    public static View scrollTo(Activity home, String text) {
        // The one-element array lets the lambda keep the card it found while returning only
        // whether it found one.
        View[] card = new View[1];
        assertTrue("no card shows \"" + text + "\"", waitFor(() -> (card[0] = find(home.findViewById(R.id.fragment_trending_rv_trending_cards), text)) != null));
        return card[0];
    }

    private static View find(RecyclerView rv, String text) {
        // Stops at once and returns null if the list is missing or has no adapter yet. That makes
        // the caller's waitFor try again while the feed is still loading.
        for (int i = 0; rv != null && rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            // Measuring and laying the list out at its current size makes the scroll take effect
            // now, without waiting for a frame. Each position costs one layout pass.
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            // Every child attached after the layout is searched, so the card may be any visible
            // row, not only the one scrolled to.
            for (int j = 0; j < rv.getChildCount(); j++) if (texts(rv.getChildAt(j)).contains(text)) return rv.getChildAt(j);
        }
        return null;
    }

    private static JSONObject pending(String text) throws Exception {
        // Returns the first pending question whose answer_text matches exactly; otherwise the test
        // fails with the text named.
        for (JSONObject q : AmaApi.pending(store())) if (q.getString("answer_text").equals(text)) return q;
        throw new AssertionError("the backend keeps no question \"" + text + "\"");
    }

    /** A topic or answer (path under /api/v12/) as the signed-in user's app reads it from the backend. */
    private static JSONObject get(String path) throws Exception {
        // The signed-in user's token is sent as the auth_token query parameter.
        String token = AuthenticationManager.getAuthenticationToken(RuntimeEnvironment.getApplication());
        try (InputStream in = new URL("https://api.brand.example/api/v12/" + path + "?auth_token=" + token).openStream()) {
            // The whole body is read as UTF-8 and parsed as one JSON object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
