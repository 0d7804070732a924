/*
 * Shows a one-year grid of twelve months, with previous and next buttons that change the year
 * shown in the title. One list of month entities is shared by the view and its adapter, and its
 * selection flags are the only selection state. Tapping a cell clears all flags, sets one, redraws
 * the grid and reports the current year and that month's number to an optional listener. Changing
 * the year only retitles and redraws the grid; it keeps the selected month and does not notify the
 * listener.
 */
package com.belnolix.bodifit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.utils.ViewHoldeUtils;
import com.belnolix.bodifit.widget.entity.MonthEntity;
import com.belnolix.devicelib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 月份选择
 */
public class MonthCalendarView extends FrameLayout {

    private List<MonthEntity> months;

    private final ImageView buttonPast;
    private final TextView title;
    private final ImageView buttonFuture;
    private final GridView pager;
    private int currentYear;
    private MonthAdapter adapter;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.home_history_month_calendar_layout, this, true);
        buttonPast = findViewById(R.id.home_history_month_previous);
        title = findViewById(R.id.home_history_month_text);
        buttonFuture = findViewById(R.id.home_history_month_next);
        pager = findViewById(R.id.home_history_month_griview);

        // The listener fields are set by their initializers before this constructor body runs, so
        // they are non-null here even though they are declared further down.
        title.setOnClickListener(onClickListener);
        buttonPast.setOnClickListener(onClickListener);
        buttonFuture.setOnClickListener(onClickListener);

        months = new ArrayList<>();
        // The entity whose number equals TimeUtils.getMonth() starts selected; if no number from 1
        // to 12 matches, no cell is highlighted.
        int month = TimeUtils.getMonth();
        for (int i = 1; i <= 12; i++) {
            MonthEntity monthEntity = new MonthEntity();
            monthEntity.setNumber(i);
            if (i == month) {
                monthEntity.setSelect(true);
            }
            months.add(monthEntity);
        }
        // The adapter keeps this same list instance, so selection flags changed in the item click
        // handler show up after notifyDataSetChanged.
        adapter = new MonthAdapter(months);
        pager.setAdapter(adapter);

        pager.setOnItemClickListener(onItemClickListener);
        // currentYear must be set before updateUi, which writes it into the title.
        currentYear = TimeUtils.getYear();
        updateUi();
    }

    private OnYearMonthChangedListener monthListener;

    public OnYearMonthChangedListener getMonthListener() {
        return monthListener;
    }

    public void setMonthListener(OnYearMonthChangedListener monthListener) {
        this.monthListener = monthListener;
    }

    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == buttonFuture) {
                // The year has no bounds and moves by exactly one per tap.
                currentYear++;
                MonthCalendarView.this.updateUi();
            } else if (v == buttonPast) {
                currentYear--;
                MonthCalendarView.this.updateUi();
            }
        }
    };

    private void updateUi() {
        String year = getContext().getString(R.string.history_year);
        title.setText(currentYear + year);
        // Rebinds every cell. Month selection is not tied to a year, so the same month stays
        // highlighted after the year changes.
        adapter.notifyDataSetChanged();
    }

    class MonthAdapter extends BaseAdapter {

        private List<MonthEntity> months;

        public MonthAdapter(List<MonthEntity> monthEntities) {
            this.months = monthEntities;
        }

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.home_history_year_item_layout, null);
            TextView month = (TextView) ViewHoldeUtils.get(view, R.id.home_history_year_month);
            MonthEntity entity = months.get(position);
            if (entity.isSelect()) {
                month.setBackground(getContext().getResources().getDrawable(R.drawable.home_year_select_date_bg));
            } else {
                month.setBackground(null);
            }
            // Concatenating with an empty string yields text, so the CharSequence overload of
            // setText is used rather than the int resource-id overload.
            month.setText("" + entity.getNumber());
            return view;
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clearing every flag first keeps at most one month selected.
            for (int i = 0; i < months.size(); i++) {
                months.get(i).setSelect(false);
            }
            // Entities were added in order 1 to 12, so grid position p is month number p + 1; for
            // example, position 0 reports month 1.
            months.get(position).setSelect(true);
            adapter.notifyDataSetChanged();
            if (monthListener != null) {
                monthListener.onMonthChanged(currentYear, months.get(position).getNumber());
            }
        }
    };

    public interface OnYearMonthChangedListener {
        void onMonthChanged(int year, int month);
    }
}
