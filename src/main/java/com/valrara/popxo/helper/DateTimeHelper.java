/*
 * Turns an elapsed time in milliseconds into short relative labels, and formats timestamps as
 * day-month-year dates. The two duration methods share the same cascade of thresholds: the first
 * gives compact forms such as "5m" or "3h", the second worded ones such as "5 mins ago".
 */
package com.valrara.popxo.helper;

import java.text.SimpleDateFormat;

public class DateTimeHelper {

    /**
     * The argument is an elapsed span, not a timestamp, and a null Long throws on unboxing.
     * Integer division truncates at each step: 7,500,000 ms is 7500 s, then 125 minutes, then 2
     * hours, giving "2h".
     */
    public static String getDurationInStringInTime(Long milliSecondSince) {
        // i.e. 1h 2d
        // i.e. Just now, in less than a minute
        String duration = "";

        long seconds = milliSecondSince / 1000;
        if (seconds <= 60) {
            duration += "Just now";
            return duration;
        }

        int minutes = (int) (seconds / 60);
        // Exactly 60 minutes still yields "60m" because this test uses <=, while the hour test
        // uses < 24.
        if (minutes <= 60) {
            duration += minutes + "m";
            return duration;
        }

        int hours = minutes / 60;
        if (hours < 24) {
            duration += hours + "h";
            return duration;
        }

        int days = hours / 24;
        if (days <= 6) {
            duration += days + "d";
            return duration;
        }

        // Beyond six days there is no upper bound, so 30 days gives "4w".
        int weeks = days / 7;
        duration += weeks + "w";

        return duration;
    }

    public static String getDurationInString(Long milliSecondSince) {
        String duration = "";

        long seconds = milliSecondSince / 1000;
        if (seconds <= 60) {
            duration += "Just now";
            return duration;
        }

        int minutes = (int) (seconds / 60);
        if (minutes <= 60) {
            duration += minutes;
            duration += minutes == 1 ? " min" : " mins";
            duration += " ago";
            return duration;
        }

        int hours = minutes / 60;
        if (hours < 24) {
            duration += hours;
            duration += hours == 1 ? " hour" : " hours";
            duration += " ago";
            return duration;
        }

        int days = hours / 24;
        if (days <= 6) {
            duration += days;
            duration += days == 1 ? " day" : " days";
            duration += " ago";
            return duration;
        }

        // From five weeks on (35 days or more) nothing is appended, so the method returns the
        // empty string.
        int weeks = days / 7;
        if (weeks < 5) {
            duration += weeks;
            duration += weeks == 1 ? " week" : " weeks";
            duration += " ago";
            return duration;
        }

        return duration;
    }

    public static String getDate(long timeInMilliSeconds) {
        // No locale or time zone is given, so the date is formatted with the device defaults.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        return sdf.format (timeInMilliSeconds);
    }
}
