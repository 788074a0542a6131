/*
 * Drives the video detail and playlist pages reached from the Watch section of a signed-in home
 * screen. It checks which player view each video gets and what that player does, and that likes,
 * saves, shares, links in stories and the channel subscription reach the backend or start the
 * expected activity. The backend is started once for the class and the device is prepared before
 * each test. Each test then goes through watch, taps a card and follows the activity it starts
 * with Pages.next or Pages.started. Many checks poll with Pages.waitFor because the state they
 * read is filled in after the tap.
 */
package com.valrara.popxo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.valrara.backend.Backend;
import com.valrara.popxo.AuthActivity;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CustomYoutubeActivity;
import com.valrara.popxo.helper.StoryDetailBuilder;
import com.valrara.popxo.helper.Utils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The video page with the player its video names (YouTube, JW Player, Dailymotion stand-ins), and the web-series
 * playlist page. YouTube's service is missing here and the JW licence server refuses every key, so those players
 * show their failure while the rest of the page works.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {

    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    @Before
    public void device() {
        Pages.device();
    }

    /**
     * Opens home for the account and switches to Watch. The first web-series episode card serves
     * as the sign that the Watch feed has loaded, so a test starting here can look cards up
     * straight away.
     */
    private static MainActivity watch(String email) throws Exception {
        MainActivity home = Pages.home(email);
        home.findViewById(R.id.trending_toolbar_watch).performClick();
        Pages.waitFor(() -> Pages.card(home, "Episode 1: The new flatmate") != null);
        return home;
    }

    /**
     * Finds a Watch card by its title, taps it and returns the video page only once the page's
     * list shows that title and holds more than two rows. Later look-ups of the player views then
     * see the loaded video rather than an empty page.
     */
    private static VideoDetailActivity openCard(MainActivity home, String title) {
        View card = Pages.card(home, title);
        assertNotNull("no card \"" + title + "\" in Watch", card);
        card.performClick();
        VideoDetailActivity page = Pages.next(VideoDetailActivity.class);
        RecyclerView list = page.findViewById(R.id.video_detail_recyclerview);
        Pages.waitFor(() -> Pages.hasText(list, title) && list.getAdapter().getItemCount() > 2);
        return page;
    }

    @Test
    public void youtubeVideoCardOpensItsPageWhosePlayerIsAskedForTheVideoAndLikeIsKept() throws Exception {
        MainActivity home = watch("asha@mail.example");
        VideoDetailActivity page = openCard(home, "Three ways to style one white shirt");
        assertEquals(View.VISIBLE, page.findViewById(R.id.youTubePlayerView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.jwplayer).getVisibility());
        // the YouTube service is missing on this device: the player reports it, as the page does
        assertEquals("Unable to load video", ShadowToast.getTextOfLatestToast());

        // The liked-by and saved-by sets in the store hold user ids, so the signed-in id is read
        // from the page to look for it there.
        String me = AuthenticationManager.getUserId(page);
        page.findViewById(R.id.normal_toolbar_like).performClick();
        // The store key joins the video's type and id; polling rather than asserting at once gives
        // the write time to arrive after the click.
        Pages.waitFor(() -> Backend.running().store().likedBy("youtube_video:7101").contains(me));
        page.findViewById(R.id.normal_toolbar_save).performClick();
        Pages.waitFor(() -> Backend.running().store().savedBy("youtube_video:7101").contains(me));
    }

    @Test
    public void jwVideoIsRefusedAtTheLicenceAndDailymotionLoadsItsVideo() throws Exception {
        MainActivity home = watch("asha@mail.example");
        VideoDetailActivity jw = openCard(home, "Behind the scenes of our winter shoot");
        // For a JW video the roles swap: the JW view is visible and the YouTube one is gone. The
        // licence error shows inside the player while its state stays IDLE, so playback never
        // starts.
        JWPlayerView player = jw.findViewById(R.id.jwplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, jw.findViewById(R.id.youTubePlayerView).getVisibility());
        assertTrue(Pages.hasText(player, "JW Player licence invalid"));
        assertEquals(PlayerState.IDLE, player.getState());

        VideoDetailActivity dm = openCard(home, "Street food tour in five stops");
        WebView dmPlayer = dm.findViewById(R.id.dm_player_view);
        assertEquals(View.VISIBLE, dmPlayer.getVisibility());
        // Only the address before any query is compared, because the loaded embed URL may carry
        // parameters; "…/video/x8abc12?a=1" becomes "…/video/x8abc12".
        assertEquals("https://www.dailymotion.com/embed/video/x8abc12", shadowOf(dmPlayer).getLastLoadedUrl().replaceFirst("\\?.*", ""));
    }

    @Test
    public void webSeriesCardOpensItsPlaylistWhichMovesEpisodeByEpisode() throws Exception {
        MainActivity home = watch("asha@mail.example");
        Pages.card(home, "Episode 1: The new flatmate").performClick();
        PlayListDetailActivity page = Pages.next(PlayListDetailActivity.class);
        RecyclerView episodes = page.findViewById(R.id.playlist_rv);
        // Three episodes in the list together with a hidden progress bar mark the playlist as
        // loaded. The header then shows the first episode and the playlist's name.
        Pages.waitFor(() -> episodes.getAdapter().getItemCount() == 3 && page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Episode 1: The new flatmate", Pages.text(page, R.id.youtubedetail_title));
        assertEquals("Flatmates", Pages.text(page, R.id.youtubedetail_titlemain));
        // a JW episode with English subtitles: the licence is refused
        assertTrue(Pages.hasText(page.findViewById(R.id.jwplayer), "JW Player licence invalid"));

        // Tapping a row switches the header and the player in place. Episode 2 gets the YouTube
        // view and episode 3 the JW one, so the visible player follows each episode's video.
        Pages.row(episodes, 1).performClick();
        assertEquals("Episode 2: Rent day", Pages.text(page, R.id.youtubedetail_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.youTubePlayerView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.jwplayer).getVisibility());

        Pages.row(episodes, 2).performClick();
        assertEquals("Episode 3: The house party", Pages.text(page, R.id.youtubedetail_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.jwplayer).getVisibility());
        // The description stays folded under the title until a tap on the title's parent unfolds
        // it.
        page.findViewById(R.id.youtubedetail_title_parent).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.youtubedetail_text).getVisibility());
        assertEquals("Forty guests, one bathroom.", Pages.text(page, R.id.youtubedetail_text));

        // the banner above the second episode leads Home
        Pages.row(episodes, 1).findViewById(R.id.banner_iv).performClick();
        assertEquals("Home", Pages.started(MainActivity.class).getStringExtra("fragment_type"));
    }

    @Test
    public void sharedEpisodeLinkNamesItsPlaylist() throws Exception {
        MainActivity home = watch("asha@mail.example");
        Pages.card(home, "Episode 1: The new flatmate").performClick();
        PlayListDetailActivity page = Pages.next(PlayListDetailActivity.class);
        Pages.waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        page.findViewById(R.id.feedsfooter_action_share).performClick();
        Pages.waitFor(() -> shadowOf(Pages.app()).peekNextStartedActivity() != null);
        String text = shadowOf(Pages.app()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("https://"));
        // the link service's look-up of the short link gives the data the app made it with
        try (InputStream in = new URL("https://api.branch.io/v1/url?branch_key=key_live&url=" + URLEncoder.encode(link, "UTF-8")).openStream()) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
            assertEquals("301", data.getString("playlist_id"));
        }
    }

    @Test
    public void playlistLinkOpensTheEpisodeItNames() {
        StoryCardDetailActivity story = Pages.open(StoryCardDetailActivity.class, new Intent().putExtra("extra_story_id", "5102"));
        // what a tap on a link in a description does; a shared link carries more parameters after the index
        for (String link : new String[]{"https://www.popxo.com/playlist/301?index=2",
                "https://www.popxo.com/playlist/301?index=2&utm_source=whatsapp"}) {
            // Both links must open the same episode. index=2 picks the third episode, so positions
            // count from zero, and the utm_source parameter after it must not change how index is
            // read.
            Utils.openPopxoWebView(story, link);
            PlayListDetailActivity page = Pages.next(PlayListDetailActivity.class);
            // Waiting for a non-empty title as well as the hidden progress bar keeps the header
            // from being read before the episode is filled in.
            Pages.waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE
                    && Pages.text(page, R.id.youtubedetail_title).length() > 0);
            assertEquals("Episode 3: The house party", Pages.text(page, R.id.youtubedetail_title));
        }
    }

    /** The embed cell of a story that holds one. */
    private static WebView storyEmbed() {
        // Opens a story by its URL and returns the WebView of its first embed row. It waits for
        // more than eight rows so the embed row exists, and it scans the page's item list for the
        // embed type because the row's position depends on the story's content.
        StoryCardDetailActivity story = Pages.open(StoryCardDetailActivity.class,
                new Intent().putExtra("extra_story_url", "https://www.app.example/2026/11/summer-skincare-routine"));
        RecyclerView rv = story.findViewById(R.id.activity_story_detail_rv_story_detail);
        Pages.waitFor(() -> rv.getAdapter().getItemCount() > 8);
        int embed = 0;
        while (!Integer.valueOf(StoryDetailBuilder.TYPE_STORY_EMBED).equals(story.storyDetailEntityList.get(embed).getItemType())) embed++;
        return Pages.row(rv, embed).findViewById(R.id.story_embed);
    }

    @Test
    public void youtubeEmbedInAStoryOpensTheFullScreenPlayer() {
        WebView cell = storyEmbed();
        // a tap on the embedded player (the cell's script turns it into a link to the iframe's address)
        shadowOf(cell).getWebViewClient().shouldOverrideUrlLoading(cell, "http://www.youtube.com/embed/M7lc1UVf-VE");
        // The full-screen player gets the video id taken from the last path segment of the embed
        // address.
        Intent intent = Pages.started(CustomYoutubeActivity.class);
        assertEquals("M7lc1UVf-VE", intent.getStringExtra(CustomYoutubeActivity.KEY_VIDEO_ID));
        CustomYoutubeActivity player = Pages.open(CustomYoutubeActivity.class, intent);
        // SignIn.idle lets the player start. With no YouTube service it shows the same toast as
        // the video page and then finishes itself.
        SignIn.idle();
        assertEquals("Unable to load video", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aStoryLinkInAnEmbedOpensOnlyThatStoryAndAMailLinkKeepsTheWholeAddress() {
        WebView cell = storyEmbed();
        // A link to a story on the site opens that story alone. The URL is passed through
        // unchanged, and the null check below proves that no second activity was started.
        shadowOf(cell).getWebViewClient().shouldOverrideUrlLoading(cell, "http://www.popxo.com/2026/11/summer-skincare-routine");
        assertEquals("http://www.popxo.com/2026/11/summer-skincare-routine", Pages.started(StoryCardDetailActivity.class).getStringExtra("extra_story_url"));
        assertNull(shadowOf(Pages.app()).getNextStartedActivity());

        shadowOf(cell).getWebViewClient().shouldOverrideUrlLoading(cell, "mailto:letters@mail.example");
        // A mailto link starts a chooser that carries the mail intent as EXTRA_INTENT. Its first
        // EXTRA_EMAIL entry is the whole address after "mailto:".
        Intent mail = shadowOf(Pages.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("letters@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void socialCardSubscribesTheDevicesGoogleAccountToTheChannel() throws Exception {
        MainActivity home = watch("asha@mail.example");
        shadowOf(Pages.app()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        View card = Pages.card(home, "Subscribe for a new video every week.");
        assertNotNull("no social card in Watch", card);
        card.findViewById(R.id.youtube_subscribe).performClick();
        // the app asks for GET_ACCOUNTS first; the person allows it
        shadowOf(Pages.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // No permission dialog answers in this test, so the grant is handed to the activity
        // directly with request code 10. The activity then starts AuthActivity with the card's
        // channel id.
        home.onRequestPermissionsResult(10, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        AuthActivity auth = Pages.next(AuthActivity.class);
        assertEquals("UC-glow-studio", auth.getIntent().getStringExtra(AuthActivity.KEY_CHANNEL_ID));

        // the device's Google account, picked in the account chooser, and the token the account manager holds for it
        Account account = new Account("asha@mail.example", "com.google");
        // The account must exist on the device, and its token must be stored under this exact
        // scope string as the token type; a request for the token only finds it if it asks for the
        // same type.
        shadowOf(AccountManager.get(auth)).addAccount(account);
        AccountManager.get(auth).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/youtubepartner https://www.googleapis.com/auth/youtube"
                + " https://www.googleapis.com/auth/youtube.force-ssl", "ya29.asha");
        ShadowActivity.IntentForResult chooser = shadowOf(auth).getNextStartedActivityForResult();
        // The chooser was started for a result. Answering it with RESULT_OK and the account name
        // lets AuthActivity go on to subscribe and then finish.
        shadowOf(auth).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
        Pages.waitFor(auth::isFinishing);
        assertEquals("subscribed successfully", ShadowToast.getTextOfLatestToast());
    }
}
