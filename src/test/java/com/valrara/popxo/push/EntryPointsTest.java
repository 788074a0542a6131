/*
 * Checks the app's other entry points against the backend that startBackend runs once per class. A
 * refreshed push token becomes a device record whose id and user id the app keeps in preferences.
 * The home-screen widget's tap goes through its update service to MainActivity and then to search.
 * The dynamic launcher shortcuts carry the expected intent stacks, and a shake or an error card's
 * button opens BugReportingActivity with a screenshot. Tests wait on work through SignIn's idle
 * helpers and read results from Robolectric shadows and from the backend's store; the private
 * helpers scan shadow queues and view trees for one match.
 */
package com.valrara.popxo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.valrara.backend.Backend;
import com.valrara.popxo.BugReportingActivity;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SearchResultsActivity;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.gcmhandler.CustomGcmListenerService;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.polling.StartPollActivity;
import com.valrara.popxo.widget.WidgetProvider;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;

import java.time.Duration;
import java.util.List;

/** The app's ways in besides the launcher and pushes: push registration, the widget, shortcuts, shake to report. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    /**
     * Runs once before any test in the class, so every request the app makes and every read
     * through stand() reach the same running backend.
     */
    @BeforeClass
    public static void backend() {
        LaunchActivity.startBackend();
    }

    /**
     * Gives the tests the backend already running, whose store they read and whose outage field
     * they set.
     */
    static Backend stand() {
        return Backend.running();
    }

    @Test
    @Config(shadows = ShadowFirebaseInstanceId.class)
    public void aNewPushTokenIsRegisteredAndTheDevicesAnswerKept() {
        // Signing in first gives the preferences a user id, which the registered device record is
        // then expected to carry as user_id.
        SignIn.as("zoya@mail.example");
        // The shadowed instance id issues the same token that onNewToken is then handed.
        ShadowFirebaseInstanceId.issuedToken = "fcm-token-zoya-1";
        Robolectric.buildService(CustomGcmListenerService.class).create().get().onNewToken("fcm-token-zoya-1");
        // Registration finishes asynchronously, so the test polls SignIn.idleUntil, with a limit
        // of 15, until preferences hold a non-empty device_id.
        assertTrue(SignIn.idleUntil(() -> !PopXoPreference.getString(Push.app(), "device_id", "").isEmpty(), 15));
        JSONObject device = null;
        // Scans every stored device and keeps the last one whose push_token matches; null here
        // means the registration never reached the backend.
        for (JSONObject d : stand().store().devices()) if ("fcm-token-zoya-1".equals(d.optString("push_token"))) device = d;
        assertNotNull(device);
        // The id the app kept must be the one the backend assigned, and the record's user_id must
        // match the signed-in user's id from preferences.
        assertEquals(device.optString("id"), PopXoPreference.getString(Push.app(), "device_id", ""));
        assertEquals(PopXoPreference.getString(Push.app(), "id", ""), device.optString("user_id"));
    }

    @Test
    public void theSearchWidgetsTapOpensSearch() {
        AppWidgetManager awm = AppWidgetManager.getInstance(Push.app());
        // Binding a widget is expected to make the provider start its update service; nextService
        // drains the started-service queue up to that request and fails if none comes.
        int id = shadowOf(awm).createWidget(WidgetProvider.class, R.layout.widget_layout);
        Intent update = nextService(WidgetProvider.UpdateWidgetService.class);
        WidgetProvider.UpdateWidgetService service = Robolectric.buildService(WidgetProvider.UpdateWidgetService.class, update).create().get();
        // The update is handled directly, with the widget's id added to the extras.
        service.onHandleIntent(update.putExtra("appWidgetId", id));

        // The click does not open a screen by itself: it queues a second request to the same
        // service, and handling that request is what starts MainActivity.
        shadowOf(awm).getViewFor(id).findViewById(R.id.full_widget).performClick();
        Intent click = nextService(WidgetProvider.UpdateWidgetService.class);
        service.onHandleIntent(click);
        Intent home = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // MainActivity, given the widget's intent, goes straight on to SearchResultsActivity,
        // which is checked as the next activity it started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(SearchResultsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachOfTwoSearchWidgetsPlacedTogetherGetsItsTap() {
        AppWidgetManager awm = AppWidgetManager.getInstance(Push.app());
        // Two widgets of one provider are placed together, and one update request is expected for
        // each; every request is handled by a freshly built service.
        int[] ids = shadowOf(awm).createWidgets(WidgetProvider.class, R.layout.widget_layout, 2);
        for (int id : ids) {
            Intent update = nextService(WidgetProvider.UpdateWidgetService.class);
            Robolectric.buildService(WidgetProvider.UpdateWidgetService.class, update).create().get().onHandleIntent(update);
        }
        // For every id, a click must queue a service start whose action is
        // ACTION_WIDGET_CLICK_NEXT; if nothing is queued, nextService throws and the test fails.
        for (int id : ids) {
            shadowOf(awm).getViewFor(id).findViewById(R.id.full_widget).performClick();
            assertEquals(WidgetProvider.ACTION_WIDGET_CLICK_NEXT, nextService(WidgetProvider.UpdateWidgetService.class).getAction());
        }
    }

    @Test
    public void launcherShortcutsOpenShopAskAndPoll() {
        // The shortcuts are read back from the system service, so the app must have published them
        // during startup; exactly three are expected.
        List<ShortcutInfo> shortcuts = Push.app().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(3, shortcuts.size());
        // Each shortcut's intents form a back stack. For ask, index 0 is MainActivity and index 1
        // is the screen opened on top; poll's index 1 is likewise its screen.
        Intent[] shop = shortcut(shortcuts, "shortcut_shop").getIntents();
        assertEquals("Shop", shop[0].getStringExtra("fragment_type"));
        // Opening home with the Shop intent and letting pending work settle must leave the
        // floating action menu hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shop[0]).setup().get();
        SignIn.idle();
        assertEquals(false, main.fabMenu.isShown());

        Intent[] ask = shortcut(shortcuts, "shortcut_question").getIntents();
        assertEquals(MainActivity.class.getName(), ask[0].getComponent().getClassName());
        assertEquals(AskQuestionActivity.class.getName(), ask[1].getComponent().getClassName());
        Intent[] poll = shortcut(shortcuts, "shortcut_poll").getIntents();
        assertEquals(StartPollActivity.class.getName(), poll[1].getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shakingOpensABugReportWithTheScreenWhoseSubmissionReachesTheEventStream() {
        // Resets the tracker's single instance, so the events this test posts go through a loop
        // started inside it.
        Push.freshEventStream();

        SensorManager sm = (SensorManager) Push.app().getSystemService(android.content.Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sm);
        // The accelerometer is registered before MainActivity starts; otherwise getDefaultSensor
        // returns null and there is nothing to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.idle();

        // Eight readings 50,000,000 ns (50 ms) apart span 0 to 350 ms, each with x at 25, y at 8
        // and z at 9.8, and the app must take them as a shake.
        long t = SystemClock.elapsedRealtimeNanos();
        for (int i = 0; i < 8; i++) {
            SensorEvent shake = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{25f, 8f, 9.8f})
                    .setTimestamp(t + i * 50_000_000L).build();
            sensors.sendSensorEventToListeners(shake);
        }
        // The shake must start BugReportingActivity with the path of a non-empty screenshot file;
        // the path also serves as the assertion message.
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(BugReportingActivity.class.getName(), report.getComponent().getClassName());
        String shot = report.getStringExtra("screenshot_absolute_path");
        assertTrue(shot, new File(shot).length() > 0);

        BugReportingActivity bug = Robolectric.buildActivity(BugReportingActivity.class, report).setup().get();
        // The report screen must show the screenshot and take a description, and submitting it
        // must hand off to a chooser intent.
        assertTrue(bug.findViewById(R.id.bug_report_screenshot).isShown());
        ((EditText) bug.findViewById(R.id.bug_report_description)).setText("The feed went blank after a refresh");
        bug.findViewById(R.id.bug_report_submit).performClick();
        Intent mail = shadowOf(bug).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());

        // Advancing the main looper 21 seconds lets the tracker's delayed sends run; the test then
        // waits until the backend holds at least two Report Bug events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(SignIn.idleUntil(() -> Push.events("Report Bug").size() >= 2, 15));
    }

    @Test
    public void anErrorCardOffersABugReportWithTheScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the trending list to exist before the outage is set, so the first load
        // succeeds and only the request set off by the toolbar click meets the error.
        assertTrue(SignIn.idleUntil(() -> home.findViewById(R.id.fragment_trending_rv_trending_cards) != null, 15));
        // The stand-in goes down behind its gateway, which then answers 502 Bad Gateway.
        stand().outage = 502;
        // The finally block puts outage back to 0 even when an assertion fails, because later
        // tests share the same running backend.
        try {
            home.findViewById(R.id.trending_toolbar_read).performClick();
            String text = Push.app().getString(R.string.apibreak_state);
            assertTrue(SignIn.idleUntil(() -> shows(home, text), 15));
            View button = null;
            RecyclerView feed = home.findViewById(R.id.fragment_trending_container).findViewById(R.id.fragment_trending_rv_trending_cards);
            // Keeps the error button of the last child that has one.
            for (int i = 0; i < feed.getChildCount(); i++) {
                View b = feed.getChildAt(i).findViewById(R.id.error_state_button);
                if (b != null) button = b;
            }
            // The error card's button must read the report-a-bug label, read through FlatButton's
            // own text getter.
            assertEquals(Push.app().getString(R.string.report_a_bug), ((FlatButton) button).gettext());
            button.performClick();
            Intent report = shadowOf(home).getNextStartedActivity();
            assertEquals(BugReportingActivity.class.getName(), report.getComponent().getClassName());
            // As with a shake, the button passes a screenshot path that must name a non-empty
            // file.
            assertTrue(new File(report.getStringExtra("screenshot_absolute_path")).length() > 0);
        } finally {
            stand().outage = 0;
        }
    }

    /**
     * Forces a measure and layout at 1080 by 2400 pixels with EXACTLY specs, because a
     * RecyclerView binds children only during layout. It then looks for an error title equal to
     * the text, and returns false while the list is absent so callers can poll it.
     */
    private static boolean shows(MainActivity home, String text) {
        RecyclerView feed = home.findViewById(R.id.fragment_trending_container).findViewById(R.id.fragment_trending_rv_trending_cards);
        if (feed == null) return false;
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 2400);
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView t = feed.getChildAt(i).findViewById(R.id.error_state_ttv_title);
            if (t != null && text.contentEquals(t.getText())) return true;
        }
        return false;
    }

    private static ShortcutInfo shortcut(List<ShortcutInfo> all, String id) {
        // A linear search by id; an absent id fails the test with that id instead of returning
        // null.
        for (ShortcutInfo s : all) if (s.getId().equals(id)) return s;
        throw new AssertionError("no shortcut " + id);
    }

    /** The next service the app asked to start, of this class. */
    private static Intent nextService(Class<?> cls) {
        // Each getNextStartedService call removes that intent from the queue, so services of other
        // classes queued ahead of the match are dropped and later calls never see them.
        for (Intent i = shadowOf(Push.app()).getNextStartedService(); i != null; i = shadowOf(Push.app()).getNextStartedService()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        // Reached when the queue empties without a match.
        throw new AssertionError("no " + cls.getSimpleName() + " was started");
    }

}
