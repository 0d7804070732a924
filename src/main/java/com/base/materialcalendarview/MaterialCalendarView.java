/*
 * A self-drawn month calendar. It has a title row with the year-month and < > arrows, a weekday
 * row, and a 6x7 day grid that starts on the Sunday on or before the 1st of the shown month.
 * shownMonth holds the 1st of the month on display and selectedDay holds the chosen date, and both
 * onDraw and the tap code work out every cell by stepping a Calendar forward from firstCellDay.
 * onTouchEvent treats a touch as a tap only if the finger stays within the touch slop. handleTap
 * then either changes the month or selects the tapped day, jumping to that day's month if needed,
 * redraws, and tells the listener.
 */
package com.base.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 按周选择的日历：显示一个月（6行×7列，周日在前），顶部左右两侧切换上/下个月；
 * 点一天即选中它所在的一周（整行高亮），并通知 OnDateChangedListener。
 */
public class MaterialCalendarView extends View {

    private static final int ROWS = 6;

    private static final int COLUMNS = 7;

    private static final int COLOR_ACCENT = 0xFF03C3C1;

    private static final int COLOR_WEEK = 0x3303C3C1;

    private static final int COLOR_TEXT = 0xFF333333;

    private static final int COLOR_OTHER_MONTH = 0xFFBBBBBB;

    /** 显示的月份，日为1 */
    private final Calendar shownMonth = Calendar.getInstance();

    private CalendarDay selectedDay;

    private OnDateChangedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final String[] weekdayNames = new String[COLUMNS];

    /**
     * The largest movement between down and up, on either axis, that still counts as a tap.
     */
    private final int touchSlop;

    /**
     * The three heights are set once in the constructor, and measuring, drawing and tap
     * hit-testing all use them, so the drawn layout and the tap areas always line up.
     */
    private float titleHeight;

    private float weekdayHeight;

    private float cellHeight;

    /**
     * The position of the last ACTION_DOWN, which ACTION_UP compares against to tell a tap from a
     * drag.
     */
    private float downX;

    private float downY;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        titleHeight = dp(48);
        weekdayHeight = dp(32);
        cellHeight = dp(40);
        textPaint.setTextAlign(Paint.Align.CENTER);

        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < COLUMNS; i++) {
            // getShortWeekdays is indexed by the Calendar weekday constants (1..7), so SUNDAY + i
            // fills columns 0..6 with Sunday through Saturday.
            weekdayNames[i] = shortWeekdays[Calendar.SUNDAY + i];
        }

        Calendar today = Calendar.getInstance();
        // The view starts with today selected and today's month shown.
        selectedDay = CalendarDay.from(today);
        setShownMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        setClickable(true);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void setShownMonth(int year, int month) {
        // clear() also drops the time of day, so shownMonth sits at the start of the 1st. Clones
        // made from it only change date when days are added.
        shownMonth.clear();
        shownMonth.set(year, month, 1);
    }

    /**
     * 网格第一格（左上角）的日期：显示月1日所在周的周日
     */
    private Calendar firstCellDay() {
        Calendar first = (Calendar) shownMonth.clone();
        // The offset is how many days the 1st falls after Sunday. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4) the offset is 3 and the grid starts three days earlier; if it is a
        // Sunday the grid starts on the 1st.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        first.add(Calendar.DAY_OF_MONTH, -offset);
        return first;
    }

    private Calendar cellDay(int row, int column) {
        Calendar day = firstCellDay();
        // Cells are counted row by row, so row 2, column 3 is 17 days after the first cell.
        day.add(Calendar.DAY_OF_MONTH, row * COLUMNS + column);
        return day;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is taken as given. The wanted height is the title, the weekday row and six
        // cell rows plus the padding, which is 320dp before padding, and resolveSize fits that to
        // the parent's limit.
        int wanted = (int) (titleHeight + weekdayHeight + cellHeight * ROWS) + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The same cell width marks the arrow tap zones in handleTap.
        float cellWidth = contentWidth / COLUMNS;

        // 标题：< 年-月 >
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextSize(dp(17));
        float titleBaseline = centerBaseline(top, titleHeight);
        canvas.drawText(shownMonth.get(Calendar.YEAR) + "-" + twoDigits(shownMonth.get(Calendar.MONTH) + 1),
                left + contentWidth / 2, titleBaseline, textPaint);
        textPaint.setColor(COLOR_ACCENT);
        canvas.drawText("<", left + cellWidth / 2, titleBaseline, textPaint);
        canvas.drawText(">", left + contentWidth - cellWidth / 2, titleBaseline, textPaint);

        // 星期
        top += titleHeight;
        textPaint.setTextSize(dp(13));
        textPaint.setColor(COLOR_OTHER_MONTH);
        float weekdayBaseline = centerBaseline(top, weekdayHeight);
        for (int i = 0; i < COLUMNS; i++) {
            canvas.drawText(weekdayNames[i], left + cellWidth * i + cellWidth / 2, weekdayBaseline, textPaint);
        }

        // 日期
        top += weekdayHeight;
        // The week highlight is drawn before the digits so the numbers show on top of it.
        int selectedRow = findSelectedRow();
        if (selectedRow >= 0) {
            fillPaint.setColor(COLOR_WEEK);
            float rowTop = top + cellHeight * selectedRow;
            // The band is inset 2dp from the top and bottom of the row, and its corner radius of
            // half the cell height gives it round ends.
            RectF weekRect = new RectF(left, rowTop + dp(2), left + contentWidth, rowTop + cellHeight - dp(2));
            canvas.drawRoundRect(weekRect, cellHeight / 2, cellHeight / 2, fillPaint);
        }
        textPaint.setTextSize(dp(15));
        Calendar day = firstCellDay();
        for (int row = 0; row < ROWS; row++) {
            float rowTop = top + cellHeight * row;
            float baseline = centerBaseline(rowTop, cellHeight);
            for (int column = 0; column < COLUMNS; column++) {
                float centerX = left + cellWidth * column + cellWidth / 2;
                CalendarDay cell = CalendarDay.from(day);
                // The selected day gets a filled accent circle and white digits. Days of the shown
                // month use the normal text colour, and days from the neighbouring months are
                // greyed.
                if (cell.equals(selectedDay)) {
                    fillPaint.setColor(COLOR_ACCENT);
                    canvas.drawCircle(centerX, rowTop + cellHeight / 2,
                            Math.min(cellWidth, cellHeight) / 2 - dp(3), fillPaint);
                    textPaint.setColor(Color.WHITE);
                } else if (cell.getMonth() == shownMonth.get(Calendar.MONTH)) {
                    textPaint.setColor(COLOR_TEXT);
                } else {
                    textPaint.setColor(COLOR_OTHER_MONTH);
                }
                canvas.drawText(String.valueOf(cell.getDay()), centerX, baseline, textPaint);
                // One Calendar is advanced a day per cell, row by row, which matches the row * 7 +
                // column count in cellDay and findSelectedRow.
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private float centerBaseline(float top, float height) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs.
        // With top 0, height 40, ascent -14 and descent 4, the baseline is 20 + 5 = 25.
        return top + height / 2 - (fm.ascent + fm.descent) / 2;
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * 选中的日期在当前网格中的行，不在网格内为-1
     */
    private int findSelectedRow() {
        if (selectedDay == null) {
            return -1;
        }
        // Walks all 42 cells; a selected day outside this grid (another month) gives -1, and no
        // week band is drawn.
        Calendar day = firstCellDay();
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            if (selectedDay.equals(CalendarDay.from(day))) {
                return i / COLUMNS;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view takes no touches.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on ACTION_DOWN is what makes the rest of the gesture, including
                // ACTION_UP, come to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // Both axes must stay under the slop; any larger move counts as a drag and selects
                // nothing.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    handleTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void handleTap(float x, float y) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (contentWidth <= 0) {
            return;
        }
        float cellWidth = contentWidth / COLUMNS;
        float relX = x - getPaddingLeft();
        float relY = y - getPaddingTop();
        // Taps in the left, right or top padding are ignored.
        if (relX < 0 || relX >= contentWidth || relY < 0) {
            return;
        }
        if (relY < titleHeight) {
            // 标题左右各一格的位置切换月份
            if (relX < cellWidth) {
                // shownMonth stays on day 1, so adding or removing a month never runs past the end
                // of a shorter month.
                shownMonth.add(Calendar.MONTH, -1);
                invalidate();
            } else if (relX >= contentWidth - cellWidth) {
                shownMonth.add(Calendar.MONTH, 1);
                invalidate();
            }
            // A tap on the middle of the title does nothing.
            return;
        }
        float gridY = relY - titleHeight - weekdayHeight;
        // Taps on the weekday row select nothing.
        if (gridY < 0) {
            return;
        }
        // Truncation maps the tap to a cell. With cellHeight 40, a gridY of 95 falls in row 2.
        int row = (int) (gridY / cellHeight);
        int column = (int) (relX / cellWidth);
        // Taps below the sixth row, for example in extra height from the parent, are ignored.
        if (row >= ROWS || column >= COLUMNS) {
            return;
        }
        Calendar tapped = cellDay(row, column);
        // The selection is replaced even when the same day is tapped again, and the listener is
        // called again.
        selectedDay = CalendarDay.from(tapped);
        // 点了前后月份的日期时，翻到那个月
        if (tapped.get(Calendar.MONTH) != shownMonth.get(Calendar.MONTH)) {
            setShownMonth(tapped.get(Calendar.YEAR), tapped.get(Calendar.MONTH));
        }
        invalidate();
        if (listener != null) {
            // date is never null from this call site, because it comes from the tapped cell.
            listener.onDateChanged(this, selectedDay);
        }
    }
}
