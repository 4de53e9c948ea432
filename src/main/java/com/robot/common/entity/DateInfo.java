/*
 * One day cell for a date picker, whose getters turn its stored fields into display text.
 */
package com.robot.common.entity;

import com.robot.common.utils.DateFormatUtils;

import java.util.Calendar;

public class DateInfo {
    public int year;
    public int month;
    public int day;
    public int week;
    public long timestamp;
    public boolean isSelected;

    public boolean canSelect;

    public String getDate() {
        // Formats from timestamp alone, so the result can disagree with year, month and day if
        // those are set separately.
        return DateFormatUtils.format(timestamp, "yyyy-MM-dd");
    }

    public String getWeekName() {
        // week holds a Calendar day-of-week constant; any other value yields an empty label.
        switch (week) {
            case Calendar.SUNDAY:
                return "周日";
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";
            case Calendar.SATURDAY:
                return "周六";
        }
        return "";
    }

    public String getDay() {
        // Zero or negative days give an empty label instead of a number.
        return day > 0 ? String.valueOf(day) : "";
    }

    public int getMonth() {
        // month is kept zero-based, so a stored 0 displays as 1 and 11 as 12.
        return month + 1;
    }
}
