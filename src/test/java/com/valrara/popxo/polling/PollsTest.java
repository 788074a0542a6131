/*
 * Exercises polls end to end in Robolectric against a local backend: creating text and image
 * polls, voting on their pages and Hangout cards, deleting them and refusing bad input. Tests sign
 * users in, open StartPollActivity or a poll page by id, act through clicks, and check both the
 * screen text and the posts and votes that CommunityApi reads from the backend's store. Several
 * tests open a second page of the same poll before voting, so a later click there comes from a
 * stale screen. The steps at the end fill the create form, open a poll page and wait for its text,
 * read the vote count and fetch the newest stored post of a kind.
 */
package com.valrara.popxo.polling;

import static com.valrara.popxo.community.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valrara.backend.CommunityApi;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.Screens;
import com.valrara.popxo.customviews.CreatePollOptionView;
import com.valrara.popxo.customviews.CustomDialog;
import com.valrara.popxo.customviews.ImagePreviewDialog;
import com.valrara.popxo.customviews.PollImagePicker;
import com.valrara.popxo.user.People;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PollsTest {
    private static final String OPEN_POLL = "4101";   // polls.json: Yay 14, Nay 6
    private static final String CLOSED_POLL = "4102"; // polls.json: closed

    /**
     * The application context, used to build intents, read strings and look up the signed-in user
     * id.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Started once for the whole class; CommunityApi reads its store to check what the app
        // sent.
        LaunchActivity.startBackend();
    }

    @Before
    public void device() {
        Screens.device();
    }

    /** A text poll made from the home screen's create menu shows on its page and in Hangout, where another user votes on its card. */
    @Test
    public void createdTextPollAppearsAndTakesAVoteOnItsCard() throws Exception {
        Activity home = home("asha@mail.example");
        // The floating button's poll item starts the create screen.
        click(home, R.id.main_fab);
        click(home, R.id.main_fab_poll);
        Activity start = open(next(home));
        String question = "Pineapple on pizza?";
        fillPoll(start, question, "Yes", "No");
        // Adds a third option field, which is filled as poll_answerThree.
        click(start, R.id.addmoreoptionBtn_layout);
        ((CreatePollOptionView) start.findViewById(R.id.poll_answerThree)).setText("Only on Fridays");
        click(start, R.id.submitBtn);
        assertTrue(waitFor(start::isFinishing));
        // Submitting finishes the form and starts the new poll's page.
        Activity page = open(next(start));
        assertTrue(waitFor(() -> texts(page).contains(question) && texts(page).contains("Only on Fridays")));
        // The last stored poll is the one just made.
        JSONObject kept = newest("poll");
        assertEquals(3, kept.getJSONArray("options").length());
        assertEquals(AuthenticationManager.getUserId(app), kept.getString("asker_id"));

        // A second user now finds the poll in Hangout and votes on its card.
        signIn("zoya@mail.example");
        Activity hangout = open(new Intent(app, MainActivity.class).putExtra("fragment_type", "Hangout"));
        assertTrue(waitFor(() -> texts(hangout).contains(question)));
        View card = card(hangout, question);
        click(card, R.id.poll_option2);
        // One vote out of one is shown as "100 %", with the space, on a text poll's card.
        assertTrue(waitFor(() -> texts(card(hangout, question)).contains("100 %")));
        assertTrue(texts(card(hangout, question)).contains("1 " + app.getString(R.string.vote)));
    }

    /** A vote on the page's card shows the results; a second vote by the same user (from a page shown before) isn't counted. */
    @Test
    public void voteOnATextPollCountsOncePerUser() throws Exception {
        signIn("zoya@mail.example");
        String me = AuthenticationManager.getUserId(app);
        // Both pages load before any vote, so the stale one still offers the options.
        Activity page = pollPage(PollDetailActivity.class, OPEN_POLL, "Sneakers with a saree");
        Activity stale = pollPage(PollDetailActivity.class, OPEN_POLL, "Sneakers with a saree");
        int before = votes(page);
        // No percentage shows until this user votes.
        assertFalse(texts(page).contains("%"));

        click(page, R.id.poll_option2);
        assertTrue(waitFor(() -> texts(page).contains("%")));
        assertEquals(before + 1, votes(page));

        // A click on the stale page must not add a second vote.
        click(stale, R.id.poll_option1);
        // The condition never holds, so this idles until the limit of 1 runs out, giving any
        // request from the click time to land before the unchanged count is checked.
        SignIn.idleUntil(() -> false, 1);
        assertEquals(before + 1, votes(pollPage(PollDetailActivity.class, OPEN_POLL, "Sneakers with a saree")));
        // The user's stored vote still holds 2, as after the first vote, after the stale page's
        // option-1 click.
        assertEquals(2, CommunityApi.kept(store()).getJSONObject("votes").getJSONObject("poll:" + OPEN_POLL).getInt(me));
    }

    @Test
    public void closedPollTakesNoVote() throws Exception {
        signIn("zoya@mail.example");
        Activity page = pollPage(PollDetailActivity.class, CLOSED_POLL, "Morning person");
        int before = votes(page);
        assertTrue(texts(page).contains(app.getString(R.string.poll_closed)));
        // A closed poll's option is clicked; the reloaded page must show the same count.
        click(page, R.id.poll_option1);
        SignIn.idleUntil(() -> false, 1);
        assertEquals(before, votes(pollPage(PollDetailActivity.class, CLOSED_POLL, "Morning person")));
    }

    /** Save on the page of a poll that didn't load (it is gone) does nothing. */
    @Test
    public void saveOnAPollPageThatDidNotLoadDoesNothing() throws Exception {
        signIn("zoya@mail.example");
        // A poll id the backend does not have, so the page ends in its error state.
        Activity page = open(new Intent(app, PollDetailActivity.class).putExtra("poll_id", "4999"));
        assertTrue(waitFor(() -> page.findViewById(R.id.error_state_button) != null));
        click(page, R.id.normal_toolbar_save);
        // Save does nothing here, so the page stays open.
        assertFalse(page.isFinishing());
    }

    /** The owner deletes her poll from its menu while nobody has voted. */
    @Test
    public void ownerDeletesHerPollBeforeAnyVote() throws Exception {
        Activity page = ownPoll("Gold or silver jewellery?", "Gold", "Silver");
        // Read before deleting so the check can show the same post was marked.
        String id = newest("poll").getString("id");
        deleteFromMenu(page);
        assertTrue(waitFor(() -> "Poll deleted".equals(ShadowToast.getTextOfLatestToast())));
        // The post stays in the store marked "deleted" rather than being removed, and is still the
        // newest.
        assertEquals("deleted", newest("poll").getString("status"));
        assertEquals(id, newest("poll").getString("id"));
    }

    /** Someone votes while the owner's page is open: her delete is refused, the spinner closes and the poll stays. */
    @Test
    public void deletingAPollSomeoneVotedInIsRefusedAndClosesTheSpinner() throws Exception {
        Activity page = ownPoll("Tea or coffee?", "Tea", "Coffee");
        JSONObject poll = newest("poll");
        // The vote goes straight to the backend's HTTP API with a token from a separate sign-in,
        // so the owner's page still shows no votes when she deletes.
        People.http("POST", "/api/v4/polls/" + poll.getString("id") + "/vote", People.signInElsewhere("zoya@mail.example").getString("auth_token"),
                "option_id=" + poll.getJSONArray("options").getJSONObject(0).getInt("option_id"));
        deleteFromMenu(page);
        // The delete's progress dialog must close even though the delete is refused.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // optString gives "" when there is no status, so a post without one also passes.
        assertFalse("deleted".equals(newest("poll").optString("status")));
    }

    /** Asha's new text poll, on the page it leads to. */
    private Activity ownPoll(String question, String first, String second) throws Exception {
        signIn("asha@mail.example");
        Activity start = open(new Intent(app, StartPollActivity.class));
        fillPoll(start, question, first, second);
        click(start, R.id.submitBtn);
        assertTrue(waitFor(start::isFinishing));
        Activity page = open(next(start));
        assertTrue(waitFor(() -> texts(page).contains(question)));
        return page;
    }

    private void deleteFromMenu(Activity page) {
        // The header button opens the post's menu; the delete item brings up a CustomDialog whose
        // OK confirms.
        click(page, R.id.header_reportbtn);
        menu(app.getString(R.string.delete_poll));
        ((CustomDialog) dialog()).okBtn.performClick();
    }

    @Test
    public void pollWithTooFewOptionsOrNoQuestionIsRefused() throws Exception {
        signIn("asha@mail.example");
        // Counted first to show that neither refused attempt stores a poll.
        int before = CommunityApi.posts(store(), "poll").size();
        Activity start = open(new Intent(app, StartPollActivity.class));
        // A single space counts as a missing second answer.
        fillPoll(start, "Tea or coffee?", "Tea", " ");
        click(start, R.id.submitBtn);
        assertEquals("Please add at least two possible answers!", ShadowToast.getTextOfLatestToast());
        // Two answers but a blank question.
        fillPoll(start, " ", "Tea", "Coffee");
        click(start, R.id.submitBtn);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Uh-oh, looks like your question is blank!"));
        // Idles so a late request or finish would show up before the checks.
        SignIn.idleUntil(() -> false, 1);
        assertFalse(start.isFinishing());
        assertEquals(before, CommunityApi.posts(store(), "poll").size());
    }

    /**
     * Two picked and cropped images make an image poll, shown on its page and in Hangout; another user votes once on
     * its page, sees the results and views an image full size.
     */
    @Test
    public void imagePollIsCreatedAndVotedOnce() throws Exception {
        String question = "Which dress for the sangeet?";
        Activity start = createImagePoll(question);
        Activity page = open(next(start));
        // An image poll leads to ImagePollDetailActivity rather than PollDetailActivity.
        assertTrue(page instanceof ImagePollDetailActivity);
        assertTrue(waitFor(() -> texts(page).contains(question)));
        JSONObject kept = newest("image_poll");
        assertEquals(2, kept.getJSONArray("options").length());
        String id = kept.getString("id");

        signIn("zoya@mail.example");
        Activity hangout = open(new Intent(app, MainActivity.class).putExtra("fragment_type", "Hangout"));
        assertTrue(waitFor(() -> texts(hangout).contains(question)));
        Activity seen = pollPage(ImagePollDetailActivity.class, id, question);
        // A second page opened before the vote, whose click later must not count.
        Activity stale = pollPage(ImagePollDetailActivity.class, id, question);
        click(seen, R.id.imagepoll_Option_one);
        assertTrue(waitFor(() -> texts(seen).contains("100%")));
        // Once the user has voted, tapping an option opens the full-size preview instead of
        // voting.
        click(seen, R.id.imagepoll_Option_two);
        assertTrue(dialog() instanceof ImagePreviewDialog && dialog().isShowing());
        click(stale, R.id.imagepoll_Option_two);
        SignIn.idleUntil(() -> false, 1);
        Activity again = pollPage(ImagePollDetailActivity.class, id, question);
        // One vote gives 100% to the first option and 0% to the second, with a count of one.
        assertTrue(texts(again).contains("100%") && texts(again).contains("0%"));
        assertTrue(texts(again).contains("1 " + app.getString(R.string.vote)));
    }

    /** An image poll's card in Hangout shows each option's picture through its border, before and after a vote on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePollCardShowsItsPicturesBeforeAndAfterAVote() throws Exception {
        String question = "Which lehenga for the mehendi?";
        createImagePoll(question);
        signIn("zoya@mail.example");
        Activity hangout = open(new Intent(app, MainActivity.class).putExtra("fragment_type", "Hangout"));
        assertTrue(waitFor(() -> texts(hangout).contains(question)));
        // The pixel check needs real drawing, which the NATIVE graphics mode on this test gives;
        // it runs again after the vote to show the percentage badge does not hide the pictures.
        assertPicturesShow(card(hangout, question));
        click(card(hangout, question), R.id.imagepoll_Option_one);
        assertTrue(waitFor(() -> texts(card(hangout, question)).contains("100%")));
        assertPicturesShow(card(hangout, question));
    }

    // ---- steps ----

    /** Asha picks and crops a red and a blue picture and posts them as an image poll; gives the create screen, finished. */
    private Activity createImagePoll(String question) throws Exception {
        signIn("asha@mail.example");
        // Granted so the picker can read images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity start = open(new Intent(app, StartPollActivity.class));
        click(start, R.id.select_image_poll_btn);
        pickImage(start, R.id.pollimageoption_one, Color.RED);
        // Each picker must hold its image before the next step.
        assertTrue(waitFor(((PollImagePicker) start.findViewById(R.id.pollimageoption_one))::isImageAvailable));
        pickImage(start, R.id.pollimageoption_two, Color.BLUE);
        assertTrue(waitFor(((PollImagePicker) start.findViewById(R.id.pollimageoption_two))::isImageAvailable));
        click(start, R.id.askpolll_select_category);
        // Chooses position 1 of the category list.
        shadowOf((ListView) dialog().findViewById(R.id.select_category_listview)).performItemClick(1);
        ((EditText) start.findViewById(R.id.poll_question)).setText(question);
        click(start, R.id.submitBtn);
        assertTrue(waitFor(start::isFinishing));
        return start;
    }

    /**
     * Each option as drawn shows its loaded picture's colour in the middle of the picture, above the centred
     * percentage badge a vote brings.
     */
    private static void assertPicturesShow(View card) {
        for (int id : new int[]{R.id.imagepoll_Option_one, R.id.imagepoll_Option_two}) {
            ImagePollView option = card.findViewById(id);
            // Waits until the picture has loaded as a bitmap.
            assertTrue(waitFor(() -> option.getPollImageView().getDrawable() instanceof BitmapDrawable));
            Bitmap picture = ((BitmapDrawable) option.getPollImageView().getDrawable()).getBitmap();
            // Draws the whole option, border included, into an offscreen bitmap.
            Bitmap shown = Bitmap.createBitmap(option.getWidth(), option.getHeight(), Bitmap.Config.ARGB_8888);
            option.draw(new Canvas(shown));
            // Samples the picture's centre and the drawn option at half width and a quarter of its
            // height, above the centred badge; a 300×300 option is sampled at (150, 75). Hex
            // strings make a failure show readable colours.
            assertEquals(Integer.toHexString(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)),
                    Integer.toHexString(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4)));
        }
    }

    private static void fillPoll(Activity start, String question, String one, String two) {
        // Sets the fields directly, overwriting earlier input, so the same form can be filled
        // again as the refusal test does.
        click(start, R.id.askpolll_select_category);
        shadowOf((ListView) dialog().findViewById(R.id.select_category_listview)).performItemClick(1);
        ((EditText) start.findViewById(R.id.poll_question)).setText(question);
        ((CreatePollOptionView) start.findViewById(R.id.poll_answerOne)).setText(one);
        ((CreatePollOptionView) start.findViewById(R.id.poll_answerTwo)).setText(two);
    }

    private Activity pollPage(Class<? extends Activity> cls, String id, String shows) throws Exception {
        // Waits for the given text so callers get a loaded page.
        Activity page = open(new Intent(app, cls).putExtra("poll_id", id));
        assertTrue(waitFor(() -> texts(page).contains(shows)));
        return page;
    }

    /** The vote count the poll's card shows. */
    private static int votes(Activity page) {
        // Strips every non-digit, so "20 Votes" gives 20; digits anywhere in the text would join.
        String shown = ((android.widget.TextView) page.findViewById(R.id.poll_vote_count)).getText().toString().replaceAll("\\D", "");
        // Text with no digits counts as zero votes.
        return shown.isEmpty() ? 0 : Integer.parseInt(shown);
    }

    private static JSONObject newest(String kind) {
        List<JSONObject> kept = CommunityApi.posts(store(), kind);
        // The last stored post of the kind is taken as the newest; an empty list throws
        // IndexOutOfBoundsException.
        return kept.get(kept.size() - 1);
    }
}
