/*
 * Starts the backend on a data folder written by this class, with two constants, two categories
 * and five stories, then sends requests through the app's Volley singleton and
 * POPxoJsonObjectRequest. The tests check that fetched constants land in preferences, that the
 * read feed pages through the stories newest first, and that a session the server does not know
 * leads to sign-out. get() turns the callback style into a blocking call: both the success and the
 * error listener write one shared reference, and the looper is idled until it is filled.
 */
package com.valrara.popxo.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.valrara.backend.Backend;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.OnBoardingLoginActivity;
import com.valrara.popxo.fragments.FeedsUrlBuilder;
import com.valrara.popxo.helper.ConstantInfo;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The backend stand-in through the app's own request classes, with this test's own data folder. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        // A fresh temporary folder, so these numbers do not depend on the data other test classes
        // load through LaunchActivity.startBackend.
        Path dir = Files.createTempDirectory("backend-test");
        // Version 400 and a limit of 7 are the values the constants test reads back from
        // preferences.
        Files.writeString(dir.resolve("constants.json"), "{\"latest_app_version\": 400, \"requests_limit_for_fetching_data\": 7}");
        Files.writeString(dir.resolve("categories.json"), "[{\"title\": \"Beauty\", \"slug\": \"beauty\"}, {\"title\": \"Fashion\", \"slug\": \"fashion\"}]");
        StringBuilder stories = new StringBuilder("[");
        // Five stories with ids "1" to "5" and app post ids 101 to 105, published one day apart,
        // so id 5 is the newest.
        for (int i = 1; i <= 5; i++) {
            // A comma goes before every entry except the first, keeping the array valid JSON.
            stories.append(i > 1 ? "," : "").append("{\"post_type\": \"wordpress_post\", \"id\": \"").append(i)
                    .append("\", \"app_post_id\": \"").append(100 + i).append("\", \"published_at\": \"2026-01-0").append(i)
                    .append(" 10:00:00\", \"title\": \"Story ").append(i).append("\", \"category\": [\"Beauty\"]}");
        }
        Files.writeString(dir.resolve("stories.json"), stories.append("]").toString());
        Backend.start(dir);
    }

    private JSONObject get(String url) {
        AtomicReference<Object> answer = new AtomicReference<>();
        VolleySingleton.getInstance(app).addToRequestQueue(new POPxoJsonObjectRequest(app, Request.Method.GET, url, null,
                answer::set, answer::set));
        // The result of the wait is not checked here; a timeout leaves null, and the next
        // assertion fails with "no JSON answer: null".
        SignIn.idleUntil(() -> answer.get() != null, 10);
        // On a Volley error the reference holds the error, whose text then appears in the failure
        // message.
        assertTrue("no JSON answer: " + answer.get(), answer.get() instanceof JSONObject);
        return (JSONObject) answer.get();
    }

    @Test
    public void constantsAreSavedAsTheStandInHoldsThem() throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The callback receives whether the update succeeded.
        ConstantInfo.updateConstant(app, done::set);
        assertTrue(SignIn.idleUntil(() -> done.get() != null, 10));
        assertTrue(done.get());
        // page_limit comes from requests_limit_for_fetching_data (7); the default 0 makes a
        // missing value fail.
        assertEquals(7, PopXoPreference.getInt(app, "page_limit", 0));
        assertTrue(PopXoPreference.getBoolean(app, "is_app_update_available", false)); // 387 < 400
        // Categories are saved as the "topics" array inside compression_values, kept in file
        // order.
        JSONArray topics = new JSONObject(PopXoPreference.getString(app, "compression_values", "{}")).getJSONArray("topics");
        assertEquals("fashion", topics.getJSONObject(1).getString("slug"));
    }

    @Test
    public void readFeedPagesThroughTheDataFolderNewestFirst() throws Exception {
        // A limit of 2 over five stories gives pages of 2, 2 and 1.
        FeedsUrlBuilder feed = new FeedsUrlBuilder(app).setEndPoint(FeedsUrlBuilder.ENDPOINT_READ).setLimit(2);
        List<String> ids = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            JSONArray data = get(feed.setPage(page).build()).getJSONArray("data");
            // Pages 1 and 2 are full; page 3 holds the one story left (5 = 2 + 2 + 1).
            assertEquals(page < 3 ? 2 : 1, data.length());
            for (int i = 0; i < data.length(); i++) ids.add(data.getJSONObject(i).getString("id"));
        }
        // Ids across all pages must come newest first, with none repeated or skipped.
        assertEquals(List.of("5", "4", "3", "2", "1"), ids);
    }

    @Test
    public void unknownSessionAnswers401AndTheAppSignsOut() {
        PopXoPreference.saveString(app, "id", "42", true);
        // A session with an id and a token the backend never issued, so its next request is
        // refused.
        PopXoPreference.saveString(app, "auth_token_new", "a-token-the-server-no-longer-knows", true);
        AtomicReference<Boolean> done = new AtomicReference<>();
        ConstantInfo.updateConstant(app, done::set);
        assertTrue(SignIn.idleUntil(() -> done.get() != null, 10));
        // The update reports failure rather than never calling back.
        assertFalse(done.get());
        assertFalse(AuthenticationManager.isLoggedIn(app));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        // After clearing the session the app opens the login prompt.
        assertEquals(OnBoardingLoginActivity.class.getName(), prompt.getComponent().getClassName());
    }
}
