/*
 * Date-of-birth picker dialog whose selectable range runs from 1 January 1850 to exactly 18 years
 * before the current date. Show builds it with today's year, month and day, and opens it.
 */
package com.valrara.popxo.customviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

public class POPxoDatePicker extends DatePickerDialog {

    public static void Show(Context context, @Nullable OnDateSetListener listener){
        Calendar cal = Calendar.getInstance();

        // Below API 23 a raw theme value is passed instead of the Holo light dialog style.
        int theme = Build.VERSION.SDK_INT < 23 ? 5 : android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        POPxoDatePicker popxoDobPicker = new POPxoDatePicker(context, theme, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        popxoDobPicker.show();
    }

    /**
     * The limits are computed from the current clock each time a dialog is built, so the upper
     * bound moves with today's date.
     */
    public POPxoDatePicker(@NonNull Context context,int themeResId, @Nullable OnDateSetListener listener,int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(1850,Calendar.JANUARY,1);
        getDatePicker().setMinDate(minCalendar.getTime().getTime());

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, -18);
        getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle("Select Date of birth");
    }
}
