/*
 * Plain mutable holder for one calendar entry: a label, month name, date, numeric id and two
 * flags. It has no logic of its own; callers set and read each value directly.
 */
package com.valrara.popxo.entities.community;

import java.util.Date;

public class CalanderEntity {

    private String monthName;
    private String text;
    private boolean isCurrentMonth;
    private Date currentDate;
    private boolean isDayName;
    /**
     * Boxed Integer, so the id stays null until setId is called, and unboxing it earlier throws
     * NullPointerException.
     */
    private Integer id;

    public String getMonthName() {
        return monthName;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public String getText() {
        return text;
    }

    public Integer getId() {
        return id;
    }

    public boolean isDayName() {
        return isDayName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setDayName(boolean dayName) {
        isDayName = dayName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public void setCurrentMonth(boolean currentMonth) {
        isCurrentMonth = currentMonth;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

}
