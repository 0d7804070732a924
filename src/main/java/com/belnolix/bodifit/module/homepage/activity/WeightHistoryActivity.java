/*
 * Shows a family member's weight history by week, month or year, with a calendar overlay for
 * picking the period. Picking a tab, a calendar date or a year arrow sends a date string to
 * WeightHistoryPresenter. The presenter calls back updateHistory to fill the list adapter and
 * showHistoryWeightDate to set the title. One date string is kept for each tab, so switching tabs
 * asks again for that tab's last selection. The overlay is opened by the title's right button,
 * which stays disabled until closeCalendarView runs.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.materialcalendarview.CalendarDay;
import com.base.materialcalendarview.MaterialCalendarView;
import com.base.materialcalendarview.OnDateChangedListener;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.adapter.HistoryWeightAdapter;
import com.belnolix.bodifit.module.homepage.ivew.IWeightHistoryView;
import com.belnolix.bodifit.module.homepage.presenter.WeightHistoryPresenter;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.SingleHistroyWeight;
import com.belnolix.bodifit.network.model.homepage.response.WeightHistoryResponse;
import com.belnolix.bodifit.widget.MonthCalendarView;
import com.belnolix.devicelib.utils.TimeUtils;
import com.utils.BitmapHandleUtils;
import com.utils.DateUtils;
import com.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:用户历史体重
 */

public class WeightHistoryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, IWeightHistoryView{


    /**
     * The title text is set by showHistoryWeightDate. The return button reaches onClick only
     * through the listener set in initEnvent.
     */
    @BindView(R.id.history_weight_title_text)   TextView mTitleText;
    @BindView(R.id.history_weight_title_return_btn)     TextView mReturnBtn;
    @BindView(R.id.history_weight_title_right_btn)      TextView mTitleRightBtn;

    /**
     * Lists the entries of the current response through mWeightAdapter, whose ShowType follows the
     * selected tab.
     */
    @BindView(R.id.history_weight_activity_weight_list)     ListView mWeightDetails;


    /**
     * Exactly one of these three radio buttons is checked at a time, and onCheckedChanged maps
     * each one to a request type.
     */
    @BindView(R.id.history_weight_activity_menu_week)   RadioButton mMenuWeek;
    @BindView(R.id.history_weight_activity_menu_month)  RadioButton mMenuMonth;
    @BindView(R.id.history_weight_activity_menu_year)   RadioButton mMenuYear;
    @BindView(R.id.history_weight_activity_menu_group)  RadioGroup mMenuGroup;

    //日历
    @BindView(R.id.history_weight_activity_calendarView)    MaterialCalendarView mWeekCalendarView; //选择周日历
    /**
     * Shown only while the month tab is checked; it reports a year and a 1-based month through
     * onMonthChanged.
     */
    @BindView(R.id.history_weight_activity_month_calendarView)  MonthCalendarView mMonthCalendar;   //自定义选择年-月日历
    /**
     * Not bound by annotation; findView looks it up by id and onCheckedChanged toggles its
     * visibility.
     */
    private LinearLayout mYearCalendar;    //年-日历布局

    /**
     * The overlay that holds the calendars; it is opened with a blurred snapshot of mContentLayout
     * as its background and hidden again by closeCalendarView.
     */
    @BindView(R.id.history_weight_activity_calendarView_layout)     RelativeLayout mCalendarViewLayout;
    @BindView(R.id.history_weight_activity_content_layout)  RelativeLayout mContentLayout;
    @BindView(R.id.history_weight_calendarView_close)       TextView mCalendarViewCloseBtn;


    /**
     * Year paging controls; they step mCurrentDateYear by one and are kept in step with mYearText
     * by syncYearStrOfYearPage.
     */
    @BindView(R.id.home_history_year_previous)  ImageView mYearPrevious;
    @BindView(R.id.home_history_year_text)      TextView mYearText;
    @BindView(R.id.home_history_year_next)      ImageView mYearNext;


    /**
     * Created in onCreate and null-checked before each request, because the base class's
     * getBasePresenter returns null and so does not hold it.
     */
    private WeightHistoryPresenter mPresenter;
    private HistoryWeightAdapter mWeightAdapter;


    //当前日期
    private int mCurrentDateYear; //当前的年份
    /**
     * Each string stays as last selected while another tab is shown, so re-checking a tab repeats
     * its own last request.
     */
    private String weekDateStr; //所选择的周日期，周：2017-08-20
    private String monthDateStr; //所选择的月日期，月：2017-08-01
    private String yearDateStr; //所选择的年日期，年：2017-01-01
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter and the optional "SingleFamilyMember" extra are set up before
        // super.onCreate runs. When the bundle or key is absent, no member is passed to the
        // presenter.
        mPresenter = new WeightHistoryPresenter(this);
        Bundle bundle = getScenesVO();
        if (bundle != null){
            if (bundle.containsKey("SingleFamilyMember")) {
                SingleFamilyMember member = (SingleFamilyMember)bundle.getSerializable("SingleFamilyMember");
                mPresenter.setFamaliyMember(member);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(int titleLeftIcon, Boolean isStatusColorBlack, int layoutID, int menuID) {
        // Ignores the layout and menu arguments it receives and always uses the weight-history
        // layout with -1 as the menu argument.
        super.initialize(titleLeftIcon, isStatusColorBlack, R.layout.history_weight_activity_layout, -1);
    }


    @Override
    protected void findView() {
        mYearCalendar = (LinearLayout) findViewById(R.id.history_weight_activity_year_calendarView);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets up the adapter in week mode to match the tab that onFirstShow checks.
        mWeightDetails.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWeightAdapter = new HistoryWeightAdapter(this);
        mWeightAdapter.setDataType(HistoryWeightAdapter.ShowType.WEEK);
        mWeightDetails.setAdapter(mWeightAdapter);

        //默认日期
        weekDateStr = DateUtils.getCurrentDate();
        // The week and month selections both start at today's date. The year page starts at the
        // current year, so yearDateStr becomes "<year>-01-01".
        monthDateStr = DateUtils.getCurrentDate();
        syncYearStrOfYearPage(Integer.valueOf(DateUtils.getCurrentYear()));
    }

    /**
     * Builds a fixed week response of seven entries, of which only the third and sixth carry a
     * date, weight and BMI, plus a weight change of -5, and hands it to the adapter in week mode.
     */
    private void testWeekData(){
        //数据
        List<SingleHistroyWeight> array = new ArrayList<>();
        SingleHistroyWeight history1 = new SingleHistroyWeight();
        history1.setDates("2017-08-22");
        history1.setWeight(50);
        history1.setBmi(10);

        SingleHistroyWeight history2 = new SingleHistroyWeight();
        history2.setDates("2017-08-25");
        history2.setWeight(80);
        history2.setBmi(15);


        array.add(new SingleHistroyWeight());
        array.add(new SingleHistroyWeight());
        array.add(history1);
        array.add(new SingleHistroyWeight());
        array.add(new SingleHistroyWeight());
        array.add(history2);
        array.add(new SingleHistroyWeight());

        WeightHistoryResponse response = new WeightHistoryResponse();
        response.setDataArrays(array);
        response.setWeightChange(-5);

        mWeightAdapter.setDataType(HistoryWeightAdapter.ShowType.WEEK);
        mWeightAdapter.setHistoryResponse(response);
    }
    /**
     * Same as the week sample, but with only the two dated entries, a change of +5 and month mode.
     */
    private void testMonthData(){
        //数据
        List<SingleHistroyWeight> array = new ArrayList<>();
        SingleHistroyWeight history1 = new SingleHistroyWeight();
        history1.setDates("2017-08-22");
        history1.setWeight(50);
        history1.setBmi(10);

        SingleHistroyWeight history2 = new SingleHistroyWeight();
        history2.setDates("2017-08-25");
        history2.setWeight(80);
        history2.setBmi(15);

        array.add(history1);
        array.add(history2);

        WeightHistoryResponse response = new WeightHistoryResponse();
        response.setDataArrays(array);
        response.setWeightChange(5);

        mWeightAdapter.setDataType(HistoryWeightAdapter.ShowType.MONTH);
        mWeightAdapter.setHistoryResponse(response);
    }
    /**
     * Year-mode sample with two entries in different months and a change of -5.
     */
    private void testYearData(){
        //数据
        List<SingleHistroyWeight> array = new ArrayList<>();
        SingleHistroyWeight history1 = new SingleHistroyWeight();
        history1.setDates("2017-05-22");
        history1.setWeight(50);
        history1.setBmi(10);

        SingleHistroyWeight history2 = new SingleHistroyWeight();
        history2.setDates("2017-08-25");
        history2.setWeight(80);
        history2.setBmi(15);

        array.add(history1);
        array.add(history2);

        WeightHistoryResponse response = new WeightHistoryResponse();
        response.setDataArrays(array);
        response.setWeightChange(-5);

        mWeightAdapter.setDataType(HistoryWeightAdapter.ShowType.YEAR);
        mWeightAdapter.setHistoryResponse(response);
    }


    @Override
    protected void initEnvent() {
        // The title's right button and the return button share onClick with the annotated views,
        // and tab changes go to onCheckedChanged.
        mTitleRightBtn.setOnClickListener(this);
        mReturnBtn.setOnClickListener(this);
        mMenuGroup.setOnCheckedChangeListener(this);

        //周日历
        mWeekCalendarView.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date) {
                Logger.Info("sampleuser", date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
                // The month from CalendarDay is shifted by one before padding; for example year
                // 2017, month 7, day 5 gives "2017-08-05".
                String selectDate = date.getYear() + "-" + getRealNumber(date.getMonth()+1) + "-" + getRealNumber(date.getDay());

                String currentData = TimeUtils.getNowTime("yyyy-MM-dd");
                long res = TimeUtils.getDurationTwoTime(selectDate, currentData, "yyyy-MM-dd");
                // When the reported duration between the selection and today is positive, today's
                // date is used instead, and it is also the date stored for the week tab.
                if (res > 0){
                    selectDate = currentData;
                }
                weekDateStr = selectDate;

                swithWeightHistoryDate(selectDate);
            }
        });

        //月日历
        mMonthCalendar.setMonthListener(new MonthCalendarView.OnYearMonthChangedListener() {
            @Override
            public void onMonthChanged(int year, int month) {
                // Months are stored as the first of the month; for example 2017 and 8 give
                // "2017-08-01".
                String selectDate = year + "-" + getRealNumber(month) + "-01";
                monthDateStr = selectDate;
                swithWeightHistoryDate(selectDate);
            }
        });

    }

    /**
     * Hides the overlay first, then asks the presenter for history at the given date without a
     * request type, unlike onCheckedChanged.
     */
    private void swithWeightHistoryDate(String dateStr){
        closeCalendarView();
        if (mPresenter != null){
            mPresenter.requestHistoryByDate(dateStr);
        }
    }

    //转换自然年周月数字，如0-->00, 8-->08, 12-->12
    private String getRealNumber(int day){
        // Pads only values below ten; for example 8 gives "08" and 12 gives "12".
        if (day < 10){
            return "0" + day;

        } else {
            return day + "";

        }
    }


    @OnClick({R.id.history_weight_title_right_btn, R.id.history_weight_calendarView_close, R.id.home_history_year_previous, R.id.home_history_year_next})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.history_weight_title_return_btn:  //点击返回按钮
                finish();
                break;
            case R.id.history_weight_title_right_btn:
                //模糊处理
                Bitmap bitmap = BitmapHandleUtils.convertViewToBitmap(mContentLayout);
                Bitmap blurBitmap = BitmapHandleUtils.doBlur(bitmap, this, 5);
                mCalendarViewLayout.setBackground(new BitmapDrawable(getResources(), blurBitmap));

                mCalendarViewLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.INVISIBLE);
                // Disabled so the overlay can't be rebuilt while open; closeCalendarView
                // re-enables it.
                mTitleRightBtn.setClickable(false);



                break;
            case R.id.history_weight_calendarView_close:    //关闭日历
                closeCalendarView();
                break;
            case R.id.home_history_year_previous:   //跳转到前一年的数据
            case R.id.home_history_year_next:
                int realYear;
                // Steps from the stored year rather than the label text; for example 2017 with
                // "previous" gives 2016 and the request date "2016-01-01".
                if (v.getId() == R.id.home_history_year_previous){
                    realYear = mCurrentDateYear - 1;
                } else {
                    realYear = mCurrentDateYear + 1;
                }

                String selectYearDateStr = syncYearStrOfYearPage(realYear);
                swithWeightHistoryDate(selectYearDateStr);
                break;
            default:break;
        }
    }

    //输入实际年份：2017
    private String syncYearStrOfYearPage(int realYear){
        // Keeps the year field, the label and yearDateStr in step, and returns the date string for
        // the caller to request.
        mCurrentDateYear = realYear;
        mYearText.setText(String.valueOf(realYear));
        yearDateStr = realYear + "-01-01";
        return yearDateStr;
    }

    //关闭日历
    private void closeCalendarView(){
        // Reverses what the right button's click does: shows the content, hides the overlay and
        // makes the button clickable again.
        mCalendarViewLayout.setVisibility(View.INVISIBLE);
        mContentLayout.setVisibility(View.VISIBLE);
        mTitleRightBtn.setClickable(true);
    }

    @Override
    protected void onFirstShow() {
        // Checking the week tab triggers onCheckedChanged, which sends the first request of type 1
        // with weekDateStr. RadioGroup does not call the listener if the button is already
        // checked.
        super.onFirstShow();
        //默认选中周
        mMenuWeek.setChecked(true);

    }

    //切换周、月、年菜单；请求类型：1周、2月、3年，0不请求
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        String selDate = "";
        int requestType = 0;
        // Each case sets the adapter mode, shows only its own calendar and picks that tab's stored
        // date. For example, the month tab with "2017-08-01" requests ("2017-08-01", 2). An
        // unknown id leaves requestType at 0, so no request is sent.
        switch (checkedId){
            case R.id.history_weight_activity_menu_week:
                selDate = weekDateStr;
                requestType = 1;
                mWeightAdapter.setDataType(HistoryWeightAdapter.ShowType.WEEK);
                mWeekCalendarView.setVisibility(View.VISIBLE);
                mMonthCalendar.setVisibility(View.GONE);
                mYearCalendar.setVisibility(View.GONE);
                break;
            case R.id.history_weight_activity_menu_month:
                selDate = monthDateStr;
                requestType = 2;
                mWeightAdapter.setDataType(HistoryWeightAdapter.ShowType.MONTH);
                mWeekCalendarView.setVisibility(View.GONE);
                mMonthCalendar.setVisibility(View.VISIBLE);
                mYearCalendar.setVisibility(View.GONE);
                break;
            case R.id.history_weight_activity_menu_year:
                selDate = yearDateStr;
                requestType = 3;
                mWeightAdapter.setDataType(HistoryWeightAdapter.ShowType.YEAR);
                mWeekCalendarView.setVisibility(View.GONE);
                mMonthCalendar.setVisibility(View.GONE);
                mYearCalendar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }


        if (requestType != 0 && mPresenter != null){
            mPresenter.requestHistoryWeight(selDate, requestType);
        }

    }



    @Override
    public void updateHistory(WeightHistoryResponse response) {
        // Called by the presenter with a new response, which replaces what the list shows in the
        // current ShowType.
        mWeightAdapter.setHistoryResponse(response);
    }

    @Override
    public void showHistoryWeightDate(String dateText) {
        mTitleText.setText(dateText);
    }



    @Override
    protected BassPresenter getBasePresenter() {
        // Returns null because the activity holds its own WeightHistoryPresenter in mPresenter.
        return null;
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its Context through IWeightHistoryView.
        return this;
    }
}
