/*
 * Draws a month as a six-row, seven-column grid in two RecyclerViews, one for weekday names and
 * one for 42 date cells. Previous and next buttons move the shared Calendar by one month and
 * redraw. setPriditionData stores the period-tracking data and mode, then starts the first draw.
 * init copies the calendar's date into the current and chosen fields and calls
 * initCalendarWithDate, which fills the leading, current and trailing cells and hands them to a
 * CalanderAdapter. setSelectedDate returns a date to a hosting AddStartEndCalanderActivity.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.community.CalanderAdapter;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.entities.community.CalanderEntity;
import com.valrara.popxo.periodtracker.AddStartEndCalanderActivity;
import com.valrara.popxo.periodtracker.PtOnClickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalanderView extends LinearLayout {

    /**
     * Month and year at construction time; in mode 2 the next button is hidden while this month is
     * shown.
     */
    private int pickedDateMonth;
    private int pickedDateYear;
    private int pickedDateDay;
    private RecyclerView calanderHeader;
    private RecyclerView calanderView;

    private TypefacedTextView monthTv;
    public ImageView previousBtn, nextBtn;
    private Calendar calendar;
    private ArrayList<CalanderEntity> cellsData;

    /**
     * init snapshots the displayed date here. The navigation buttons read currentDateMonth and
     * currentDateYear because calendar itself is left on the following month after each draw.
     */
    private int currentDateDay, currentDateMonth, currentDateYear, chosenDateDay, chosenDateMonth, chosenDateYear;
    private PeriodTrackEntity mainPeriodTrackEntity;
    private ArrayList<PeriodTrackEntity> periodTrackEntities;
    public int displayContentType;
    public AppCompatActivity activity;
    public PtOnClickListener clickListener;
    public TypefacedTextView titleTv;
    private CalanderAdapter adapter;
    public boolean isDisableFetureDates;
    public Date firstSelectedDate;

    public CalanderView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and binds the views and buttons; the grid stays
     * empty until setPriditionData or init runs.
     */
    public CalanderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_calanderview, this);
        setBackgroundColor(Color.TRANSPARENT);

        calanderHeader = findViewById(R.id.calander_header_rv);
        calanderView = findViewById(R.id.calander);

        previousBtn = findViewById(R.id.previous);
        nextBtn = findViewById(R.id.next);
        monthTv = findViewById(R.id.monthName);
        calendar = Calendar.getInstance();


        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentDateMonth < 12) {
                    // Calendar is lenient by default, so month 11 plus 1 rolls over to January of
                    // the next year.
                    calendar.set(currentDateYear, currentDateMonth + 1, 1);
                } else {
                    calendar.set(currentDateYear + 1, 11, 1);
                }
                init();
            }
        });

        previousBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // January (0) steps back to December of the previous year.
                if (currentDateMonth > 0) {
                    calendar.set(currentDateYear, currentDateMonth - 1, 1);
                } else {
                    calendar.set(currentDateYear - 1, 11, 1);
                }
                init();
            }
        });

        pickedDateMonth = calendar.get(Calendar.MONTH);
        pickedDateYear = calendar.get(Calendar.YEAR);
    }

    public void init() {

        // In picker mode the next button is hidden while showing the current month
        if (displayContentType == 2) {
            // Both the month and the year are compared.
            if (calendar.get(Calendar.MONTH) == pickedDateMonth
                    && calendar.get(Calendar.YEAR) == pickedDateYear) {
                // Previous stays usable here, so the user can only go back from the starting
                // month.
                nextBtn.setVisibility(GONE);
            } else
                nextBtn.setVisibility(VISIBLE);
        }

        calanderHeader.setLayoutManager(new GridLayoutManager(getContext(), 7));
        calanderHeader.setNestedScrollingEnabled(false);
        calanderView.setNestedScrollingEnabled(false);
        calanderView.setLayoutManager(new GridLayoutManager(getContext(), 7));

        // A fresh list is created for each draw. initCalendarWithDate appends 42 placeholders and
        // overwrites them by index, so reusing the old list would grow it past the grid.
        cellsData = new ArrayList<>();
        currentDateDay = calendar.get(Calendar.DAY_OF_MONTH);
        chosenDateDay = calendar.get(Calendar.DAY_OF_MONTH);

        currentDateMonth = calendar.get(Calendar.MONTH);
        chosenDateMonth = calendar.get(Calendar.MONTH);

        currentDateYear = calendar.get(Calendar.YEAR);
        chosenDateYear = calendar.get(Calendar.YEAR);

        initCalendarWithDate(currentDateYear, chosenDateMonth, chosenDateDay);


    }

    public void setActivity(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    public void setClickListener(PtOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPriditionData(int displayContentType,
                                 PeriodTrackEntity mainPeriodTrackEntity,
                                 ArrayList<PeriodTrackEntity> entities) {
        this.mainPeriodTrackEntity = mainPeriodTrackEntity;
        this.periodTrackEntities = entities;
        this.displayContentType = displayContentType;
        // Mode 2 hides next up front; init then keeps it hidden only while the starting month is
        // shown.
        if (displayContentType == 2) {
            nextBtn.setVisibility(GONE);
        }
        init();
    }

    private void initCalendarWithDate(int year, int month, int dayMonth) {

        calendar.set(year, month, dayMonth);
        SimpleDateFormat monthFormate = new SimpleDateFormat("MMM", Locale.getDefault());
        // Read while calendar still points at the requested day, before it moves to the 1st of the
        // same month.
        int maxMonthDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        chosenDateYear = year;
        chosenDateMonth = month;
        chosenDateDay = dayMonth;

        calendar.set(year, month, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). This gives the zero-based column of
        // the 1st with Sunday first, matching the header built from getShortWeekdays indexes 1 to
        // 7.
        int firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        calendar.set(year, month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        monthTv.setText(new SimpleDateFormat("MMMM", Locale.getDefault()).format(calendar.getTime()) + "  " + year);
        DateFormatSymbols dfs = DateFormatSymbols.getInstance();
        String[] days = dfs.getShortWeekdays();
        // Six rows of seven cells; the latest possible last day lands at cell 38 (Monday start, 31
        // days).
        int length = 42;
        ArrayList<CalanderEntity> headerList = new ArrayList<>();

        for (int i = 1; i <= 7; i++) {
            CalanderEntity entity = new CalanderEntity();
            entity.setText(days[i]);
            entity.setDayName(true);
            headerList.add(entity);
        }
        calanderHeader.setAdapter(new CalanderAdapter(this, getContext(), headerList, mainPeriodTrackEntity, periodTrackEntities, displayContentType));

        for (int i = 0; i < length; i++) {
            cellsData.add(new CalanderEntity());
        }

        int max = 0;
        int firstDayOfMonthLastMont = 1;
        int firstDayOfMonthNextMont = 1;

        // Example: a 30-day month starting on Wednesday gives firstDayOfMonth 3 and max 33, so
        // cells 3 to 32 hold days 1 to 30.
        if (firstDayOfMonth != 1) {
            max = maxMonthDate + firstDayOfMonth;
            firstDayOfMonthLastMont = 1;
            for (int i = firstDayOfMonth; i < max; i++) {
                CalanderEntity entity = new CalanderEntity();

                entity.setText(String.valueOf(firstDayOfMonthLastMont));
                entity.setId(i);
                entity.setCurrentMonth(true);
                if (firstDayOfMonthLastMont == 1)
                    entity.setMonthName(monthFormate.format(calendar.getTime()));
                // Each cell's date comes from moving calendar to that day of the displayed month.
                calendar.set(Calendar.DATE, firstDayOfMonthLastMont);
                entity.setCurrentDate(calendar.getTime());
                cellsData.set(i, entity);
                firstDayOfMonthLastMont++;
            }
        } else {
            // When the 1st is a Monday it is placed at cell 8, in the second row. firstDayOfMonth
            // becomes 8 so that the backward fill below covers cells 0 to 7.
            max = maxMonthDate + 8;
            firstDayOfMonthLastMont = 1;
            for (int i = 8; i < max; i++) {
                CalanderEntity entity = new CalanderEntity();

                entity.setText(String.valueOf(firstDayOfMonthLastMont));
                entity.setId(i);
                entity.setCurrentMonth(true);
                if (firstDayOfMonthLastMont == 1)
                    entity.setMonthName(monthFormate.format(calendar.getTime()));
                calendar.set(Calendar.DATE, firstDayOfMonthLastMont);
                entity.setCurrentDate(calendar.getTime());
                cellsData.set(i, entity);
                firstDayOfMonthLastMont++;
            }
            firstDayOfMonth = 8;
        }
        // calendar moves to the previous month only to learn its length.
        if (month > 0)
            calendar.set(year, month - 1, 1);
        else
            calendar.set(year - 1, 11, 1);

        int numberOfDaysInlastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Continuing the example with a 31-day previous month, cells 2, 1 and 0 get 31, 30 and 29.
        firstDayOfMonthLastMont = numberOfDaysInlastMonth;

        // Fill the leading cells backwards with the last days of the previous month
        for (int i = firstDayOfMonth - 1; i >= 0; i--) {
            CalanderEntity entity = new CalanderEntity();

            entity.setId(i);

            entity.setText(String.valueOf(firstDayOfMonthLastMont));
            entity.setCurrentMonth(false);
            if (firstDayOfMonthLastMont == 1)
                entity.setMonthName(monthFormate.format(calendar.getTime()));
            firstDayOfMonthLastMont--;
            cellsData.set(i, entity);

        }


        // As above, month 11 plus 1 rolls into January of the next year, and calendar stays on
        // that 1st after the draw.
        if (month < 12)
            calendar.set(year, month + 1, 1);
        else
            calendar.set(year - 1, 1, 1);

        // Trailing cells start at max and count up from 1. The cell holding day 1 gets the month
        // name because the counter is already 2 when checked. In the example, cells 33 to 41 get 1
        // to 9.
        for (int i = max; i < cellsData.size(); i++) {
            CalanderEntity entity = new CalanderEntity();
            entity.setId(i);
            entity.setText(String.valueOf(firstDayOfMonthNextMont));
            firstDayOfMonthNextMont++;

            entity.setCurrentMonth(false);
            if (firstDayOfMonthNextMont == 2)
                entity.setMonthName(monthFormate.format(calendar.getTime()));
            cellsData.set(i, entity);

        }

        // A new adapter over the 42 cells replaces the previous one on every draw.
        adapter = new CalanderAdapter(this, getContext(), cellsData, mainPeriodTrackEntity, periodTrackEntities, displayContentType);
        calanderView.setAdapter(adapter);

    }


    public void setSelectedDate(Date currentDate) {

        // Only an AddStartEndCalanderActivity host receives the date, sent as the Serializable
        // extra "date" with RESULT_OK before the activity is finished; other hosts are left as
        // they are.
        if (activity != null && activity instanceof AddStartEndCalanderActivity) {
            Intent intent = new Intent();
            intent.putExtra("date", currentDate);
            activity.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void setTitle(TypefacedTextView titleTv) {
        this.titleTv = titleTv;
    }

    public void finish() {
        if (activity != null)
            activity.finish();
    }

    /**
     * Unlike setSelectedDate, this returns RESULT_OK with no data, whatever the host activity is.
     */
    public void finishAndUpdate() {
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
