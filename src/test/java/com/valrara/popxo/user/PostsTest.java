/*
 * Exercises the list screens reached from the Me screen: bookmarks, liked posts and the user's own
 * posts. Data is seeded over HTTP as the same account before the app opens as that account. page()
 * selects a ViewPager tab and returns that tab's fragment view. That view is then polled for
 * expected text or for its blank-state layout. The bookmark test also walks a blank-state button's
 * result back by hand, first to the Me screen and then to the home screen.
 */
package com.valrara.popxo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.fragments.TrendingInnerFragment;
import com.valrara.popxo.polling.StartPollActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @BeforeClass
    public static void backend() {
        People.backend();
    }

    /** The feed page of a tabbed list screen (bookmarks, likes, my posts). */
    static View page(Activity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.basepost_viewpager);
        pager.setCurrentItem(index);
        // Idling lets the pager create the fragment for the selected position before it is
        // fetched.
        SignIn.idle();
        // instantiateItem on a FragmentStatePagerAdapter returns the fragment already held for
        // that position, so this is the view on screen; the cast expects every tab of these
        // screens to be a TrendingInnerFragment.
        TrendingInnerFragment f = (TrendingInnerFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter())
                .instantiateItem(pager, index);
        return f.getView();
    }

    @Test
    public void aBookmarkedStoryShowsUnderBookmarksAndAnEmptyTabLeadsToItsSection() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // Story 5102 is saved for the account so it appears under bookmarks.
        People.http("POST", "/api/v6/wordpress_posts/5102/save", asha.getString("auth_token"), "");

        MainActivity home = People.home("asha@mail.example");
        MyProfileActivity me = People.open(home, R.id.main_userimage, MyProfileActivity.class).get();
        me.findViewById(R.id.profile_bookmarked).performClick();
        // The for-result request is only peeked, because its intent is needed later to route the
        // bookmarks screen's result back to the Me screen.
        ShadowActivity.IntentForResult asked = shadowOf(me).peekNextStartedActivityForResult();
        BookmarkedActivity saved = People.next(me, BookmarkedActivity.class).get();
        View stories = page(saved, 0);
        assertTrue(People.until(() -> People.texts(stories).contains("Ten office outfits you can wear all week")));

        // The second tab has nothing saved, so its blank state is expected.
        View videos = page(saved, 1);
        assertTrue(People.until(() -> videos.findViewById(R.id.blankstate_layout).getVisibility() == View.VISIBLE));
        // The blank-state button finishes the bookmarks screen with a result rather than starting
        // anything.
        videos.findViewById(R.id.blankstate_btn).performClick();
        assertTrue(saved.isFinishing());
        // Results are not passed between activities on their own here, so each hop is relayed:
        // bookmarks to Me here, then Me to home below.
        shadowOf(me).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(saved).getResultIntent());
        assertTrue(me.isFinishing());
        Intent back = shadowOf(me).getResultIntent();
        assertEquals("Watch", back.getStringExtra("fragment_type"));
        // The request intent only identifies the call; the check that follows expects home to take
        // the returned fragment_type as its own intent.
        shadowOf(home).receiveResult(new Intent(home, MyProfileActivity.class), Activity.RESULT_OK, back);
        assertEquals("Watch", home.getIntent().getStringExtra("fragment_type"));
    }

    @Test
    public void likedPostsListTheQuestionsILiked() throws Exception {
        JSONObject asha = People.signInElsewhere("asha@mail.example");
        // Question 3102 is liked so it shows among liked posts.
        People.http("POST", "/api/v6/question/3102/like", asha.getString("auth_token"), "");

        MyProfileActivity me = People.me("asha@mail.example").get();
        me.findViewById(R.id.profile_liked).performClick();
        LikedPostsActivity liked = People.next(me, LikedPostsActivity.class).get();
        // The liked questions are expected on the third tab, index 2.
        View questions = page(liked, 2);
        assertTrue(People.until(() -> People.texts(questions).contains("Which sunscreen does not leave a white cast")));
    }

    @Test
    public void myPostsListMyQuestionsAndAnEmptyPollsTabOffersToStartOne() throws Exception {
        JSONObject zoya = People.signInElsewhere("zoya@mail.example");
        // URL-encoded form: + is a space and %3F a question mark.
        People.http("POST", "/api/v7/questions", zoya.getString("auth_token"),
                "question_text=Which+city+has+the+best+street+food%3F&is_anonymous=0&category_name=relationships");

        MyProfileActivity me = People.me("zoya@mail.example").get();
        me.findViewById(R.id.profile_posts).performClick();
        PostActivity mine = People.next(me, PostActivity.class).get();
        View questions = page(mine, 0);
        assertTrue(People.until(() -> People.texts(questions).contains("Which city has the best street food?")));
        View polls = page(mine, 1);
        assertTrue(People.until(() -> polls.findViewById(R.id.blankstate_layout).getVisibility() == View.VISIBLE));
        // On the user's own posts screen, the empty polls tab's button starts the poll creator
        // instead of finishing the screen.
        polls.findViewById(R.id.blankstate_btn).performClick();
        assertEquals(StartPollActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
