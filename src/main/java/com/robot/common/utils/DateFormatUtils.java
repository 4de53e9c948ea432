package com.robot.common.utils;

import com.robot.common.entity.DateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Date text and the month grids of the date picker.
 */
public class DateFormatUtils {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static String format(long time, String pattern) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe. Locale.CHINA
        // fixes month and weekday names.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * One entry per month from the month of start to the month of end ("yyyy-MM-dd"), keyed by
     * the first day of the month. Each list starts with empty cells (day 0, timestamp 0) up to the
     * weekday of the 1st, so seven cells make a week row beginning on Sunday. Days from start to
     * end can be selected, and the start day is marked selected.
     */
    public static LinkedHashMap<Long, ArrayList<DateInfo>> getMonthDates(String start, String end) {
        LinkedHashMap<Long, ArrayList<DateInfo>> map = new LinkedHashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        long startTime;
        long endTime;
        try {
            // Both are parsed to midnight in the default time zone.
            startTime = sdf.parse(start).getTime();
            endTime = sdf.parse(end).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return map;
        }
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(startTime);
        // Both ends move to the 1st, so the loop compares months, not days. A start on the 20th
        // and an end on the 5th two months later give three months.
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(endTime);
        last.set(Calendar.DAY_OF_MONTH, 1);
        // Both cursors sit at midnight on the 1st, so the end month is included.
        while (!month.after(last)) {
            ArrayList<DateInfo> days = new ArrayList<>();
            // DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) gets 3 blanks.
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < blanks; i++) {
                days.add(new DateInfo());
            }
            // A clone, so setting days does not move the month cursor.
            Calendar day = (Calendar) month.clone();
            int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= max; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                DateInfo info = new DateInfo();
                info.year = day.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0: January is 0.
                info.month = day.get(Calendar.MONTH);
                info.day = d;
                info.week = day.get(Calendar.DAY_OF_WEEK);
                info.timestamp = day.getTimeInMillis();
                // Start and end are midnights, so a day is selectable when its midnight lies in
                // range, end day included.
                info.canSelect = info.timestamp >= startTime && info.timestamp <= endTime;
                // Only the start day matches exactly, so at most one day is selected.
                info.isSelected = info.timestamp == startTime;
                days.add(info);
            }
            // Keyed by midnight of the 1st.
            map.put(month.getTimeInMillis(), days);
            // Rolls over the year, so December is followed by January of the next year.
            month.add(Calendar.MONTH, 1);
        }
        return map;
    }
}
