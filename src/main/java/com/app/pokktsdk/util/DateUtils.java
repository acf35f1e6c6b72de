package com.app.pokktsdk.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Whole days from the first date to the second; negative when the second is earlier.
     */
    public static int diffInDays(Date from, Date to) {
        // Integer division drops the remainder, so 47 hours gives 1 and -47 hours gives -1.
        return (int) ((to.getTime() - from.getTime()) / DAY_IN_MILLIS);
    }

    /**
     * The gap from the first date to the second as {years, months, days} on the calendar.
     */
    public static int[] diffInParts(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);

        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        int months = end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        int days = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH);
        // Borrows a month when the day of month goes back. Jan 20 to Mar 5: days 5-20 = -15,
        // months 2 becomes 1, and February's 28 days make 13.
        if (days < 0) {
            months--;
            Calendar monthBefore = (Calendar) end.clone();
            monthBefore.add(Calendar.MONTH, -1);
            days += monthBefore.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // Borrows a year. November to the next February: months -9 becomes 3 and years 1 becomes
        // 0.
        if (months < 0) {
            years--;
            months += 12;
        }
        return new int[]{years, months, days};
    }
}
