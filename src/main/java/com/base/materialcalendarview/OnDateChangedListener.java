/*
 * The callback that MaterialCalendarView calls with itself and the newly selected day after a tap
 * on the day grid.
 */
package com.base.materialcalendarview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 选中的日期改变
 */
public interface OnDateChangedListener {

    void onDateChanged(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date);
}
