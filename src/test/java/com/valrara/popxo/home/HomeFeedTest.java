/*
 * Drives the home screen through its launcher path and its section buttons with Robolectric,
 * reading what each feed shows through the Home helpers. Home.start signs an account in and
 * follows the splash to MainActivity, Home.feed finds the list on screen, and Home.until polls
 * until a condition holds. Each test waits this way before it reads rows. Save, follow and like
 * are checked by asking the backend again with the screen's auth token. Some tests build
 * MainActivity directly, with nobody signed in.
 */
package com.valrara.popxo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.backend.Backend;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.PlayListDetailActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.entities.BrandShopEntity;
import com.valrara.popxo.entities.GreetEntity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.shop.ShopHomeFragment;
import com.valrara.popxo.viewholders.GreetHolder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Home: the launcher's way in for a signed-in person, the sections, the cards and their actions. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void backend() {
        Home.backend();
    }

    @Test
    public void launcherOpensHomeWithTheStandInsCardsAndPagesOnAtTheEnd() {
        MainActivity home = Home.start("asha@mail.example");
        RecyclerView feed = Home.feed(home);
        // Waits for the EDITOR'S PICKS row before taking the snapshot, so the rows read below
        // already include it.
        assertTrue(Home.until(() -> Home.rows(feed).contains("EDITOR'S PICKS")));
        String rows = Home.rows(feed);
        // Home.rows writes one line per row, so startsWith checks that the welcome card is the
        // very first row.
        assertTrue(rows, rows.startsWith("Welcome!") && rows.contains("Ten office outfits"));
        assertTrue(rows, rows.contains("EDITOR'S PICKS"));
        assertTrue(rows, rows.contains("Sneakers with a saree: yay or nay?"));
        assertTrue(rows, rows.contains("How do I tell my best friend"));

        // The count before scrolling is kept so new items can be spotted. The list goes to the
        // top, then is scrolled far past its end, where RecyclerView stops at the last row. The
        // wait then needs at least two rows beyond that count.
        int firstPage = feed.getAdapter().getItemCount();
        Home.at(feed, 0);
        feed.scrollBy(0, 100000);
        assertTrue(Home.until(() -> feed.getAdapter().getItemCount() > firstPage + 1));

        Home.card(feed, "The 5-step summer skincare routine that actually works").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryCardDetailActivity.class.getName(), open.getComponent().getClassName());
        // The tap starts the story page with the whole Story parcelled into extra_story, and its
        // entity id must match the card's item.
        assertEquals("5101", ((Story) open.getParcelableExtra("extra_story")).getEntityId());
    }

    @Test
    public void scrollingTheFeedDownHidesTheActionBarAndUpShowsIt() {
        MainActivity home = Home.start("asha@mail.example");
        RecyclerView feed = Home.feed(home);
        assertTrue(Home.until(() -> Home.rows(feed).contains("EDITOR'S PICKS")));
        Home.at(feed, 0);
        // A 300-pixel scroll down hides the support action bar, and the same distance back shows
        // it again. The list was first laid out at position 0, so the scroll starts from the top.
        feed.scrollBy(0, 300);
        assertFalse(home.getSupportActionBar().isShowing());
        feed.scrollBy(0, -300);
        assertTrue(home.getSupportActionBar().isShowing());
    }

    @Test
    public void readShowsStoriesOnly() {
        MainActivity home = Home.start("asha@mail.example");
        // Each section button swaps the feed. The checks pair texts that must appear with texts
        // from other sections that must not.
        home.findViewById(R.id.trending_toolbar_read).performClick();
        RecyclerView feed = Home.feed(home);
        assertTrue(Home.until(() -> Home.rows(feed).contains("Ten office outfits")));
        String rows = Home.rows(feed);
        assertTrue(rows, rows.contains("Five stretches for period cramps"));
        assertFalse(rows, rows.contains("Welcome!") || rows.contains("Sneakers") || rows.contains("best friend"));
    }

    @Test
    public void watchShowsVideosAndWebSeries() {
        MainActivity home = Home.start("asha@mail.example");
        home.findViewById(R.id.trending_toolbar_watch).performClick();
        RecyclerView feed = Home.feed(home);
        assertTrue(Home.until(() -> Home.rows(feed).contains("Three ways to style one white shirt")));
        String rows = Home.rows(feed);
        assertTrue(rows, rows.contains("Episode 1: The new flatmate"));
        assertFalse(rows, rows.contains("Ten office outfits") || rows.contains("Sneakers"));
    }

    @Test
    public void hangoutShowsCommunityTabs() {
        MainActivity home = Home.start("asha@mail.example");
        home.findViewById(R.id.trending_toolbar_hangout).performClick();
        View tabs = home.findViewById(R.id.base_post_tablayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Home.texts ends every text with " | ", so the trailing separator is part of the expected
        // value and the tabs must appear in this order.
        assertEquals("All | Questions | Polls | ", Home.texts(tabs));
        RecyclerView feed = Home.feed(home);
        assertTrue(Home.until(() -> Home.rows(feed).contains("Ask me anything about PCOS")));
        String rows = Home.rows(feed);
        assertTrue(rows, rows.contains("Sneakers with a saree") && rows.contains("best friend"));
        assertFalse(rows, rows.contains("Ten office outfits"));
    }

    @Test
    public void welcomeCardShopOpensTheShopSectionAndTheLogoComesBackHome() {
        MainActivity home = Home.start("asha@mail.example");
        RecyclerView feed = Home.feed(home);
        assertTrue(Home.until(() -> Home.rows(feed).startsWith("Welcome!")));
        // The shop button swaps the section's content, so the check goes through nested fragment
        // managers. It takes the fragment tagged trending_fragment, then its child in the trending
        // container, then that child's first fragment, which must be the shop home.
        Home.row(feed, "Welcome!").findViewById(R.id.welcome_shop).performClick();
        SignIn.idle();
        Fragment section = home.getSupportFragmentManager().findFragmentByTag("trending_fragment").getChildFragmentManager()
                .findFragmentById(R.id.fragment_trending_container);
        assertTrue(section.getChildFragmentManager().getFragments().get(0) instanceof ShopHomeFragment);

        // The logo brings the welcome feed back; a fresh Home.feed call finds the list that is now
        // on screen.
        home.findViewById(R.id.popxo_icon).performClick();
        RecyclerView again = Home.feed(home);
        assertTrue(Home.until(() -> Home.rows(again).startsWith("Welcome!")));
    }

    @Test
    public void savingAStoryCardIsKept() {
        MainActivity home = Home.start("asha@mail.example");
        RecyclerView feed = Home.feed(home);
        String title = "The 5-step summer skincare routine that actually works";
        assertTrue(Home.until(() -> Home.rows(feed).contains(title)));
        // Home.item reads item 5101 from the home feed as this user sees it. It starts unsaved, so
        // a later 1 can only come from the tap.
        assertEquals(0, Home.item(home, "home_feed_app?", "5101").optInt("is_saved"));
        Home.card(feed, title).findViewById(R.id.header_save).performClick();
        assertTrue(Home.until(() -> Home.item(home, "home_feed_app?", "5101").optInt("is_saved") == 1));
    }

    @Test
    public void followingAQuestionsAskerIsKept() {
        MainActivity home = Home.start("asha@mail.example");
        RecyclerView feed = Home.feed(home);
        assertTrue(Home.until(() -> Home.rows(feed).contains("best friend")));
        // The asker of question 3101 starts unfollowed, so following turning true afterwards comes
        // from the follow button.
        assertFalse(Home.item(home, "home_feed_app?", "3101").optBoolean("following"));
        Home.row(feed, "best friend").findViewById(R.id.feeds_header_follow).performClick();
        assertTrue(Home.until(() -> Home.item(home, "home_feed_app?", "3101").optBoolean("following")));
    }

    @Test
    public void likingTheBrandShopCardIsKeptAndCounted() throws Exception {
        MainActivity home = Home.start("asha@mail.example");
        RecyclerView feed = Home.feed(home);
        assertTrue(Home.until(() -> Home.rows(feed).contains("Glow Studio's winter edit")));
        View card = Home.card(feed, "Glow Studio's winter edit");
        assertTrue(Home.texts(card).contains("Ceramide night cream | ₹719 | ₹899 | 20% off"));
        JSONObject before = Home.get(home, "/api/v14/app_posts/brand_shop?shop_id=8101").optJSONObject("data").optJSONObject("values").optJSONObject("app_post");
        assertEquals(0, before.optInt("is_liked"));
        // its products survive a parcel
        Parcel parcel = Parcel.obtain();
        // The entity is built from the backend's JSON and written to a parcel. The parcel is
        // rewound with setDataPosition(0) so reading starts at the first byte written, then read
        // back through CREATOR; only the product counts are compared.
        BrandShopEntity shop = new BrandShopEntity().getbrandShopEntityFromJSONObjectFeeds(new BrandShopEntity(), before);
        shop.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(shop.getBrandShopProductItems().size(),
                ((BrandShopEntity) BrandShopEntity.CREATOR.createFromParcel(parcel)).getBrandShopProductItems().size());
        card.findViewById(R.id.feedsfooter_action_like).performClick();
        assertTrue(Home.until(() -> Home.get(home, "/api/v14/app_posts/brand_shop?shop_id=8101").optJSONObject("data")
                .optJSONObject("values").optJSONObject("app_post").optInt("is_liked") == 1));
        // The expected count comes from the snapshot taken before the tap: with likes_count 41 the
        // card must read "42 Likes".
        assertTrue(Home.until(() -> Home.texts(Home.card(feed, "Glow Studio's winter edit")).contains((before.optInt("likes_count") + 1) + " Likes")));
    }

    @Test
    public void aStoppedStandInGivesAnErrorCardWhoseRetryLoadsTheFeed() {
        // A shortcut or a notification opens home without the launcher; nobody is signed in here.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Home.until(() -> Home.rows(Home.feed(home)).contains("Ten office outfits")));

        Backend stand = Home.backend();
        // With outage at -1 the Read feed gets the offline card. The value is set back to 0 before
        // Retry so the reload can succeed, and the finally block resets it even when an assertion
        // fails.
        stand.outage = -1;
        try {
            home.findViewById(R.id.trending_toolbar_read).performClick();
            RecyclerView read = Home.feed(home);
            assertTrue(Home.until(() -> Home.rows(read).contains("offline")));
            View card = Home.row(read, "offline");
            assertEquals("You seem to be offline. Check your connection and retry. | Retry | ", Home.texts(card));
            stand.outage = 0;
            card.findViewById(R.id.error_state_button).performClick();
            // Idling one second lets work queued by Retry run before the test polls for the
            // stories.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(Home.until(() -> Home.rows(read).contains("Ten office outfits")));
            assertFalse(Home.rows(read).contains("offline"));
        } finally {
            stand.outage = 0;
        }
    }
    /** A greet card whose link names a playlist episode, with more parameters after it, opens that episode. */
    @Test
    public void aGreetCardsPlaylistLinkWithMoreParametersOpensItsEpisode() {
        // The holder is bound directly to a GreetEntity, outside any feed. Started activities are
        // cleared first so the check sees only what the tap starts.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GreetEntity greet = new GreetEntity();
        greet.setImageUrl("https://assets.app.example/images/greetings/hello.png");
        greet.setLinkUrl("https://www.feedsite.example/playlist/7?index=3&utm_source=app");
        GreetHolder holder = new GreetHolder(LayoutInflater.from(home).inflate(R.layout.greet_view, null, false));
        holder.bindHolderAdapter(home, greet, null, 0, "Home");
        shadowOf(home).clearNextStartedActivities();
        holder.itemView.findViewById(R.id.greet_img).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayListDetailActivity.class.getName(), open.getComponent().getClassName());
        // The link's index goes into the int extra video_id and its path number into the string
        // extra playlist_id; the utm_source parameter after index changes neither.
        assertEquals(3, open.getIntExtra("video_id", 0));
        assertEquals("7", open.getStringExtra("playlist_id"));
    }

    /** On a first start the section buttons' spotlights show, from Read on; once gone through they are not shown again. */
    @Test
    public void theSectionSpotlightsShowOnceFromReadOn() throws Exception {
        MainActivity home = Home.start("asha@mail.example");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        com.getkeepsafe.taptargetview.TapTargetView spot = spotlight(home);
        assertTrue("no spotlight", spot != null);
        // The title is read by reflection, through the fields named target on the view and title
        // on its TapTarget.
        java.lang.reflect.Field target = spot.getClass().getDeclaredField("target");
        target.setAccessible(true);
        java.lang.reflect.Field title = com.getkeepsafe.taptargetview.TapTarget.class.getDeclaredField("title");
        title.setAccessible(true);
        assertEquals("Get an update on EVERYTHING!", title.get(target.get(spot)).toString());
        // Each tap moves on to the next spotlight. Five taps bound the loop, so a spotlight that
        // never goes away cannot hang the test.
        for (int taps = 0; taps < 5 && spotlight(home) != null; taps++) {
            spotlight(home).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(spotlight(home) == null);
        // A new MainActivity shows no spotlight, so having gone through them is remembered beyond
        // the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(spotlight(again) == null);
    }

    /**
     * Looks only at the direct children of the window's decor view and returns the first
     * TapTargetView there, or null if there is none.
     */
    private static com.getkeepsafe.taptargetview.TapTargetView spotlight(MainActivity home) {
        android.view.ViewGroup decor = (android.view.ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof com.getkeepsafe.taptargetview.TapTargetView) {
                return (com.getkeepsafe.taptargetview.TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
