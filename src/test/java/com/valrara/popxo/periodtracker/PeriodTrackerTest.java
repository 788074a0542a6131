/*
 * Drives the period tracker end to end in Robolectric against a backend started once per class,
 * checking both what the screens show and what the backend stores for the signed-in user. Each
 * test signs someone in and opens the tracker, runs the onboarding through onboard, then works the
 * details, calendar, log or settings tabs. The private steps at the end tap calendar cells, force
 * layout passes and read texts. Every date is relative to TODAY, and LAST is twenty days before
 * it, so a 28-day cycle puts the next period eight days ahead.
 */
package com.valrara.popxo.periodtracker;

import static com.valrara.popxo.community.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.backend.PeriodApi;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.ama.AmaTest;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.authentication.LoginActivity;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PeriodTrackerTest {
    /**
     * Read once when the class loads, so every test and every expected string share one date.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private static final LocalDate LAST = TODAY.minusDays(20);   // day 21 of a 28-day cycle: the next period is 8 days away

    @BeforeClass
    public static void backend() {
        // Started once for the whole class; PeriodApi.trackerOf later reads its store to check
        // what the app sent.
        LaunchActivity.startBackend();
    }

    @Before
    public void device() {
        // Applies AmaTest's per-test device setup here too.
        new AmaTest().device();
    }

    /** Home → the tracker's card → Get started → last period, 5 days, 28 days; the next period shows on the tabs and the card, which invites friends. */
    @Test
    public void onboardingFromTheFeedCardPredictsTheNextPeriod() throws Exception {
        Activity home = home("asha@mail.example");
        // Scrolls the home feed to the tracker's card; the activity its click starts is opened
        // next.
        View card = AmaTest.scrollTo(home, home.getString(R.string.Gulabo_Our_Period_Tracker));
        card.performClick();
        Activity tracker = open(next(home));
        // A signed-in user is not offered the login button.
        assertEquals(View.GONE, tracker.findViewById(R.id.loginBtn).getVisibility());
        onboard(tracker, 5, 28);
        // LAST + 28 days = TODAY - 20 + 28 = TODAY + 8.
        assertEquals("Period in 8 Days", text(tracker, R.id.pt_detail_title));
        JSONObject settings = PeriodApi.trackerOf(store(), AuthenticationManager.getUserId(tracker)).getJSONObject("settings");
        assertEquals(LAST.toString(), settings.getString("last_period_start_date"));
        assertEquals(5, settings.getInt("period_length"));
        // True because onboard ends by pressing turnOnBtn.
        assertTrue(settings.getBoolean("turned_on_notifications"));

        click(tracker, R.id.pt_calander_btn);
        View calendar = tracker.findViewById(R.id.pt_calander_view);
        int predicted = ContextCompat.getColor(tracker, R.color.pt_pink_predition);
        // With a 5-day period the prediction covers TODAY+8 through TODAY+12 (8 + 5 - 1 = 12), so
        // the day after, TODAY+13, must not carry the prediction colour.
        assertEquals(predicted, cell(calendar, TODAY.plusDays(8)).getCardBackgroundColor().getDefaultColor());
        assertEquals(predicted, cell(calendar, TODAY.plusDays(12)).getCardBackgroundColor().getDefaultColor());
        assertTrue(predicted != cell(calendar, TODAY.plusDays(13)).getCardBackgroundColor().getDefaultColor());

        click(tracker, R.id.pt_log_btn);
        ViewGroup log = tracker.findViewById(R.id.pt_log_rv);
        // The onboarded period starts at LAST and lasts five days, so its row ends on LAST + 4.
        assertTrue(texts(row(log, day(LAST))).contains(day(LAST.plusDays(4))));
        click(tracker, R.id.prediction_btn_parent);
        // Forces a layout pass so the RecyclerView binds the predicted rows before row 0 is read.
        layout(tracker);
        assertEquals(day(TODAY.plusDays(8)), text(log.getChildAt(0), R.id.log_start_Tv));
        assertEquals(day(TODAY.plusDays(12)), text(log.getChildAt(0), R.id.log_end_Tv));

        // A fresh MainActivity must show the same prediction on its feed card.
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View card2 = AmaTest.scrollTo(again, tracker.getString(R.string.gulabo_says));
        assertTrue(texts(card2).contains("Period in 8 Days"));
        click(card2, R.id.pt_invite);
        menu("Invite your friends to use Gulabo");
        // The shared text must carry a link.
        assertTrue(shared(again).contains("https://"));
    }

    /** "My period has started" (two days ago), then "my period has ended" (today): one period is recorded. */
    @Test
    public void periodStartedThenEndedIsRecorded() throws Exception {
        Activity tracker = tracker("pia@mail.example");
        onboard(tracker, 5, 28);
        // Before any period is logged the details button offers to start one.
        assertEquals(tracker.getString(R.string.my_period_has_started), buttonText(tracker));
        // Starting two days ago makes today the third day (TODAY-2, TODAY-1, TODAY), hence "Days
        // 3" below.
        pickInCalendar(tracker, TODAY.minusDays(2));
        assertTrue(waitFor(() -> tracker.getString(R.string.my_period_has_end).equals(buttonText(tracker))));
        assertEquals("Days 3", text(tracker, R.id.pt_detail_title));
        pickInCalendar(tracker, TODAY);
        assertTrue(waitFor(() -> tracker.getString(R.string.my_period_has_started).equals(buttonText(tracker))));

        // Index 0 of the stored periods is taken as the latest one.
        JSONObject latest = PeriodApi.trackerOf(store(), AuthenticationManager.getUserId(tracker)).getJSONArray("periods").getJSONObject(0);
        assertEquals(TODAY.minusDays(2).toString(), latest.getString("start"));
        assertEquals(TODAY.toString(), latest.getString("end"));
        // An end given through the button is stored as confirmed by the user.
        assertTrue(latest.getBoolean("end_date_user_confirmation"));
    }

    /** Log → add a past period: one overlapping a logged period is refused; another is listed; removed, it is gone. */
    @Test
    public void pastPeriodAddedThenRemoved() throws Exception {
        Activity tracker = tracker("lina@mail.example");
        onboard(tracker, 5, 28);
        click(tracker, R.id.pt_log_btn);
        ViewGroup log = tracker.findViewById(R.id.pt_log_rv);
        // Row 0's log_btn starts the add-period calendar for a result.
        click(log.getChildAt(0), R.id.log_btn);
        Activity refused = open(nextForResult(tracker).intent);
        // LAST-2 to LAST+2 overlaps the onboarded period LAST to LAST+4, so the screen closes with
        // the refusal toast and the count stays 1.
        tap(cell(refused.findViewById(R.id.pt_dia_calander), LAST.minusDays(2)));
        tap(cell(refused.findViewById(R.id.pt_dia_calander), LAST.plusDays(2)));
        assertTrue(waitFor(refused::isFinishing));
        assertEquals("Those days are part of a period you logged", ShadowToast.getTextOfLatestToast());
        assertEquals(1, periods(tracker));

        click(log.getChildAt(0), R.id.log_btn);
        ShadowActivity.IntentForResult started = nextForResult(tracker);
        Activity add = open(started.intent);
        View calendar = add.findViewById(R.id.pt_dia_calander);
        // TODAY-50 to TODAY-47 lies well before LAST (TODAY-20), so it overlaps nothing and is
        // accepted.
        tap(cell(calendar, TODAY.minusDays(50)));
        tap(cell(calendar, TODAY.minusDays(47)));
        assertTrue(waitFor(add::isFinishing));
        // The finished calendar's result is handed back to the tracker, which then lists the new
        // period.
        returnResult(tracker, started, add);
        assertTrue(waitFor(() -> texts(log).contains(day(TODAY.minusDays(50)))));
        assertEquals(2, periods(tracker));

        // On the added period's row the same log_btn removes it; the confirm dialog's positive
        // button carries the removal out.
        click(row(log, day(TODAY.minusDays(50))), R.id.log_btn);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !texts(log).contains(day(TODAY.minusDays(50)))));
        assertEquals(1, periods(tracker));
    }

    /** Settings → a 30-day cycle → Update: the details tab now counts 10 days to the next period. */
    @Test
    public void changedCycleChangesThePrediction() throws Exception {
        Activity tracker = tracker("rhea@mail.example");
        onboard(tracker, 5, 28);
        click(tracker, R.id.pt_setting_btn);
        // The settings tab shows the onboarded 28-day cycle.
        assertEquals("28 Days", text(tracker, R.id.cycle_picker_toggle));
        click(tracker, R.id.cycle_picker_toggle);
        ((NumberPicker) tracker.findViewById(R.id.cycle_picker)).setValue(30 - 15);
        click(tracker, R.id.pt_setting_update_btn);
        // LAST + 30 days = TODAY - 20 + 30 = TODAY + 10.
        assertTrue(waitFor(() -> "Period in 10 Days".equals(text(tracker, R.id.pt_detail_title))));
        assertEquals(30, PeriodApi.trackerOf(store(), AuthenticationManager.getUserId(tracker)).getJSONObject("settings").getInt("cycle_length"));
    }

    /** Details → Show suggestions: the stories the backend suggests for today's tip. */
    @Test
    public void suggestionsListTheSuggestedStories() throws Exception {
        Activity tracker = tracker("sara@mail.example");
        onboard(tracker, 5, 28);
        click(tracker, R.id.showSuggestionBtn);
        Activity suggestions = open(next(tracker));
        // The stories come from the backend, so their text is awaited.
        assertTrue(waitFor(() -> texts(suggestions).contains("The 5-step summer skincare routine that actually works")));
        RecyclerView list = suggestions.findViewById(R.id.pt_suggestion_rv);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Signed out, the tracker offers sign-in; signing in from it leads on to Get started and the onboarding. */
    @Test
    public void signInFromTheTracker() throws Exception {
        // Opened with nobody signed in.
        Activity tracker = open(new Intent(RuntimeEnvironment.getApplication(), PeriodTrackerDetailActivity.class));
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.loginBtn).getVisibility());
        click(tracker, R.id.loginBtn);
        // Completes the sign-in that loginBtn started, with this address.
        SignIn.answer(tracker, "zoya@mail.example");
        assertTrue(waitFor(() -> AuthenticationManager.isLoggedIn(tracker)));
        // The null check keeps the lookup from failing while the tracker's views change.
        assertTrue(waitFor(() -> tracker.findViewById(R.id.loginBtn) != null && tracker.findViewById(R.id.loginBtn).getVisibility() == View.GONE));
        click(tracker, R.id.getstarted);
        // After sign-in, Get started leads to the onboarding calendar.
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.onbroarding_calander).getVisibility());
    }

    /** A male login (no normal login) is sent to the login screen instead of the tracker. */
    @Test
    public void maleLoginIsSentToLogin() throws Exception {
        SignIn.as("kabir@mail.example");
        Activity tracker = open(new Intent(RuntimeEnvironment.getApplication(), PeriodTrackerDetailActivity.class));
        // The tracker forwards to LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), next(tracker).getComponent().getClassName());
        assertTrue(tracker.isFinishing());
    }

    // ---- steps ----

    private static Activity tracker(String email) throws Exception {
        // Signs in and opens the tracker directly, without going through home.
        SignIn.as(email);
        return open(new Intent(RuntimeEnvironment.getApplication(), PeriodTrackerDetailActivity.class));
    }

    /** Get started → the last period's first day on the calendar → period length → cycle length → notifications on. */
    private static void onboard(Activity tracker, int periodLength, int cycleLength) throws Exception {
        click(tracker, R.id.getstarted);
        tap(cell(tracker.findViewById(R.id.onbroarding_calander), LAST));
        ((NumberPicker) tracker.findViewById(R.id.periodPicker)).setValue(periodLength - 1);
        click(tracker, R.id.periodPickerNextBtn);
        ((NumberPicker) tracker.findViewById(R.id.cyclePicker)).setValue(cycleLength - 15);
        click(tracker, R.id.cyclePickerNextBtn);
        // The all-done step must appear before notifications can be turned on.
        assertTrue(waitFor(() -> tracker.findViewById(R.id.alldone_parent).getVisibility() == View.VISIBLE));
        click(tracker, R.id.turnOnBtn);
        // The null check covers the moment before the details tab's button exists.
        assertTrue(waitFor(() -> tracker.findViewById(R.id.pt_detail_start_end_btn) != null
                && tracker.findViewById(R.id.pt_detail_start_end_btn).getVisibility() == View.VISIBLE));
    }

    /** The details tab's button → the date on the calendar screen → back to the details tab. */
    private static void pickInCalendar(Activity tracker, LocalDate date) throws Exception {
        click(tracker, R.id.pt_detail_start_end_btn);
        ShadowActivity.IntentForResult started = nextForResult(tracker);
        Activity calendar = open(started.intent);
        tap(cell(calendar.findViewById(R.id.pt_dia_calander), date));
        // Tapping a date closes the calendar screen at once, so no wait is needed.
        assertTrue(calendar.isFinishing());
        // The result is delivered by hand so the tracker sees the chosen date.
        returnResult(tracker, started, calendar);
    }

    /** The calendar's cell for the date, moving to its month first. */
    private static CardView cell(View calendar, LocalDate date) throws Exception {
        // Lays out first so monthName holds the month currently shown.
        layout(calendar.getRootView());
        // Runs of whitespace collapse to one space so the header parses as "MMMM yyyy" in the
        // default locale.
        Date shown = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).parse(text(calendar, R.id.monthName).replaceAll("\\s+", " "));
        LocalDate month = shown.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Months are counted as year*12 + month; with January of year y+1 shown and a date in
        // December of year y, (12y+12) - (12y+13) = -1, one click on previous.
        int moves = (date.getYear() * 12 + date.getMonthValue()) - (month.getYear() * 12 + month.getMonthValue());
        for (int i = 0; i < Math.abs(moves); i++) click(calendar, moves > 0 ? R.id.next : R.id.previous);
        layout(calendar.getRootView());
        ViewGroup cells = calendar.findViewById(R.id.calander);
        // Only visible cells count, and the first whose day number equals the date's is returned.
        for (int i = 0; i < cells.getChildCount(); i++) {
            CardView c = cells.getChildAt(i).findViewById(R.id.calander_tv_parent);
            if (c.getVisibility() == View.VISIBLE && text(c, R.id.calander_tv).equals(String.valueOf(date.getDayOfMonth()))) return c;
        }
        throw new AssertionError("no cell for " + date);
    }

    private static void tap(View v) {
        v.performClick();
        // SignIn.idle runs before the next step reads the screen.
        SignIn.idle();
    }

    private static void layout(View root) {
        // Measures at the current size with EXACTLY and lays out at the current bounds, so views
        // added since the last pass get placed without resizing the window.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        SignIn.idle();
    }

    private static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    private static String buttonText(Activity tracker) {
        return text(tracker.findViewById(R.id.pt_detail_start_end_btn), R.id.flatbutton_text);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView v = root.findViewById(id);
        // A missing view gives "" rather than a NullPointerException, so conditions that read it
        // stay false instead of throwing.
        return v == null ? "" : v.getText().toString();
    }

    /** As the log shows a day: "05 Mar 2026". */
    private static String day(LocalDate d) {
        // Takes the start of the day in the system zone and formats it in the default locale.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    private static int periods(Activity tracker) throws Exception {
        // Counts the periods the backend stores for the signed-in user.
        return PeriodApi.trackerOf(store(), AuthenticationManager.getUserId(tracker)).getJSONArray("periods").length();
    }
}
