/*
 * Checks where the app sends links: from the in-app browser, through the deep-link look-up, and
 * from an app link opened on Home. browser() opens a story page and, from it, the browser on
 * OUTSIDE. tap() asks the browser's WebViewClient directly what a tapped link does. Each screen
 * the app starts is queued on the application's shadow. Pages.started consumes the next intent and
 * asserts its class, Pages.next also builds that activity, and peekNextStartedActivity only looks,
 * so a wait on it leaves the intent for the assertion that follows.
 */
package com.valrara.popxo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.valrara.popxo.BirthDayGifActivity;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoWebView;
import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.VideoDetailActivity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The in-app browser's routing of the app's links to native screens, and deep links resolved through the link look-up. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * The page the browser opens. The copied link and the external-browser intent must both equal
     * it, and the last test expects the shared story's URL to be this same string.
     */
    private static final String OUTSIDE = "https://www.app.example/2026/11/office-outfits";

    @BeforeClass
    public static void backend() {
        // Runs once before all tests of the class, not before each one.
        LaunchActivity.startBackend();
    }

    @Before
    public void device() {
        // Runs before each test, so every test starts with the ANDROID_ID set and the INTERNET and
        // network-state permissions granted.
        Pages.device();
    }

    /** The in-app browser as a story's description link to a page without a native screen opens it. */
    private static POPxoWebView browser() {
        // Story 5101 is opened first so that the browser is started from a live activity, the way
        // a description link would start it.
        StoryCardDetailActivity story = Pages.open(StoryCardDetailActivity.class, new Intent().putExtra("extra_story_id", "5101"));
        Utils.openPopxoWebView(story, OUTSIDE);
        // Asserts that the next started intent names the browser, then builds that activity
        // through setup.
        POPxoWebView web = Pages.next(POPxoWebView.class);
        // The WebView shadow records the last loaded URL; checking it confirms the browser loaded
        // OUTSIDE before any link is tapped.
        assertEquals(OUTSIDE, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        return web;
    }

    /** What the browser does when the page's link to url is tapped; true when the browser itself does not load it. */
    private static boolean tap(POPxoWebView web, String url) {
        WebView view = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calls shouldOverrideUrlLoading directly, so the app's routing runs with no page and no
        // real touch. True means the app took the link itself and may have queued a screen for it.
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void browserRoutesTheAppsLinksToTheirScreensAndCopiesItsLink() {
        POPxoWebView web = browser();
        // a link without a native screen, and a brand page named by its slug, open in the browser itself
        assertFalse(tap(web, "https://www.app.example/2026/11/winter-layering-guide"));
        assertFalse(tap(web, "https://www.popxo.com/brandshop/glow-studio"));
        // The app's own story URL returns true and queues the story page instead of loading it in
        // the browser.
        assertTrue(tap(web, "https://www.popxo.com/2026/11/summer-skincare-routine"));
        StoryCardDetailActivity story = Pages.next(StoryCardDetailActivity.class);
        // The story loads asynchronously. Waiting for more than one entry means the fetched Story
        // is at index 0, with further cells after it.
        Pages.waitFor(() -> story.storyDetailEntityList.size() > 1);
        assertEquals("The 5-step summer skincare routine that actually works", ((Story) story.storyDetailEntityList.get(0)).getStoryTitle());

        // The return value is ignored here. The id 7102 from the path must reach the video screen
        // as its KEY_YOUTUBE_ID extra, read with started so no activity is built.
        tap(web, "https://www.popxo.com/video/7102");
        assertEquals("7102", Pages.started(VideoDetailActivity.class).getStringExtra(VideoDetailActivity.KEY_YOUTUBE_ID));

        web.findViewById(R.id.popupicon).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 is the copy entry, and its title is checked. Item 2 is taken as the
        // open-in-browser entry, shown only by the ACTION_VIEW intent it starts.
        MenuItem copy = menu.getMenu().getItem(1);
        assertEquals("Copy link", copy.getTitle().toString());
        // Invoking the activity's listener field runs the menu action without a click on the
        // popup's view.
        web.popupMenuItemClickListener.onMenuItemClick(copy);
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(OUTSIDE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        web.popupMenuItemClickListener.onMenuItemClick(menu.getMenu().getItem(2));
        // The external view intent is read from the application's shadow, where all started
        // screens in these tests are queued.
        Intent browserIntent = shadowOf(Pages.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browserIntent.getAction());
        assertEquals(OUTSIDE, browserIntent.getDataString());
    }

    @Test
    public void deepLinkIsLookedUpAndOpensItsScreen() {
        // The branch_url query parameter carries the short link that the app looks up to decide
        // which screen to open.
        String link = "popxo://deeplinks?branch_url=https://lumio.app.example/white-shirt";
        // the app receives its deep links on Home (manifest intent filters)
        ResolveInfo home = Pages.app().getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0);
        assertEquals(MainActivity.class.getName(), home.activityInfo.name);

        POPxoWebView web = browser();
        tap(web, link);
        // The look-up is asynchronous, so the looper runs until a screen is queued. Peeking leaves
        // the intent for Pages.next.
        Pages.waitFor(() -> shadowOf(Pages.app()).peekNextStartedActivity() != null);
        VideoDetailActivity video = Pages.next(VideoDetailActivity.class);
        // The short link resolves to video 7101. The next wait lasts until the related list under
        // the video shows that title.
        assertEquals("7101", video.getIntent().getStringExtra(VideoDetailActivity.KEY_YOUTUBE_ID));
        Pages.waitFor(() -> Pages.hasText(video.findViewById(R.id.video_detail_recyclerview), "Three ways to style one white shirt"));
    }

    @Test
    public void playlistLinkWithAnotherParameterOpensTheEpisodeItNames() throws Exception {
        // a short link of the link service, made as the app's share makes one
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.branch.io/v1/url").openConnection();
        // A JSON POST holding the key and, inside data, the deep link. The url field of the reply
        // is the short link used below.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("branch_key", "key_live").put("data", new JSONObject()
                    .put("deep_link_url", "https://www.lumio.example/playlist/301?index=2&utm_source=whatsapp")).toString().getBytes(StandardCharsets.UTF_8));
        }
        String link;
        try (InputStream in = c.getInputStream()) {
            link = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("url");
        }

        // The deep link carries index=2 plus a utm_source parameter. The assertions show that
        // index still becomes the int video_id 2, and the path's 301 becomes the playlist_id
        // string.
        tap(browser(), "popxo://deeplinks?branch_url=" + link);
        Pages.waitFor(() -> shadowOf(Pages.app()).peekNextStartedActivity() != null);
        Intent playlist = Pages.started(PlayListDetailActivity.class);
        assertEquals(2, playlist.getIntExtra("video_id", -1));
        assertEquals("301", playlist.getStringExtra("playlist_id"));
    }

    @Test
    public void appLinkThatOpensHomeGoesToItsScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lumio.app.example/white-shirt"));
        // The app link is handed to Home directly, as the system does after resolving it, with no
        // browser in between.
        Pages.open(MainActivity.class, link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the link SDK's wait for the store's install referrer
        // The clock has already moved two seconds, so the delayed work is due. This wait then runs
        // the looper until the resolved video screen is queued.
        Pages.waitFor(() -> shadowOf(Pages.app()).peekNextStartedActivity() != null);
        assertEquals("7101", Pages.started(VideoDetailActivity.class).getStringExtra(VideoDetailActivity.KEY_YOUTUBE_ID));
    }

    @Test
    public void cleverTapLinkOpensTheBirthdayGreetingItNames() {
        POPxoWebView web = browser();
        // Takes the same deep-link path as the other tests. The birthday screen it starts must
        // show its heading, title and description filled in.
        tap(web, "popxo://deeplinks?branch_url=https://lumio.app.example/happy-birthday");
        Pages.waitFor(() -> shadowOf(Pages.app()).peekNextStartedActivity() != null);
        BirthDayGifActivity greeting = Pages.next(BirthDayGifActivity.class);
        assertEquals("Happy birthday!", Pages.text(greeting, R.id.wishHeading));
        assertEquals("Have a wonderful year ahead", Pages.text(greeting, R.id.birthday_title));
        assertEquals("A little something from all of us.", Pages.text(greeting, R.id.description));
        // Tapping close finishes the greeting; isFinishing is true right after the click, with no
        // looper run in between.
        greeting.findViewById(R.id.birthday_close).performClick();
        assertTrue(greeting.isFinishing());
    }

    @Test
    public void sharedStoryLinkOpensTheStoryAgain() throws Exception {
        // the app's start opens the link service's session
        MainActivity home = Pages.home("zoya@mail.example");
        home.findViewById(R.id.trending_toolbar_read).performClick();
        // Waits until the Read feed shows the card, then looks it up again, because card returns
        // the view as it is scrolled into place at that moment.
        Pages.waitFor(() -> Pages.card(home, "Ten office outfits you can wear all week") != null);
        Pages.card(home, "Ten office outfits you can wear all week").performClick();
        StoryCardDetailActivity story = Pages.next(StoryCardDetailActivity.class);
        Pages.waitFor(() -> story.storyDetailEntityList.size() > 1);
        story.findViewById(R.id.normal_toolbar_share).performClick();
        Pages.waitFor(() -> shadowOf(Pages.app()).peekNextStartedActivity() != null);
        Intent share = shadowOf(Pages.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The link is cut from its host to the end of the text, so it must be the last part of the
        // share text. If that host is absent, indexOf gives -1 and substring throws.
        String link = text.substring(text.indexOf("https://lumio.app.example/"));

        // Reopening the shared link must start the story page with that story's URL, the same
        // string as OUTSIDE.
        tap(browser(), "popxo://deeplinks?branch_url=" + link);
        Pages.waitFor(() -> shadowOf(Pages.app()).peekNextStartedActivity() != null);
        assertEquals("https://www.app.example/2026/11/office-outfits",
                Pages.started(StoryCardDetailActivity.class).getStringExtra(StoryCardDetailActivity.EXTRA_STORY_URL));
    }
}
