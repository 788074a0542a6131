/*
 * End-to-end Robolectric tests for the community question screens: asking, answering, replying,
 * liking, following, reporting, hiding, deleting, moderating and the stop-word help flow, all
 * against a backend started in the same process. Tests sign in, open activities by intent, click
 * views through the Screens helpers, then check both what the screens show and the records that
 * CommunityApi reads back from store(). A click that starts a screen is followed by next or
 * nextForResult and then open. For-result screens are handed back with returnResult so the caller
 * can refresh. Several checks take the last kept entry as the newest one.
 */
package com.valrara.popxo.community;

import static com.valrara.popxo.community.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrara.backend.CommunityApi;
import com.valrara.popxo.ContentGuidelinesActivity;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoWebView;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.ImagePickerView;
import com.valrara.popxo.customviews.ImagePreviewDialog;
import com.valrara.popxo.stopword.HowtogethelpActivity;
import com.valrara.popxo.stopword.WaitingforreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The 400dp by 1400dp screen is tall, so long lists lay out more rows at once; cards() counts only
 * laid-out rows, and the row lookups search views that exist on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class QuestionsTest {
    /**
     * The ids are strings because they are put in the "question_id" extra and compared with
     * optString("id").
     */
    private static final String Q_FRIEND = "3101"; // questions.json, asked by Meera
    private static final String Q_SUNSCREEN = "3102"; // questions.json, asked by Ananya

    /**
     * The application context builds intents, resolves string resources for menu titles and
     * toasts, and looks up the signed-in user's id.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The backend is started once for the whole class, so records kept by earlier tests can still
     * be there; tests compare with a count read first, or with the last entry, rather than with
     * absolute sizes.
     */
    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    /**
     * Runs before every test.
     */
    @Before
    public void device() {
        Screens.device();
    }

    /** From the home screen's create menu: topic, text, submit; the question's page and the Hangout feed show it. */
    @Test
    public void askedQuestionAppearsOnItsPageAndInHangout() throws Exception {
        // Opening the create menu and then its ask item starts the ask screen; next(home) returns
        // that intent.
        Activity home = home("asha@mail.example");
        click(home, R.id.main_fab);
        click(home, R.id.main_fab_ask);
        Activity ask = open(next(home));
        String text = "Is it fine to text him first after a fight?";
        askQuestion(ask, text);
        // The ask screen finishing is the sign that the question was submitted; it then starts the
        // question's page, which next(ask) returns.
        assertTrue(waitFor(ask::isFinishing));

        Activity page = open(next(ask));
        assertTrue(waitFor(() -> texts(page).contains(text)));
        List<JSONObject> kept = CommunityApi.posts(store(), "question");
        JSONObject q = kept.get(kept.size() - 1);
        assertEquals(text, q.getString("question_text"));
        // "Relationships" comes from askQuestion, which taps item 2, the third entry of the
        // category list.
        assertEquals("Relationships", q.getJSONArray("category").getString(0));
        assertEquals(AuthenticationManager.getUserId(app), q.getString("asker_id"));

        // The "fragment_type" extra set to "Hangout" opens the main screen on the Hangout feed.
        Activity hangout = open(new Intent(app, MainActivity.class).putExtra("fragment_type", "Hangout"));
        assertTrue(waitFor(() -> texts(hangout).contains(text)));
    }

    @Test
    public void askingRefusesAMissingTopicAndABlankQuestion() throws Exception {
        signIn("asha@mail.example");
        // The count is read before acting, so the final check holds however many questions earlier
        // tests left behind.
        int before = CommunityApi.posts(store(), "question").size();
        Activity ask = open(new Intent(app, AskQuestionActivity.class));
        ((EditText) ask.findViewById(R.id.askedittext)).setText("Where do I start?");
        click(ask, R.id.submitBtn);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.Please_tell_us_what_the_question_is_about)));

        // This time a category is picked and the text is only spaces; the blank-question toast
        // shows that whitespace counts as empty.
        askQuestion(ask, "   ");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.question_blank)));
        // The condition is never true, so this idles for the full bound of 1; any background
        // submit gets time to finish before the checks that nothing was posted.
        SignIn.idleUntil(() -> false, 1);
        assertFalse(ask.isFinishing());
        assertEquals(before, CommunityApi.posts(store(), "question").size());
    }

    /** A question with a picked and cropped picture shows it on its page, and full size on a tap. */
    @Test
    public void questionWithAPictureShowsItFullSize() throws Exception {
        signIn("asha@mail.example");
        // Storage permission is granted first so the picker can read the chosen image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity ask = open(new Intent(app, AskQuestionActivity.class));
        click(ask, R.id.select_image_ques_btn);
        pickImage(ask, R.id.askQuestion_updateimg, Color.MAGENTA);
        // The test waits until the picker holds an image, so the submitted question carries it.
        assertTrue(waitFor(((ImagePickerView) ask.findViewById(R.id.askquestion_imgpick))::isImageAvailable));
        askQuestion(ask, "Is this colour too loud for a day wedding?");
        assertTrue(waitFor(ask::isFinishing));
        JSONObject kept = newestQuestion();
        assertTrue(kept.getJSONObject("image").getString("original_image_url").startsWith("https://"));

        Activity page = open(next(ask));
        assertTrue(waitFor(() -> texts(page).contains("too loud")));
        // The image view is looked up inside the question's own row, not anywhere on the page.
        View image = row(list(page), "too loud").findViewById(R.id.question_detail_main_imageview);
        assertTrue(image.isShown());
        image.performClick();
        SignIn.idle();
        assertTrue(dialog() instanceof ImagePreviewDialog && dialog().isShowing());
    }

    /**
     * The asker deletes her question while it has no answer; once it has one, she removes that answer,
     * and "delete" leads to making it anonymous or to asking for its deletion with a reason.
     */
    @Test
    public void askerDeletesOrAsksForDeletion() throws Exception {
        signIn("asha@mail.example");
        Activity ask = open(new Intent(app, AskQuestionActivity.class));
        askQuestion(ask, "Can I wear a saree to an office party?");
        assertTrue(waitFor(ask::isFinishing));
        String lone = newestQuestion().getString("id");
        Activity page = open(next(ask));
        assertTrue(waitFor(() -> texts(page).contains("office party")));
        // The header menu button opens the options menu; menu() picks an entry by its title.
        click(row(list(page), "office party"), R.id.header_reportbtn);
        menu(app.getString(R.string.delete_question));
        ((CustomDialog) dialog()).okBtn.performClick();
        // A deleted question stays in the kept posts with status "deleted", which is why
        // question(lone) still finds it.
        assertTrue(waitFor(() -> question(lone).optString("status").equals("deleted")));

        Activity ask2 = open(new Intent(app, AskQuestionActivity.class));
        askQuestion(ask2, "How do I say no to a second date?");
        assertTrue(waitFor(ask2::isFinishing));
        String id = newestQuestion().getString("id");
        // A second user adds two answers, so the asker's question has answers when she acts on it.
        signIn("zoya@mail.example");
        answer(questionPage(id, "second date"), "Just say it was nice but you felt no spark.");
        answer(questionPage(id, "second date"), "Be short and kind.");

        signIn("asha@mail.example");
        Activity mine = questionPage(id, "second date");
        // The asker may remove another user's answer under her own question.
        click(row(list(mine), "Be short and kind."), R.id.header_reportbtn);
        menu(app.getString(R.string.remove_answer));
        ((CustomDialog) dialog()).okBtn.performClick();
        assertTrue(waitFor(() -> CommunityApi.kept(store()).optJSONArray("removed").toString().contains("Be short and kind.")));

        // One answer is still there, so "delete" no longer deletes; it opens a screen of choices,
        // which next(mine) returns.
        click(row(list(mine), "second date"), R.id.header_reportbtn);
        menu(app.getString(R.string.delete_question));
        Activity options = open(next(mine));
        click(options, R.id.make_this_question_anonymous);
        ((CustomDialog) dialog()).okBtn.performClick();
        assertTrue(waitFor(options::isFinishing));
        // Choosing anonymous stores is_anonymous as the integer 1.
        assertEquals(1, question(id).getInt("is_anonymous"));

        // The choices screen has already finished, so it is opened again by intent with the
        // question id and the anonymous flag.
        Activity options2 = open(new Intent(app, DeleteActivity.class).putExtra("id", id).putExtra("isAnonymous", true));
        click(options2, R.id.request_menual_deletion);
        // Asking for deletion starts the reason screen for a result; its reply is handed back
        // below.
        ShadowActivity.IntentForResult started = nextForResult(options2);
        Activity reason = open(started.intent);
        ((EditText) reason.findViewById(R.id.editText)).setText("It has my ex's name in it");
        click(reason, R.id.submitBtn);
        assertTrue(waitFor(reason::isFinishing));
        // Returning the reason screen's result closes the choices screen as well.
        returnResult(options2, started, reason);
        assertTrue(options2.isFinishing());
        JSONArray requests = CommunityApi.kept(store()).getJSONArray("deletion_requests");
        JSONObject request = requests.getJSONObject(requests.length() - 1);
        assertEquals(id, request.getString("question_id"));
        assertEquals("It has my ex's name in it", request.getString("reason_text"));
    }

    /** An answer from the question's page, then a reply from the answer's reply button. */
    @Test
    public void answerAndReplyAppearUnderTheQuestion() throws Exception {
        signIn("zoya@mail.example");
        Activity page = questionPage(Q_SUNSCREEN, "Which sunscreen");
        String answer = "https://shop.sunny.in/gel has a zinc gel sunscreen that works for me.";
        answer(page, answer);
        // Started intents from loading the page are cleared, so the next one is the link tap's
        // browser intent.
        shadowOf(page).clearNextStartedActivities();
        TextView shown = row(list(page), answer).findViewById(R.id.question_text);
        // An ACTION_UP two pixels inside the text's padding lands on its first character. The
        // answer begins with the link, so the tap hits the link span.
        shown.getMovementMethod().onTouchEvent(shown, (Spannable) shown.getText(),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, shown.getTotalPaddingLeft() + 2, shown.getTotalPaddingTop() + 2, 0));
        Intent browser = next(page);
        assertEquals(POPxoWebView.class.getName(), browser.getComponent().getClassName());
        // The extra is trimmed before comparing, so surrounding whitespace does not matter.
        assertEquals("https://shop.sunny.in/gel", browser.getStringExtra("url").trim());

        click(row(list(page), answer), R.id.question_replybtn);
        // The reply button opens the answer's thread, and the thread at once starts the reply
        // writer for a result.
        Activity thread = open(next(page));
        ShadowActivity.IntentForResult write = nextForResult(thread);
        Activity reply = open(write.intent);
        String text = "Which brand, though?";
        ((EditText) reply.findViewById(R.id.ans_bottom_et)).setText(text);
        click(reply, R.id.ans_bottom_postbtn);
        assertTrue(waitFor(reply::isFinishing));
        returnResult(thread, write, reply);
        assertTrue(waitFor(() -> texts(thread).contains(text)));

        // Answers are kept under "question:<id>", and replies under "answer:<answer_id>"; this
        // first reply is at index 0.
        JSONObject answers = CommunityApi.kept(store()).getJSONObject("answers");
        JSONArray underQuestion = answers.getJSONArray("question:" + Q_SUNSCREEN);
        JSONObject kept = underQuestion.getJSONObject(underQuestion.length() - 1);
        assertEquals(answer, kept.getString("answer_text"));
        assertEquals(text, answers.getJSONArray("answer:" + kept.getInt("answer_id")).getJSONObject(0).getString("answer_text"));
    }

    /** Like and unlike change the count; share gives a link; follow on the question follows its asker. */
    @Test
    public void likeUnlikeShareAndFollowTheAsker() throws Exception {
        home("zoya@mail.example");
        String me = AuthenticationManager.getUserId(app);
        Activity page = questionPage(Q_FRIEND, "How do I tell my best friend");
        FlatButton like = row(list(page), "How do I tell my best friend").findViewById(R.id.question_likebtn);
        // Starting from the count shown makes the checks relative, whatever likes the seeded
        // question already has.
        int before = count(like);

        like.performClick();
        assertTrue(waitFor(() -> count(like) == before + 1));
        // The quotes match the whole id in the JSON array, so an id that merely contains this one
        // does not count.
        assertTrue(likers(Q_FRIEND).contains("\"" + me + "\""));
        like.performClick();
        assertTrue(waitFor(() -> count(like) == before));
        assertFalse(likers(Q_FRIEND).contains("\"" + me + "\""));

        // Earlier started intents are cleared so shared() reads the share intent.
        shadowOf(page).clearNextStartedActivities();
        click(page, R.id.normal_toolbar_share);
        assertTrue(shared(page).startsWith(app.getString(R.string.checkout_question_share) + " https://"));

        click(row(list(page), "How do I tell my best friend"), R.id.feeds_header_follow);
        assertTrue(waitFor(() -> texts(row(list(page), "How do I tell my best friend")).contains(app.getString(R.string.following))));
        // Opening the page again checks that the follow was kept and not only shown.
        Activity again = questionPage(Q_FRIEND, "How do I tell my best friend");
        assertTrue(texts(row(list(again), "How do I tell my best friend")).contains(app.getString(R.string.following)));
    }

    @Test
    public void deletingMyAnswerRemovesIt() throws Exception {
        signIn("asha@mail.example");
        Activity page = questionPage(Q_FRIEND, "How do I tell my best friend");
        String answer = "Tell her once, kindly, and then let her decide.";
        answer(page, answer);

        click(row(list(page), answer), R.id.header_reportbtn);
        menu(app.getString(R.string.delete_answer));
        ((CustomDialog) dialog()).okBtn.performClick();
        // Deleting takes the answer off the page and moves it from the kept answers into
        // "removed".
        assertTrue(waitFor(() -> !texts(page).contains(answer)));
        assertTrue(CommunityApi.kept(store()).getJSONArray("removed").toString().contains(answer));
        assertFalse(CommunityApi.kept(store()).getJSONObject("answers").toString().contains(answer));
    }

    /** Report from the question's page; hide from the Hangout feed, after which that feed leaves it out. */
    @Test
    public void reportAndHideReachTheBackend() throws Exception {
        signIn("zoya@mail.example");
        String me = AuthenticationManager.getUserId(app);
        Activity page = questionPage(Q_FRIEND, "How do I tell my best friend");
        click(row(list(page), "How do I tell my best friend"), R.id.header_reportbtn);
        menu(app.getString(R.string.report_inappropriate));
        // The report is kept with the question's id as its entity_id.
        assertTrue(waitFor(() -> CommunityApi.kept(store()).optJSONArray("reports").toString()
                .contains("\"entity_id\":\"" + Q_FRIEND + "\"")));

        // A new question is asked by another user, so it can be hidden from the reporter's feed.
        signIn("asha@mail.example");
        String text = "Do bangs suit a round face?";
        askQuestion(open(new Intent(app, AskQuestionActivity.class)), text);
        assertTrue(waitFor(() -> CommunityApi.posts(store(), "question").toString().contains(text)));
        List<JSONObject> kept = CommunityApi.posts(store(), "question");
        String asked = kept.get(kept.size() - 1).getString("id");

        signIn("zoya@mail.example");
        Activity hangout = open(new Intent(app, MainActivity.class).putExtra("fragment_type", "Hangout"));
        assertTrue(waitFor(() -> texts(hangout).contains(text)));
        click(card(hangout, text), R.id.header_reportbtn);
        menu(app.getString(R.string.hide_from_feed));
        ((CustomDialog) dialog()).okBtn.performClick();
        // Hidden items are keyed by the hiding user's id; the test waits until her list exists
        // before reading it.
        assertTrue(waitFor(() -> CommunityApi.kept(store()).optJSONObject("hidden").optJSONArray(me) != null));
        assertTrue(CommunityApi.kept(store()).getJSONObject("hidden").getJSONArray(me).toString().contains("question:" + asked));
        Activity again = open(new Intent(app, MainActivity.class).putExtra("fragment_type", "Hangout"));
        // Waiting for at least two cards makes sure the feed has loaded before the absence check.
        assertTrue(waitFor(() -> cards(again.getWindow().getDecorView()) >= 2));
        assertFalse(texts(again).contains(text)); // the newest question, so it would be the first card
    }

    @Test
    public void upvoteIsOfferedToTheModeratorOnly() throws Exception {
        signIn("asha@mail.example");
        Activity page = questionPage(Q_FRIEND, "How do I tell my best friend");
        click(row(list(page), "How do I tell my best friend"), R.id.header_reportbtn);
        // For a regular user the menu has no upvote entry.
        assertFalse(menuTitles().contains(app.getString(R.string.upvote)));

        signIn("mod@mail.example");
        Activity modPage = questionPage(Q_FRIEND, "How do I tell my best friend");
        click(row(list(modPage), "How do I tell my best friend"), R.id.header_reportbtn);
        // The moderator's menu also offers removing the question from trending.
        assertTrue(menuTitles().contains(app.getString(R.string.remove_from_trending)));
        menu(app.getString(R.string.upvote));
        assertTrue(waitFor(() -> "Upvoted!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(CommunityApi.kept(store()).getJSONArray("upvotes").toString().contains("\"entity_id\":\"" + Q_FRIEND + "\""));
        click(row(list(modPage), "How do I tell my best friend"), R.id.header_reportbtn);
        menu(app.getString(R.string.remove_from_trending));
        assertTrue(waitFor(() -> "Removed!".equals(ShadowToast.getTextOfLatestToast())));
        // Removals from trending are kept as "question:<id>".
        assertTrue(CommunityApi.kept(store()).getJSONArray("off_trending").toString().contains("question:" + Q_FRIEND));
    }

    /** A question with a stop-word asks whether she needs help; each choice is posted and leads to its screen. */
    @Test
    public void stopWordPostAsksWhetherSheNeedsHelp() throws Exception {
        signIn("asha@mail.example");
        Activity ask = open(new Intent(app, AskQuestionActivity.class));
        // The question's text trips the stop-word check, which shows a dialog asking whether she
        // needs help.
        askQuestion(ask, "Some days I want to die. Who can I talk to?");
        assertTrue(waitFor(() -> dialogTitled(app.getString(R.string.stopwordTitle))));
        ((CustomDialog) dialog()).okBtn.performClick();
        assertTrue(waitFor(ask::isFinishing));
        Activity lines = open(next(ask));
        assertTrue(lines instanceof HowtogethelpActivity);
        click(lines, R.id.womenHelpLine); // before any call permission is granted
        Intent women = next(lines);
        // ACTION_DIAL only opens the dialer, so it needs no call permission; the intent is the
        // same after the permission is granted below.
        assertEquals(Intent.ACTION_DIAL + " tel:1091", women.getAction() + " " + women.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(lines, R.id.aksFoundation);
        Intent dial = next(lines);
        assertEquals(Intent.ACTION_DIAL + " tel:+918793088814", dial.getAction() + " " + dial.getDataString());
        List<JSONObject> kept = CommunityApi.posts(store(), "question");
        // The stop-word question is still kept, with status "in_review".
        assertEquals("in_review", kept.get(kept.size() - 1).getString("status"));

        Activity page = questionPage(Q_FRIEND, "How do I tell my best friend");
        click(page, R.id.answerbtn);
        Activity answer = open(nextForResult(page).intent);
        ((EditText) answer.findViewById(R.id.ans_bottom_et)).setText("I hurt myself when this happens");
        click(answer, R.id.ans_bottom_postbtn);
        assertTrue(waitFor(() -> dialogTitled(app.getString(R.string.stopwordTitle))));
        ((CustomDialog) dialog()).cancelBtn.performClick();
        assertTrue(waitFor(answer::isFinishing));
        Activity review = open(next(answer));
        assertTrue(review instanceof WaitingforreviewActivity);
        click(review, R.id.waitingReview);
        assertEquals(ContentGuidelinesActivity.class.getName(), next(review).getComponent().getClassName());

        // The question's choice is kept before the answer's, so the second-to-last entry has
        // needs_help true and the last has false.
        JSONArray help = CommunityApi.kept(store()).getJSONArray("help_answers");
        assertTrue(help.getJSONObject(help.length() - 2).getBoolean("needs_help"));
        assertFalse(help.getJSONObject(help.length() - 1).getBoolean("needs_help"));
    }

    // ---- steps ----

    private static void askQuestion(Activity ask, String text) {
        click(ask, R.id.askQuestion_select_category);
        shadowOf((ListView) dialog().findViewById(R.id.select_category_listview)).performItemClick(2);
        ((EditText) ask.findViewById(R.id.askedittext)).setText(text);
        click(ask, R.id.submitBtn);
    }

    /**
     * Returns only once the page shows the given text, so callers can look up rows at once.
     */
    private Activity questionPage(String id, String shows) throws Exception {
        Activity page = open(new Intent(app, QuestionDetailActivity.class).putExtra("question_id", id));
        assertTrue(waitFor(() -> texts(page).contains(shows)));
        return page;
    }

    /**
     * A full answer round trip: the answer screen is started for a result, posts, finishes, and
     * hands its result back to the page. The helper then waits until the page lists the new
     * answer.
     */
    private static void answer(Activity page, String text) throws Exception {
        click(page, R.id.answerbtn);
        ShadowActivity.IntentForResult started = nextForResult(page);
        Activity answer = open(started.intent);
        ((EditText) answer.findViewById(R.id.ans_bottom_et)).setText(text);
        click(answer, R.id.ans_bottom_postbtn);
        assertTrue(waitFor(answer::isFinishing));
        returnResult(page, started, answer);
        assertTrue(waitFor(() -> texts(page).contains(text)));
    }

    /**
     * Depends on new questions being appended, so the newest is the last element.
     */
    private static JSONObject newestQuestion() {
        List<JSONObject> kept = CommunityApi.posts(store(), "question");
        return kept.get(kept.size() - 1);
    }

    /**
     * A linear search; a missing id throws AssertionError, which fails the test.
     */
    private static JSONObject question(String id) {
        for (JSONObject q : CommunityApi.posts(store(), "question")) if (q.optString("id").equals(id)) return q;
        throw new AssertionError("no question " + id);
    }

    /** The rows laid out in the lists under the view. */
    private static int cards(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return ((ViewGroup) v).getChildCount();
        int n = 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += cards(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /**
     * The question page's list holds the question row first, then its answers.
     */
    private static ViewGroup list(Activity page) {
        return page.findViewById(R.id.activity_question_detail_rc);
    }

    /**
     * A question with no likes entry yields "[]", so a contains check for any id is false.
     */
    private static String likers(String questionId) throws Exception {
        JSONArray a = CommunityApi.kept(store()).getJSONObject("likes").optJSONArray("question:" + questionId);
        return a == null ? "[]" : a.toString();
    }

    /**
     * Keeps only the digits of the button text, so "12 Likes" gives 12; text without digits counts
     * as 0.
     */
    private static int count(FlatButton like) {
        String t = like.buttonText.getText().toString().replaceAll("\\D", "");
        return t.isEmpty() ? 0 : Integer.parseInt(t);
    }

    /**
     * Checks only the latest dialog: false when there is none or it is not showing, else true when
     * any text in its window matches the title.
     */
    private static boolean dialogTitled(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(title);
    }
}
