/*
 * Drives the account settings screen opened from the Me screen and checks each outcome on both
 * sides: what the app shows or starts, and what the backend stored. It covers the date of birth
 * and the horoscope it picks, the home horoscope card and its share, unblocking, making posts
 * anonymous, signing out and deleting the account. It also covers the sections hidden for a male
 * account, changing the picture, the contact form and the fixed links. Activities the app starts
 * are either run as real activities or answered by hand. Backend state is read through
 * People.user, People.keptHas and People.http.
 */
package com.valrara.popxo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.valrara.popxo.MyHoroscopeActivity;
import com.valrara.popxo.POPxoWebView;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.OnBoardingLoginActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.theartofdev.edmodo.cropper.CropImageActivity;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void backend() {
        People.backend();
    }

    /**
     * Clicks settings on a Me screen that is already running; People.next checks the started
     * intent targets ManageYourAccountActivity before building it.
     */
    static ManageYourAccountActivity settings(MyProfileActivity me) {
        me.findViewById(R.id.profile_settings).performClick();
        return People.next(me, ManageYourAccountActivity.class).get();
    }

    @Test
    public void aNewDateOfBirthGivesTheSignWhoseHoroscopesShow() {
        MyProfileActivity me = People.me("zoya@mail.example").get();
        ManageYourAccountActivity settings = settings(me);
        settings.findViewById(R.id.setting_dob_parent).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 is the seventh month, which is why the
        // stored date below reads month 07.
        picker.updateDate(1990, 6, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is saved asynchronously, so the stored user is polled until the new value
        // arrives.
        assertTrue(People.until(() -> "1990-07-01".equals(People.user("zoya@mail.example").optString("date_of_birth"))));
        assertTrue(People.until(() -> "1st Jul, 1990".equals(settings.dobTv.getText().toString())));

        // The horoscope widget is tapped on the same Me screen, so it must already use the sign
        // from the new birth date.
        me.findViewById(R.id.horoscope_widget).performClick();
        MyHoroscopeActivity horoscope = People.next(me, MyHoroscopeActivity.class).get();
        assertTrue(People.until(() -> People.texts(horoscope.recyclerView).contains("Home needs a little care today")));
        // A line expected for a different sign must be absent, so the list holds only the new
        // sign's horoscopes.
        assertFalse(People.texts(horoscope.recyclerView).contains("Trust your first feeling"));
    }

    @Test
    public void theHomeHoroscopeCardShowsTodayForMySignAndOpensMyHoroscopes() {
        com.valrara.popxo.MainActivity home = People.home("asha@mail.example");
        androidx.recyclerview.widget.RecyclerView feed = home.findViewById(R.id.fragment_trending_rv_trending_cards);
        // Waits for the feed's horoscope card to fill with its daily text, then finds the card by
        // its title.
        assertTrue(People.until(() -> People.rowWith(feed, "Trust your first feeling about a new person you meet.") != null));
        View card = People.rowWith(feed, "Horoscope - pisces");
        card.performClick();
        MyHoroscopeActivity horoscope = People.next(home, MyHoroscopeActivity.class).get();
        assertTrue(People.until(() -> People.texts(horoscope.recyclerView).contains("A quiet day: good for finishing what you started.")));
    }

    @Test
    public void theHoroscopeCardIsSharedOnceStorageIsAllowed() {
        com.valrara.popxo.MainActivity home = People.home("asha@mail.example");
        androidx.recyclerview.widget.RecyclerView feed = home.findViewById(R.id.fragment_trending_rv_trending_cards);
        assertTrue(People.until(() -> People.rowWith(feed, "Horoscope - pisces") != null));
        People.rowWith(feed, "Horoscope - pisces").findViewById(R.id.horo_card_share).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The share tap first asks for storage with request code 10; the test grants it and calls
        // onRequestPermissionsResult itself, where 0 is PackageManager.PERMISSION_GRANTED.
        assertEquals(10, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        home.onRequestPermissionsResult(10, storage, new int[]{0, 0});
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("See what my stars have to say about my day!"));
        // The share carries an image stream along with the text.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void aBlockedUserIsUnblockedFromTheBlockedList() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // User 2 is blocked over HTTP before the app opens, so the blocked list has one entry to
        // remove.
        People.http("POST", "/api/v6/users/block_user/2", asha.getString("auth_token"), "");

        ManageYourAccountActivity settings = settings(People.me("asha@mail.example").get());
        int[] loads = {0}; // the screen loads its list twice (onCreate, onResume); the last answer decides what shows
        // The listener counts finished requests on the app's Volley queue whose URL holds
        // /blocked_users.
        com.valrara.popxo.helper.VolleySingleton.getInstance(settings).getRequestQueue()
                .addRequestFinishedListener(r -> loads[0] += r.getUrl().contains("/blocked_users") ? 1 : 0);
        settings.findViewById(R.id.setting_blockuser).performClick();
        BlockedUserActivity blocked = People.next(settings, BlockedUserActivity.class).get();
        // Waiting for both loads keeps the test from reading a list that the second load could
        // still replace.
        assertTrue(People.until(() -> loads[0] == 2 && People.texts(blocked.recyclerView).contains("Riya Sen")));
        View row = People.rowWith(blocked.recyclerView, "Riya Sen");
        row.findViewById(R.id.blocked_user_status).performClick();
        // The unblock only goes through once the dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_dialog_ver).performClick();
        assertTrue(People.until(() -> !People.texts(blocked.recyclerView).contains("Riya Sen")));
        // The stored block map must no longer list id 2 for this account.
        assertFalse(People.keptHas("blocks", asha, 2));
    }

    @Test
    public void makeAllMyPostsAnonymous() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        JSONObject asked = new JSONObject(People.http("POST", "/api/v7/questions", asha.getString("auth_token"),
                "question_text=Is+it+okay+to+skip+a+wedding+for+work%3F&is_anonymous=0&category_name=relationships"));
        // The question id from the creation response is used to read the question back after the
        // change.
        String id = asked.getString("question_id");

        ManageYourAccountActivity settings = settings(People.me("asha@mail.example").get());
        settings.findViewById(R.id.setting_anonymous).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_dialog_ver).performClick();
        // The settings screen finishes once the change completes, which marks the point where the
        // question can be queried.
        assertTrue(People.until(settings::isFinishing));
        JSONObject q = new JSONObject(People.http("GET", "/api/v7/questions/" + id, asha.getString("auth_token"), null));
        // Both 1 and true are accepted, since the test does not fix the JSON type of is_anonymous.
        assertTrue(q.toString(), q.toString().contains("\"is_anonymous\":1") || q.toString().contains("\"is_anonymous\":true"));
    }

    @Test
    public void signOutEndsTheSessionAndOpensTheSignInPrompt() throws Exception {
        ManageYourAccountActivity settings = settings(People.me("asha@mail.example").get());
        // The token is captured before signing out so the test can show the backend rejects it
        // afterwards.
        String token = AuthenticationManager.getAuthenticationToken(settings);
        settings.llSignOut.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OnBoardingLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AuthenticationManager.isLoggedIn(settings));
        // The backend must clear the stored token, not only the app's local login.
        assertTrue(People.until(() -> People.user("asha@mail.example").optString("auth_token").isEmpty()));
        // People.http throws AssertionError with the status code for a 401. A successful call
        // instead reaches the IllegalStateException, which is not caught and so fails the test.
        try {
            People.http("GET", "/api/v6/users/blocked_users", token, null);
            throw new IllegalStateException("the old token still works");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().contains("401"));
        }
    }

    @Test
    public void deleteAccountRemovesTheUserAndOpensTheSignInPrompt() {
        // Deletion is checked in order: the backend's users, then Firebase Auth's current user,
        // then the app's own login state.
        ManageYourAccountActivity settings = settings(People.me("mod@mail.example").get());
        settings.findViewById(R.id.setting_delete_account).performClick();
        // People.user returns null once no stored user has this e-mail.
        assertTrue(People.until(() -> People.user("mod@mail.example") == null));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The sign-in prompt starts asynchronously after deletion, so the test waits for any
        // started activity before taking it.
        assertTrue(People.until(() -> shadowOf(settings).peekNextStartedActivity() != null));
        assertEquals(OnBoardingLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthenticationManager.isLoggedIn(settings));
    }

    @Test
    public void aMaleAccountSeesNeitherFollowsNorTheSectionsLeftToWomen() {
        MyProfileActivity me = People.me("kabir@mail.example").get();
        assertEquals(View.GONE, me.findViewById(R.id.followParent).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.optionparent).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.bottomOptions).getVisibility());
        // An empty followers text shows the counts were never filled for this account.
        assertEquals("", ((TextView) me.findViewById(R.id.profile_followers)).getText().toString());
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedAndUploaded() throws Exception {
        // Storage permissions are granted before the picture flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ManageYourAccountActivity settings = settings(People.me("asha@mail.example").get());
        // The old image URL is kept so the change can be detected.
        String before = People.user("asha@mail.example").optString("image");
        settings.llUpdatePicture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // People.photo writes a 300x200 PNG to the cache directory, and its file Uri is returned
        // as the gallery's pick.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(People.photo(settings)));

        // The pick result makes settings ask for the cropper, which is run as a real activity; its
        // result is relayed back to settings.
        ShadowActivity.IntentForResult cropAsked = shadowOf(settings).getNextStartedActivityForResult();
        CropImageActivity crop = People.start(CropImageActivity.class, cropAsked.intent).get();
        assertTrue(People.until(crop::isFinishing));
        shadowOf(settings).receiveResult(cropAsked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(People.until(() -> !People.user("asha@mail.example").optString("image").equals(before)));
        String now = People.user("asha@mail.example").optString("image");
        // The app's locally stored image URL must end up equal to the backend's new value.
        assertTrue(People.until(() -> now.equals(AuthenticationManager.getUserImageUrl(settings))));
    }

    @Test
    public void getInTouchHandsTheMessageToAMailApp() {
        ManageYourAccountActivity settings = settings(People.me("asha@mail.example").get());
        settings.findViewById(R.id.getintouch).performClick();
        GetInTouchActivity touch = People.next(settings, GetInTouchActivity.class).get();
        touch.findViewById(R.id.submitBtn).performClick();
        // An empty message is refused with a toast.
        assertEquals("Please write your message!", ShadowToast.getTextOfLatestToast());
        ((TextView) touch.findViewById(R.id.editText)).setText("The app is lovely");
        touch.findViewById(R.id.submitBtn).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, so the mail intent is read
        // from there.
        Intent mail = shadowOf(touch).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The app is lovely"));
    }

    @Test
    public void theFacebookPictureReplacesMine() {
        ManageYourAccountActivity settings = settings(People.me("zoya@mail.example").get());
        settings.llUpdatePicture.performClick();
        // The update_image option replaces the picture, and the app's stored URL and the backend's
        // must match afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_image).performClick();
        assertTrue(People.until(() -> AuthenticationManager.getUserImageUrl(settings).contains("/images/facebook/fb-2001")));
        assertEquals(AuthenticationManager.getUserImageUrl(settings), People.user("zoya@mail.example").optString("image"));
    }

    @Test
    public void theGuidelinePagesOpenInTheAppsBrowserAndRateOpensTheStore() {
        ManageYourAccountActivity settings = settings(People.me("asha@mail.example").get());
        // pages and urls are parallel arrays: each click must open the in-app web view with a url
        // starting with the entry at the same index.
        int[] pages = {R.id.setting_community, R.id.setting_privacy, R.id.setting_terms, R.id.setting_help_feedback};
        String[] urls = {"https://www.lifestyle-app.example/faqs#community", "https://www.lifestyle-app.example/privacy?",
                "https://www.lifestyle-app.example/terms?", "https://www.lifestyle-app.example/faqs?"};
        for (int i = 0; i < pages.length; i++) {
            settings.findViewById(pages[i]).performClick();
            // Idling after each click lets a posted start happen before its intent is taken, so no
            // intent carries over to the next index.
            SignIn.idle();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(POPxoWebView.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(urls[i]));
        }
        settings.findViewById(R.id.setting_rateus).performClick();
        SignIn.idle();
        // Rate us opens the store's details page for the app's package.
        assertEquals(Uri.parse("market://details?id=com.valrara.popxo"), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(R.id.setting_change_language).performClick();
        assertEquals(ChangeLanguageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
