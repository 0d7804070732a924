/*
 * An immutable date made of a year, a zero-based month and a day of month. Two values are equal
 * when all three fields match, and hashCode agrees with equals, so the type works as a key in
 * hash-based collections. from(Calendar) copies those three fields out of a Calendar.
 */
package com.base.materialcalendarview;

import java.util.Calendar;

/**
 * 日历上的一天；月份从0开始（与 java.util.Calendar 相同）
 */
public final class CalendarDay {

    private final int year;

    private final int month;

    private final int day;

    CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    static CalendarDay from(Calendar calendar) {
        // Only the date fields are read, so two Calendars on the same day give equal values
        // whatever their time of day.
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    /**
     * @return 0~11
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay that = (CalendarDay) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        // The month (0..11) and the day (1..31) each fit in two decimal digits, so distinct valid
        // dates get distinct hashes. Year 1, month 2, day 3 gives 10203.
        return (year * 100 + month) * 100 + day;
    }
}
