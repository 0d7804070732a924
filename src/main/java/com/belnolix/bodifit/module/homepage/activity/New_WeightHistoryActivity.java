/*
 * Shows a family member's body-measurement history for one day, week, month or year as a line
 * chart, with a horizontal date strip above it and a list of measurement values below it. onCreate
 * reads the member and the first data type from the scene bundle before the base class runs, and
 * onFirstShow styles the chart and checks the week tab, whose handler onCheckedChanged sets the
 * range, builds the strip and asks the presenter for history. The presenter answers through
 * updateHistory, which fills the value list (one reading in day mode, averages otherwise) and
 * redraws the chart through installLineChatData. The tabs, the picker dialog (onSelected), list
 * taps, strip taps and chart taps all share currentSelectedCalendar, showDateType, showDataType,
 * currentHistoryResponse and currentSelectedDateIndex, so each path has to keep them in step.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.adapter.RecyclerViewAdapter;
import com.belnolix.bodifit.module.homepage.adapter.WeightHistoryAdapter;
import com.belnolix.bodifit.module.homepage.ivew.IWeightHistoryView;
import com.belnolix.bodifit.module.homepage.markerview.ChartMarkerView;
import com.belnolix.bodifit.module.homepage.model.HistoryDateDataInfo;
import com.belnolix.bodifit.module.homepage.model.HomePageDataInfo;
import com.belnolix.bodifit.module.homepage.presenter.WeightHistoryPresenter;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.SingleHistroyWeight;
import com.belnolix.bodifit.network.model.homepage.response.WeightHistoryResponse;
import com.belnolix.bodifit.utils.DigitalChangeUtils;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.HistoryDateDataInfoComparator;
import com.belnolix.bodifit.widget.PersonalInfoSelecter;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.belnolix.devicelib.utils.Util;
import com.utils.DateUtils;
import com.utils.DisplayUtil;
import com.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 历史记录页面的功能。
 */

public class New_WeightHistoryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        IWeightHistoryView, AdapterView.OnItemClickListener,
        PersonalInfoSelecter.OnSelectedListneter {

    /**
     * Rows come from historyAdapter; tapping one switches the charted measurement in onItemClick
     * without a new request.
     */
    @BindView(R.id.new_home_weight_detail_listview)
    ListView listView;           //已有数据的列表
    /**
     * Date strip fed by recyclerViewAdapter; its entry positions line up with the chart's x slots,
     * so a strip position and a chart x index mean the same day, weekday or month.
     */
    @BindView(R.id.new_home_weight_detail_recyclerview)
    RecyclerView recyclerView;
    /**
     * Its width is reset on every redraw in installLineChatData and grows past the screen only in
     * day mode with ten or more readings.
     */
    @BindView(R.id.new_home_weight_detail_weight_chart)
    LineChart lineChart;
    /**
     * Day, week, month and year tabs; each change goes to onCheckedChanged, which resets the range
     * and requests new data.
     */
    @BindView(R.id.new_history_weight_activity_menu_group)
    RadioGroup mMenuGroup;
    @BindView(R.id.new_history_weight_activity_menu_day)
    RadioButton mMenuDay;
    @BindView(R.id.new_history_weight_activity_menu_week)
    RadioButton mMenuWeek;
    @BindView(R.id.new_history_weight_activity_menu_month)
    RadioButton mMenuMonth;
    @BindView(R.id.new_history_weight_activity_menu_year)
    RadioButton mMenuYear;
    /**
     * Shows the selected period as month.day, a week number, a month number or a year, and opens
     * the picker dialog when clicked.
     */
    @BindView(R.id.new_home_weight_detail_date_textview)
    TextView date_textview;
    /**
     * Filled through getTargetUnitStr, so it holds either an empty string or a unit in
     * parentheses.
     */
    @BindView(R.id.new_home_weight_detail_unit_text)
    TextView unit_text;      //单位文字
    /**
     * Made visible in every range except day by onCheckedChanged.
     */
    @BindView(R.id.new_history_data_type_hint)
    TextView newHistoryDataTypeHint;      //数据类型（所选的数据类型）提示文字

    /**
     * Its length sets how many entries getWeekDateDataInfoArrayList builds, and the week-mode axis
     * formatter reads its labels by slot index.
     */
    @BindArray(R.array.custom_weekdays)
    String[] weekDayArray;       //周的一周天数数组
    /**
     * Suffix appended to a week number in date_textview.
     */
    @BindString(R.string.history_week)
    String history_week;

    /**
     * Suffix appended to a month number in date_textview.
     */
    @BindString(R.string.history_month)
    String history_month;

    @BindString(R.string.history_day)
    String history_day;

    private static final String TAG = New_WeightHistoryActivity.class.getSimpleName();
    /**
     * Rebuilt with a new HistoryDateDataInfo list for each range; setSelectDateTextByIndex marks
     * the active entry.
     */
    private RecyclerViewAdapter recyclerViewAdapter = null;       //日期列表
    /**
     * Holds the HomePageDataInfo rows whose values updateHistory and updateDataDetails overwrite
     * by fixed positions 0 to 15.
     */
    private WeightHistoryAdapter historyAdapter = null;      //数据列表

    /**
     * Created in onCreate before super.onCreate, so getBasePresenter has it ready for the base
     * class.
     */
    private WeightHistoryPresenter mPresenter;

    /**
     * Range codes 1 to 4; requests send showDateType - 1, so day goes out as 0 and year as 3.
     */
    private static final int SHOW_DATE_TYPE_DAY = 1;

    private static final int SHOW_DATE_TYPE_WEEK = SHOW_DATE_TYPE_DAY + 1;

    private static final int SHOW_DATE_TYPE_MONTH = SHOW_DATE_TYPE_WEEK + 1;

    private static final int SHOW_DATE_TYPE_YEAR = SHOW_DATE_TYPE_MONTH + 1;

    /**
     * Measurement type 1 to 16 that the chart plots; it picks the getter in installLineChatData.
     * Starts at 1 and is replaced from the bundle or by a list tap.
     */
    private int showDataType = 1;       //显示数据的类型
    /**
     * Starts as week, matching the tab onFirstShow checks.
     */
    private int showDateType = SHOW_DATE_TYPE_WEEK;   //显示数据的日期类型
    private String showTitleText = "";       //标题中显示的文字
    private int screenWidth;      //屏幕宽度
    /**
     * One twelfth of the screen width; e.g. a 1080-pixel screen gives 90, and 12 day readings then
     * widen the chart to 90 * 14 = 1260.
     */
    private int unitWidth;    //每一个单位的长度
    /**
     * Set by getLineData; slot i holds the value drawn at x = i, and 0 means no reading, which is
     * why taps highlight only values above 0.
     */
    private  float[] currentShowDataFloat;       //当前统计图中的数据 数组 （里面按下标放置好的）

    /**
     * Last presenter response, possibly null; the day strip, day-mode list and redraws after a
     * measurement change all read it.
     */
    private WeightHistoryResponse currentHistoryResponse = null;
    /**
     * parseDate picks this date-only pattern or the date-time one below depending on whether the
     * string contains a space.
     */
    private SimpleDateFormat dateSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat detailSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Slot of the selected day, weekday or month; set by selectDate and strip taps, and used to
     * highlight the chart after each redraw.
     */
    private int currentSelectedDateIndex = 0;

    /**
     * Anchor date for every range; created in onFirstShow and replaced each time selectDate calls
     * parseDate with updateCalendar true.
     */
    private Calendar currentSelectedCalendar;
    /**
     * Orders day-mode readings before the strip is built and the first one is shown.
     */
    private HistoryDateDataInfoComparator historyDateDataInfoComparator = new HistoryDateDataInfoComparator();
    /**
     * Kept so getLineData can attach it when points exist and detach it when only a placeholder is
     * drawn.
     */
    private ChartMarkerView chartMarkerView;

    /**
     * Reads the member, the data type and the title from the scene bundle and hands the member to
     * the presenter before super.onCreate, so these are in place when the base class's onCreate
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = new WeightHistoryPresenter(this);
        // Without a bundle or without the member key, showDataType stays 1 and the title stays
        // empty.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            if (bundle.containsKey("SingleFamilyMember")) {
                SingleFamilyMember singleFamilyMember = (SingleFamilyMember) bundle.getSerializable("SingleFamilyMember");
                // The key is read exactly as spelled here; Bundle.getInt returns 0 when it is
                // absent.
                showDataType = bundle.getInt("ShowDataTye");
                showTitleText = bundle.getString("ShowTitleText");
                mPresenter.setFamaliyMember(singleFamilyMember);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return mPresenter;
    }

    /**
     * Ignores the passed headBodyFootId and puts this screen's layout in its place, passing the
     * other arguments through.
     */
    @Override
    protected void initialize(int layoutId, Boolean hilddnActionbarBottomLine,
                              int headBodyFootId, int titleBarId) {
        super.initialize(layoutId, hilddnActionbarBottomLine, R.layout.new_history_weight_activity_layout, titleBarId);
    }

    /**
     * Views come from the ButterKnife-annotated fields, so nothing is looked up here.
     */
    @Override
    protected void findView() {
    }

    /**
     * Sets up the horizontal date strip, the value list adapter, the date label size and the
     * chart's width unit.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerViewAdapter = new RecyclerViewAdapter(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        historyAdapter = new WeightHistoryAdapter(this);
        listView.setAdapter(historyAdapter);
        // Text size is 12 when Util.isZh returns true and 10 otherwise.
        if (Util.isZh(this)) {
            date_textview.setTextSize(12);
        } else {
            date_textview.setTextSize(10);
        }
        Point point = DisplayUtil.getDisplayPoint(this);
        screenWidth = point.x;         //屏幕宽度
        unitWidth = screenWidth / 12;      //其中单位长度是12等分
    }

    /**
     * date_textview clicks reach onClick in this class, which passes them to super.onClick first.
     */
    @Override
    protected void initEnvent() {
        mMenuGroup.setOnCheckedChangeListener(this);
        listView.setOnItemClickListener(this);
        date_textview.setOnClickListener(this);
    }

    /**
     * Runs once after the views exist: builds the anchor calendar, styles the chart, fills the
     * list with default rows and triggers the first week request.
     */
    @Override
    protected void onFirstShow() {
        super.onFirstShow();

        // The anchor must exist before checking the week tab below, because onCheckedChanged reads
        // it.
        currentSelectedCalendar = Calendar.getInstance(Locale.getDefault());
        installLineChatStyle();
        titleContent.setText(showTitleText);

        //设置日期 范围
        String current_week = DateUtils.getCurrentDate();
        int week_of_year = DateUtils.getWeekOfYear(current_week);
        date_textview.setText(week_of_year + history_week);

        // Sets the week-mode index from today and moves the anchor to today's date at midnight;
        // e.g. a Wednesday has DAY_OF_WEEK 4, so index 3.
        selectDate(dateSimpleDateFormat.format(currentSelectedCalendar.getTime()));

        // The list starts from GlobalFunction's default rows, with the row of showDataType marked
        // selected, before any values arrive.
        historyAdapter.setSelectType(showDataType);
        ArrayList<HomePageDataInfo> homePageDataInfoArrayLists = GlobalFunction.getInitBodyHealthData(this);

        historyAdapter.setDataInfoArrayLists(homePageDataInfoArrayLists);

        // The unit shown is taken from the row whose type equals showDataType; with no matching
        // row the unit text keeps its previous value.
        if (homePageDataInfoArrayLists != null) {
            for (HomePageDataInfo bodyHealthDataInfo : homePageDataInfoArrayLists) {
                if (bodyHealthDataInfo != null) {
                    if (bodyHealthDataInfo.getType() == showDataType) {
                        unit_text.setText(getTargetUnitStr(bodyHealthDataInfo.getModifyText()));
                    }
                }
            }
        } else {
            unit_text.setText("");
        }

        // When this changes the check state, onCheckedChanged runs, which builds the week strip
        // and sends the first request.
        mMenuWeek.setChecked(true);             // 默认设置 按周显示
        // A strip tap uses the position both as the response index and as the strip and chart
        // slot.
        recyclerViewAdapter.setOnItemClickLitener(new RecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored before any check, so even a day-mode tap that is dropped below moves the
                // highlight on the next redraw.
                currentSelectedDateIndex = position;
                List<HistoryDateDataInfo> arrayLsits = recyclerViewAdapter.getDateArrayLsits();
                SingleHistroyWeight dataInfo = null;
                // The response entry at the same position is only used in day mode, where strip
                // entries and sorted readings share positions.
                if (currentHistoryResponse != null && currentHistoryResponse.getDataArrays() != null && currentHistoryResponse.getDataArrays().size() > position) {
                    dataInfo = currentHistoryResponse.getDataArrays().get(position);
                }
                if (arrayLsits != null && position < arrayLsits.size()) {
                    HistoryDateDataInfo o = arrayLsits.get(position);
                    // In day mode the tap is dropped unless the strip entry's date string equals
                    // the reading's date, ignoring case, so the strip and the response must still
                    // describe the same readings.
                    if (showDateType == SHOW_DATE_TYPE_DAY) {
                        if (o == null || dataInfo == null || dataInfo.getDates() == null || !dataInfo.getDates().equalsIgnoreCase(o.getDateStr())) {
                            return;
                        }
                    }

                    if (o != null) {
                        recyclerViewAdapter.setSelectDateTextByIndex(position);
                    }

                    // Only positive slots have points (getLineData skips zeros), so only those are
                    // highlighted; data set 0 is the single line.
                    if (currentShowDataFloat != null && currentShowDataFloat.length > position
                            && currentShowDataFloat[position] > 0) {
                        lineChart.highlightValue(position, currentShowDataFloat[position], 0);
                    }

                    // Day mode shows that one reading's values in the list; the other ranges keep
                    // their averages.
                    if (showDateType == SHOW_DATE_TYPE_DAY) {
                        updateDataDetails(dataInfo);
                    }
                }
            }
        });
    }

    /**
     * Switches the range to the checked tab: updates the label, selection index, strip and tab
     * colours, then requests history for the anchor's date with the new range code.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Both strings are formatted from the anchor before the switch; the final request always
        // sends the date-only one, in every range.
        Date time = currentSelectedCalendar.getTime();
        String simpleDateFormatDateStr = dateSimpleDateFormat.format(time);
        String simpleDateFormatDetailDateStr = detailSimpleDateFormat.format(time);
        int colorInt = GlobalFunction.getAppSkinColorInt();
        // Skin drawables are looked up by name, so they follow the current skin.
        int changeDrawableSelected = GlobalFunction.getSkinChangeDrawable("rounded_rectangle_5500_00c2c0");
        int changeDrawableUnSelect = GlobalFunction.getSkinChangeDrawable("rounded_rectangle_0055_00c2c0");

        switch (checkedId) {
            case R.id.new_history_weight_activity_menu_day:
                showDateType = SHOW_DATE_TYPE_DAY;

                // Label in month.day form; the strip is built from the stored response now and
                // rebuilt in updateHistory when the day response arrives.
                date_textview.setText(DateUtils.getFormatDateTime(currentSelectedCalendar.getTime(), "MM.dd"));
                // Passing the date-time string keeps the time of day on the anchor; the day-mode
                // index is always 0.
                selectDate(simpleDateFormatDetailDateStr);
                recyclerViewAdapter.setDateArrayLsits(getDayDateDataInfoArrayList());

                mMenuDay.setTextColor(Color.WHITE);
                mMenuWeek.setTextColor(colorInt);
                mMenuMonth.setTextColor(colorInt);
                mMenuYear.setTextColor(colorInt);

                // Only the checked tab gets a background; the others are cleared with resource 0.
                mMenuDay.setBackgroundResource(changeDrawableSelected);
                mMenuWeek.setBackgroundResource(0);
                mMenuMonth.setBackgroundResource(0);
                mMenuYear.setBackgroundResource(0);
                break;
            case R.id.new_history_weight_activity_menu_week:
                showDateType = SHOW_DATE_TYPE_WEEK;
                // The week number and year both come from the anchor calendar, and the strip gets
                // one entry per weekDayArray label.
                int curWeekOfYear = currentSelectedCalendar.get(Calendar.WEEK_OF_YEAR);
                date_textview.setText(curWeekOfYear + history_week);
                selectDate(simpleDateFormatDateStr);
                recyclerViewAdapter.setDateArrayLsits(getWeekDateDataInfoArrayList(currentSelectedCalendar.get(Calendar.YEAR), curWeekOfYear));

                mMenuDay.setTextColor(colorInt);
                mMenuWeek.setTextColor(Color.WHITE);
                mMenuMonth.setTextColor(colorInt);
                mMenuYear.setTextColor(colorInt);

                mMenuDay.setBackgroundResource(0);
                mMenuWeek.setBackgroundColor(colorInt);
                mMenuMonth.setBackgroundResource(0);
                mMenuYear.setBackgroundResource(0);
                break;

            case R.id.new_history_weight_activity_menu_month:
                showDateType = SHOW_DATE_TYPE_MONTH;
                // Calendar.MONTH is zero-based, so +1 gives the value 1 to 12 that is shown and
                // passed on; e.g. MONTH 2 is shown as 3.
                int c_month = currentSelectedCalendar.get(Calendar.MONTH) + 1;
                String mtStr = c_month + "";

                date_textview.setText(mtStr + history_month);
                selectDate(simpleDateFormatDateStr);
                // The year and the month both come from the selected calendar.
                recyclerViewAdapter.setDateArrayLsits(getMonthDateDataInfoArrayList(currentSelectedCalendar.get(Calendar.YEAR), DigitalChangeUtils.parseInt(mtStr)));

                mMenuDay.setTextColor(colorInt);
                mMenuWeek.setTextColor(colorInt);
                mMenuMonth.setTextColor(Color.WHITE);
                mMenuYear.setTextColor(colorInt);

                mMenuDay.setBackgroundResource(0);
                mMenuWeek.setBackgroundResource(0);
                mMenuMonth.setBackgroundColor(colorInt);
                mMenuYear.setBackgroundResource(0);
                break;

            case R.id.new_history_weight_activity_menu_year:
                showDateType = SHOW_DATE_TYPE_YEAR;
                // The year is turned into a string for the label and parsed back to an int for the
                // strip.
                String yy = currentSelectedCalendar.get(Calendar.YEAR) + "";
                date_textview.setText(yy + "");
                selectDate(simpleDateFormatDateStr);
                recyclerViewAdapter.setDateArrayLsits(getYearDateDataInfoArrayList(DigitalChangeUtils.parseInt(yy)));

                mMenuDay.setTextColor(colorInt);
                mMenuWeek.setTextColor(colorInt);
                mMenuMonth.setTextColor(colorInt);
                mMenuYear.setTextColor(Color.WHITE);

                mMenuDay.setBackgroundResource(0);
                mMenuWeek.setBackgroundResource(0);
                mMenuMonth.setBackgroundResource(0);
                mMenuYear.setBackgroundResource(changeDrawableUnSelect);
                break;

            default:
                break;
        }
        // INVISIBLE keeps the hint's space in the layout in day mode.
        newHistoryDataTypeHint.setVisibility(showDateType != SHOW_DATE_TYPE_DAY ? View.VISIBLE : View.INVISIBLE);

        // showDateType only ever holds 1 to 4, so a request follows every tab change, including an
        // unknown id that leaves the range as it was.
        if (showDateType != 0 && mPresenter != null) {
            mPresenter.requestHistoryWeight(simpleDateFormatDateStr, showDateType - 1);
        }
    }

    //初始化图表的样式
    private void installLineChatStyle() {
        lineChart.setDrawBorders(false);                      // 是否在折线图上添加边框
        lineChart.setBorderWidth(1);
        lineChart.setTouchEnabled(true);                     // 设置是否可以触摸
        lineChart.setDrawBorders(false);
        lineChart.getDescription().setEnabled(false);

        // Marker view drawn over a highlighted point; getLineData removes it when there are no
        // real points.
        chartMarkerView = new ChartMarkerView(this, R.layout.line_chart_marker_view);
        chartMarkerView.setChartView(lineChart);
        lineChart.setMarker(chartMarkerView);

        lineChart.getLegend().setEnabled(false);             //图例
        // Drag, pinch and double-tap zoom are all off, so taps only select points.
        lineChart.setDragEnabled(false);                    //是否可以拖拽
        lineChart.setScaleEnabled(false);                  // 是否可以缩放

        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDrawGridBackground(false);           // 是否显示表格颜色
        lineChart.setNoDataText(getString(R.string.prompt_statement_28));      //当没有数据的文字提示

        //X坐标轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);             //把X轴的标识放在底部
        xAxis.setDrawGridLines(false);              //去掉网络线
        // Axis text, lines and grid use the current skin colour.
        xAxis.setTextColor(GlobalFunction.getAppSkinColorInt());
        xAxis.setAxisLineColor(GlobalFunction.getAppSkinColorInt());
        xAxis.setGridColor(GlobalFunction.getAppSkinColorInt());
        xAxis.setTextSize(12);

        //左侧Y坐标轴
        YAxis leftAxis = lineChart.getAxisLeft();
        // The left axis starts at 0 with no extra space above or below; installLineChatData sets
        // its maximum for each data set.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5);
        leftAxis.setDrawZeroLine(true);          // draw a zero line
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setSpaceBottom(0f);
        leftAxis.setSpaceTop(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setUseAutoScaleMinRestriction(false);
        leftAxis.setUseAutoScaleMaxRestriction(false);
        leftAxis.setTextColor(GlobalFunction.getAppSkinColorInt());
        leftAxis.setAxisLineColor(GlobalFunction.getAppSkinColorInt());
        leftAxis.setGridColor(GlobalFunction.getAppSkinColorInt());
        leftAxis.setTextSize(12);

        //右侧的Y坐标轴 隐藏
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        // This text colour has zero alpha, so the right axis labels don't show.
        rightAxis.setTextColor(0x00FFFFFF);

        // A chart tap moves the strip's selection to the entry at the point's x, cut to an int;
        // currentSelectedDateIndex is not changed here.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Logger.Info(TAG, ">>>>>>onValueSelected value:" + e.toString());
                if (recyclerViewAdapter != null) {
                    int x = (int) e.getX();
                    recyclerViewAdapter.setSelectDateTextByIndex(x);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    //获取上拉列表中的数据 一周的天数 （周）
    private List<HistoryDateDataInfo> getWeekDateDataInfoArrayList(int year, int week) {
        List<HistoryDateDataInfo> dataInfoArrayLists = new ArrayList<HistoryDateDataInfo>();
        int length = weekDayArray.length;
        for (int i = 0; i < length; i++) {
            HistoryDateDataInfo historyDateDataInfo = new HistoryDateDataInfo();
            String dayOfWeekNo = DateUtils.getDayOfWeekNo(year, week, i - 1);
            historyDateDataInfo.setDateStr(dayOfWeekNo);
            historyDateDataInfo.setShowText(weekDayArray[i]);
            dataInfoArrayLists.add(historyDateDataInfo);
        }
        return dataInfoArrayLists;
    }

    //获取某一年 月份的天数数据
    private List<HistoryDateDataInfo> getMonthDateDataInfoArrayList(int year, int month) {
        List<HistoryDateDataInfo> dataInfoArrayLists = new ArrayList<HistoryDateDataInfo>();

        // The day count comes from currentSelectedCalendar's month, which both callers set to this
        // month through selectDate first.
        int days = currentSelectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);    // 本月份的天数

        String st = month + "";
        // Zero-pads the month to two digits, e.g. 3 becomes "03" and 11 stays "11", to match the
        // yyyy-MM-dd pattern.
        if (month >= 10) {
            st = month + "";
        } else {
            st = "0" + month;
        }
        String formateYear = year + "";
        for (int i = 1; i <= days; i++) {
            HistoryDateDataInfo item = new HistoryDateDataInfo();

            // Days are padded the same way, e.g. month 3 and day 7 give "<year>-03-07".
            item.setDateStr(formateYear + "-" + st + "-" + (i >= 10 ? i : "0" + i));
            item.setShowText(i + "");

            dataInfoArrayLists.add(item);
        }
        return dataInfoArrayLists;
    }

    //获取某一年的月份数据
    private List<HistoryDateDataInfo> getYearDateDataInfoArrayList(int year) {
        int monthNum = 12;     //1年12个月

        List<HistoryDateDataInfo> dataInfoArrayLists = new ArrayList<HistoryDateDataInfo>();

        String formateYear = year + "";
        for (int i = 1; i <= monthNum; i++) {
            HistoryDateDataInfo item = new HistoryDateDataInfo();
            // The day part of each month entry is formatted from currentSelectedCalendar with the
            // pattern "dd".
            item.setDateStr(formateYear + "-" + (i >= 10 ? i : "0" + i) + "-" + DateUtils.getFormatDateTime(currentSelectedCalendar.getTime(), "dd"));
            item.setShowText(i + "");

            dataInfoArrayLists.add(item);
        }
        return dataInfoArrayLists;
    }

    @Override
    public void showHistoryWeightDate(String maxWeight) {
    }

    /**
     * 更新历史数据
     *
     * @param response
     */
    @Override
    public void updateHistory(WeightHistoryResponse response) {
        // Stored even when null, so later strip and chart lookups then find no data.
        currentHistoryResponse = response;
        if (response == null) {
            return;
        }

        if (showDateType == SHOW_DATE_TYPE_DAY) {
            Log.i(TAG, "updateHistory showDateType == SHOW_DATE_TYPE_DAY");

            // An empty day clears the strip and fills the list from an empty SingleHistroyWeight,
            // so every row gets that object's default values.
            if (currentHistoryResponse.getDataArrays() == null || currentHistoryResponse.getDataArrays().size() <= 0) {
                recyclerViewAdapter.setDateArrayLsits(null);
                updateDataDetails(new SingleHistroyWeight());
            } else {
                // Sorting comes before the strip is built, so strip positions and response
                // positions match, which strip taps rely on.
                Collections.sort(currentHistoryResponse.getDataArrays(), historyDateDataInfoComparator);
                recyclerViewAdapter.setDateArrayLsits(getDayDateDataInfoArrayList());
                updateDataDetails(currentHistoryResponse.getDataArrays().get(0));
            }
        } else {
            //average
            ArrayList<HomePageDataInfo> dataInfoArrayLists = historyAdapter.getDataInfoArrayLists();
            if (dataInfoArrayLists != null && dataInfoArrayLists.size() > 0) {
                dataInfoArrayLists.get(0).setValuer(response.getAvgweight());
                dataInfoArrayLists.get(1).setValuer(response.getAvgbmi());
                dataInfoArrayLists.get(2).setValuer(response.getAvgbodyfat());
                dataInfoArrayLists.get(3).setValuer(response.getAvgfatWeight());
                dataInfoArrayLists.get(4).setValuer(response.getAvgmusclePercentage());
                dataInfoArrayLists.get(5).setValuer(response.getAvgmuscleMass());
                dataInfoArrayLists.get(6).setValuer(response.getAvgproteinPercentage());
                dataInfoArrayLists.get(7).setValuer(response.getAvgvisceralFat());
                dataInfoArrayLists.get(8).setValuer(response.getAvgwater());
                dataInfoArrayLists.get(9).setValuer(response.getAvgbone());
                dataInfoArrayLists.get(10).setValuer(response.getAvgbodyScore());
                dataInfoArrayLists.get(11).setValuer(response.getAvgnoFatWeight());
                dataInfoArrayLists.get(12).setValuer(response.getAvgbodyAge());
                dataInfoArrayLists.get(13).setValuer(response.getAvgbmr());
                dataInfoArrayLists.get(14).setValuer(response.getAvgperfectWeight());
                dataInfoArrayLists.get(15).setValuer(response.getAvgmuscleType());
                historyAdapter.setDataInfoArrayLists(dataInfoArrayLists);
            }
        }
        // Reapplies the selection from the anchor's full date-time, which resets
        // currentSelectedDateIndex just before the chart is drawn and highlighted.
        selectDate(detailSimpleDateFormat.format(currentSelectedCalendar.getTime()));
        installLineChatData(response, currentSelectedDateIndex);
    }

    //获取天数所在时间列表（天）中的 数据信息列表
    private List<HistoryDateDataInfo> getDayDateDataInfoArrayList() {
        List<HistoryDateDataInfo> dataInfoArrayLists = new ArrayList<HistoryDateDataInfo>();
        if (currentHistoryResponse != null && currentHistoryResponse.getDataArrays() != null) {
            if (currentHistoryResponse.getDataArrays().size() > 0) {
                List<SingleHistroyWeight> singleHistroyWeightList = currentHistoryResponse.getDataArrays();
                Log.i(TAG, "getDayDateDataInfoArrayList singleHistroyWeightList.size:" + singleHistroyWeightList.size());
                int showDataNum = singleHistroyWeightList.size();

                SingleHistroyWeight singleHistroyWeight;
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                for (int i = 0; i < showDataNum; i++) {
                    HistoryDateDataInfo historyDateDataInfo = new HistoryDateDataInfo();
                    singleHistroyWeight = singleHistroyWeightList.get(i);
                    // Readings that are null or have no space in their date, and dates that fail
                    // to parse, are skipped, so the strip can be shorter than the response.
                    if (singleHistroyWeight != null && singleHistroyWeight.getDates().contains(" ")) {
                        Date pareDate;
                        try {
                            pareDate = detailSimpleDateFormat.parse(singleHistroyWeight.getDates());
                            calendar.setTime(pareDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.i(TAG, "getDayDateDataInfoArrayList format is invalid. data:" + singleHistroyWeight);
                            continue;
                        }
                        historyDateDataInfo.setDateStr(singleHistroyWeight.getDates());
                        historyDateDataInfo.setShowText(simpleDateFormat.format(pareDate));
                        dataInfoArrayLists.add(historyDateDataInfo);
                    } else {
                        Log.i(TAG, "getDayDateDataInfoArrayList sth wrong. data:" + singleHistroyWeight);
                    }
                }
                Log.i(TAG, "getDayDateDataInfoArrayList arrayLists.size:" + dataInfoArrayLists.size());
            }
        }

        return dataInfoArrayLists;
    }

    // 更新数值
    private void updateDataDetails(SingleHistroyWeight singleHistroyWeight) {
        if (singleHistroyWeight == null) {
            return;
        }
        ArrayList<HomePageDataInfo> dataInfoArrayLists = historyAdapter.getDataInfoArrayLists();
        // Needs at least 16 rows because positions 0 to 15 are written; row 15 gets the muscle
        // type string parsed as a double.
        if (dataInfoArrayLists != null && dataInfoArrayLists.size() >= 16) {
            dataInfoArrayLists.get(0).setValuer(singleHistroyWeight.getWeight());
            dataInfoArrayLists.get(1).setValuer(singleHistroyWeight.getBmi());
            dataInfoArrayLists.get(2).setValuer(singleHistroyWeight.getBodyfat());
            dataInfoArrayLists.get(3).setValuer(singleHistroyWeight.getFatWeight());
            dataInfoArrayLists.get(4).setValuer(singleHistroyWeight.getMusclePercentage());
            dataInfoArrayLists.get(5).setValuer(singleHistroyWeight.getMuscleMass());
            dataInfoArrayLists.get(6).setValuer(singleHistroyWeight.getProteinPercentage());
            dataInfoArrayLists.get(7).setValuer(singleHistroyWeight.getVisceralFat());
            dataInfoArrayLists.get(8).setValuer(singleHistroyWeight.getWater());
            dataInfoArrayLists.get(9).setValuer(singleHistroyWeight.getBone());
            dataInfoArrayLists.get(10).setValuer(singleHistroyWeight.getBodyScore());
            dataInfoArrayLists.get(11).setValuer(singleHistroyWeight.getNoFatWeight());
            dataInfoArrayLists.get(12).setValuer(singleHistroyWeight.getBodyAge());
            dataInfoArrayLists.get(13).setValuer(singleHistroyWeight.getBmr());
            dataInfoArrayLists.get(14).setValuer(singleHistroyWeight.getPerfectWeight());
            dataInfoArrayLists.get(15).setValuer(DigitalChangeUtils.parseDouble(singleHistroyWeight.getMuscleType()));
            historyAdapter.setDataInfoArrayLists(dataInfoArrayLists);
        }
    }

    /**
     * The view interface asks for a Context; the activity itself serves.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skin resources are applied again on every resume, so the current skin shows whenever the
        // screen returns to the front.
        mMenuGroup.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_1_1_5_00c2c0"));

        date_textview.setBackgroundResource(GlobalFunction.getSkinChangeMipmap("new_icon98"));
    }

    //点击日期后弹出日期选择
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.new_home_weight_detail_date_textview:
                String currentTime = dateSimpleDateFormat.format(currentSelectedCalendar.getTime());

                PersonalInfoSelecter.Type timeType = null;
                switch (showDateType) {
                    case SHOW_DATE_TYPE_DAY:
                        timeType = PersonalInfoSelecter.Type.TIME_YEAR_MONTH_DAY;
                        break;
                    case SHOW_DATE_TYPE_WEEK:
                        timeType = PersonalInfoSelecter.Type.TIME_YEAR_WEEK;
                        break;
                    case SHOW_DATE_TYPE_MONTH:
                        timeType = PersonalInfoSelecter.Type.TIME_YEAR_MONTH;
                        break;
                    case SHOW_DATE_TYPE_YEAR:
                        timeType = PersonalInfoSelecter.Type.TIME_YEAR;
                        break;
                }

                PersonalInfoSelecter personalInfoSelecter = new PersonalInfoSelecter(this, timeType, currentTime);
                // The picker gets the user's unit from UserInfoManager.
                personalInfoSelecter.setUnit(UserInfoManager.getInstance().getUnit());
                personalInfoSelecter.setOnSelectedListneter(this);
                personalInfoSelecter.show();
                break;
        }
    }

    /**
     * Switches the charted measurement to the tapped row and redraws from the stored response,
     * without a new request.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (historyAdapter == null) {
            return;
        }

        HomePageDataInfo dataInfo = (HomePageDataInfo) historyAdapter.getItem(position);
        if (dataInfo != null) {
            // 类型 15 和 16 不显示图表
            if (dataInfo.getType() == 15 || dataInfo.getType() == 16) {
                return;
            }
            showDataType = dataInfo.getType();
            unit_text.setText(getTargetUnitStr(dataInfo.getModifyText()));
            titleContent.setText(dataInfo.getUnitText());
            historyAdapter.setSelectType(showDataType);

            installLineChatData(currentHistoryResponse, currentSelectedDateIndex);
        }
    }

    /**
     * Wraps a unit in parentheses, e.g. "%" becomes "(%)"; any unit containing "kg" is replaced by
     * GlobalFunction's unit string first, and an empty or null unit gives "".
     */
    private String getTargetUnitStr(String unitStr) {
        String strValue = "";
        if (!TextUtils.isEmpty(unitStr)) {
            if (unitStr.indexOf("kg") != -1) {
                unitStr = GlobalFunction.getUnitString(this);
            }
            strValue = "(" + unitStr + ")";
        }
        return strValue;
    }

    //安装视图界面的数据显示
    private void installLineChatData(WeightHistoryResponse response, Integer widthWidth) {
        // A null response returns before clear(), so the previous chart stays on screen.
        if (response == null) {
            return;
        }

        lineChart.clear();
        List<SingleHistroyWeight> dataArrays = response.getDataArrays();
        ViewGroup.LayoutParams layoutParams = lineChart.getLayoutParams();
        // Width is reset to the screen each time, so a day chart widened earlier shrinks back for
        // other ranges.
        layoutParams.width = screenWidth;

        int showDataNum = 0;

        // Slot counts: the number of readings in day mode, 7 weekdays, the anchor month's days, or
        // 12 months.
        switch (showDateType) {
            case SHOW_DATE_TYPE_DAY:
                showDataNum = dataArrays != null ? dataArrays.size() : 0;
                if (showDataNum >= 10) {   //如果一天统计的数据有超过10个，则另屏幕宽度加长
                    // E.g. 10 readings with a unitWidth of 90 give 90 * 12 = 1080.
                    layoutParams.width = unitWidth * (showDataNum + 2);
                }
                break;
            case SHOW_DATE_TYPE_WEEK:
                showDataNum = 7;
                break;

            case SHOW_DATE_TYPE_MONTH:
                showDataNum = currentSelectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case SHOW_DATE_TYPE_YEAR:
                showDataNum = 12;
                break;
        }
        lineChart.setLayoutParams(layoutParams);

        // Slots with no reading stay 0 and getLineData leaves them out; a later reading for the
        // same slot overwrites an earlier one.
        float[] showDataFloat = new float[showDataNum];    // 图表数据
        double dataValuer = 0;
        // Holds the ceiling of the largest plotted value, e.g. 63.2 gives 64.
        int maxValuer = 0;
        int index = 0;
        for (int position = 0; position < dataArrays.size(); position++) {
            SingleHistroyWeight singleHistroyWeight = dataArrays.get(position);
            if (singleHistroyWeight != null) {
                // 按数据类型取值
                switch (showDataType) {
                    case 1:
                        dataValuer = singleHistroyWeight.getWeight();
                        break;
                    case 2:
                        dataValuer = singleHistroyWeight.getBmi();
                        break;
                    case 3:
                        dataValuer = singleHistroyWeight.getBodyfat();
                        break;
                    case 4:
                        dataValuer = singleHistroyWeight.getFatWeight();
                        break;
                    case 5:
                        dataValuer = singleHistroyWeight.getMusclePercentage();
                        break;
                    case 6:
                        dataValuer = singleHistroyWeight.getMuscleMass();
                        break;
                    case 7:
                        dataValuer = singleHistroyWeight.getProteinPercentage();
                        break;
                    case 8:
                        dataValuer = singleHistroyWeight.getVisceralFat();
                        break;
                    case 9:
                        dataValuer = singleHistroyWeight.getWater();
                        break;
                    case 10:
                        dataValuer = singleHistroyWeight.getBone();
                        break;
                    case 11:
                        dataValuer = singleHistroyWeight.getBodyScore();
                        break;
                    case 12:
                        dataValuer = singleHistroyWeight.getNoFatWeight();
                        break;
                    case 13:
                        dataValuer = singleHistroyWeight.getBodyAge();
                        break;
                    case 14:
                        dataValuer = singleHistroyWeight.getBmr();
                        break;
                    case 15:
                        dataValuer = singleHistroyWeight.getPerfectWeight();
                        break;
                    case 16:
                        dataValuer = DigitalChangeUtils.parseDouble(singleHistroyWeight.getMuscleType());
                        break;
                    default:
                        break;
                }

                // The value passes through GlobalFunction.getTargetValue for this type, then
                // becomes a float through its string form.
                dataValuer = GlobalFunction.getTargetValue(showDataType, dataValuer);
                float aFloat = Float.parseFloat(String.valueOf(dataValuer));
                // Slot index: reading order in day mode, DAY_OF_WEEK - 1 in week mode so Sunday is
                // 0 and Saturday 6, day of month - 1 in month mode, and month - 1 in year mode.
                switch (showDateType) {
                    case SHOW_DATE_TYPE_DAY:
                        index = position;
                        break;
                    case SHOW_DATE_TYPE_WEEK:
                        int dayOfWeek = getDayOfWeek(singleHistroyWeight.getDates());
                        index = dayOfWeek - 1;

                        break;

                    case SHOW_DATE_TYPE_MONTH:
                        int day = DigitalChangeUtils.parseInt(DateUtils.getFormatDateTime(singleHistroyWeight.getDates(), "dd"));
                        index = day - 1;
                        break;

                    case SHOW_DATE_TYPE_YEAR:
                        int month = DigitalChangeUtils.parseInt(DateUtils.getFormatDateTime(singleHistroyWeight.getDates(), "MM"));
                        index = month - 1;
                        break;
                }

                if (maxValuer < aFloat) {
                    maxValuer = (int) Math.ceil(aFloat);
                }
                showDataFloat[index] = aFloat;
            }
        }

        LineData mLineData = getLineData(showDataFloat);
        if (mLineData == null) {
            return;
        }
        XAxis xAxis = lineChart.getXAxis();
        int labelCountSize = showDataNum;
        // The month range shows 3 evenly spaced labels instead of one per day.
        if (showDateType == SHOW_DATE_TYPE_MONTH) {
            labelCountSize = 3;         //每个月的这里 显示3个汇总数据
        }

        // Passing true forces exactly that many labels, spread evenly from the axis minimum to its
        // maximum.
        xAxis.setLabelCount(labelCountSize, true);
        xAxis.setAxisMinimum(0);         //最小值
        // x runs from 0 to showDataNum - 1, e.g. 0 to 6 in the week range.
        xAxis.setAxisMaximum(showDataNum > 0 ? (showDataNum - 1) : showDataNum);

        // y轴 获取当前的最大值  ，如果数据过少或者没有数据的时候，显示0 - 70
        int leftAxisMaxmum;
        if (maxValuer <= 0) {
            leftAxisMaxmum = 70;
        } else {
            // E.g. a maximum of 64 gives ceil(64 + 32) = 96, leaving half the maximum as headroom.
            float maxValuerFloat = maxValuer;
            leftAxisMaxmum = (int) Math.ceil(maxValuerFloat + (maxValuerFloat / 2));
        }
        lineChart.getAxisLeft().setAxisMaximum(leftAxisMaxmum);
        lineChart.getAxisLeft().setAxisMinimum(0);

        // Labels are weekday names in week mode, the strip's HH:mm texts in day mode and index + 1
        // (day or month number) otherwise; out-of-range indices give "" in week and day mode.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                String xValue;
                if (showDateType == SHOW_DATE_TYPE_WEEK) {
                    xValue = weekDayArray.length > index ? weekDayArray[index] : "";
                } else if (showDateType == SHOW_DATE_TYPE_DAY) {
                    List<HistoryDateDataInfo> dateDataInfoArrayLists = recyclerViewAdapter.getDateArrayLsits();
                    if (dateDataInfoArrayLists != null && index >= 0
                            && dateDataInfoArrayLists.size() > index && dateDataInfoArrayLists.get(index) != null) {
                        xValue = dateDataInfoArrayLists.get(index).getShowText();
                    } else {
                        xValue = "";
                    }
                } else {
                    xValue = (index + 1) + "";
                }
                return xValue;
            }
        });
        lineChart.setData(mLineData);
        lineChart.invalidate();

        // Highlights the kept slot only when it falls inside the slots and holds a positive value.
        if (widthWidth < showDataFloat.length && widthWidth != null && showDataFloat[widthWidth] > 0) {
            lineChart.highlightValue(widthWidth, showDataFloat[widthWidth], 0);
        }
    }

    /**
     * Converts the slot array into one line data set with a point for every positive slot, and
     * records the array in currentShowDataFloat.
     */
    private LineData getLineData(float[] mValueData) {
        // Stored so strip taps can check a slot's value before highlighting it.
        this.currentShowDataFloat = mValueData;

        int count = mValueData.length;          // 图表数据的数量

        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            // 避免0 的时候 显示圆点
            if (mValueData[i] <= 0) {
                continue;
            }

            values.add(new Entry(i, mValueData[i]));
        }

        //如果全部数据为空数据的时候，添加一个空数据 ，避免线条的问题
        boolean hasData = values.size() > 0;
        // The placeholder at (0, 0) has its circles and marker turned off below, so it draws no
        // visible point.
        if (!hasData) {
            values.add(new Entry(0f, 0f));
        }

        // The marker is shown only when real points exist.
        lineChart.setMarker(hasData ? chartMarkerView : null);

        // create a dataset and give it a type

        LineDataSet set1 = new LineDataSet(values, "");
        set1.setLineWidth(2.0f);//  线版的宽度
        set1.setColor(GlobalFunction.getAppSkinColorInt());                            // 线版的颜色
        set1.setCircleColor(GlobalFunction.getAppSkinColorInt());                      // 绘当前点的颜色（转折点）
        set1.setHighLightColor(GlobalFunction.getAppSkinColorInt());                   //　触摸焦点的颜色
        set1.setDrawHighlightIndicators(false);                  //是否显示触摸焦点线条，默认true
        set1.setCircleRadius(2.0f);//圆的半径
        set1.setDrawValues(false);                 // 绘制点时候显示 顶部Y的值
        set1.setDrawCircles(hasData);
        set1.setDrawCircleHole(hasData);           // 图表中的点是否需要绘制中间小圆（绘制转折点 里面的实心点， 默认开启）
        // The area under the line is filled with the skin colour.
        set1.setDrawFilled(true);
        set1.setFillColor(GlobalFunction.getAppSkinColorInt());
        LineData data = null;

        data = new LineData(set1);

        return data;
    }

    /**
     * 获取某一天，是星期几
     *
     * @param dateStr
     * @return
     */
    private int getDayOfWeek(String dateStr) {
        Calendar calendar = parseDate(dateStr);
        if (calendar != null) {
            return calendar.get(Calendar.DAY_OF_WEEK);
        }
        return 0;
    }

    /**
     * 选中的日期
     *
     * @param dateStr
     */
    private void selectDate(String dateStr) {
        Log.i(TAG, "selectDate dateStr:" + dateStr);
        int selectDate = 0;

        // Null or empty input only resets the index to 0 and leaves the anchor and strip selection
        // as they were.
        if (dateStr == null || dateStr.length() <= 0) {
            currentSelectedDateIndex = selectDate;
            return;
        }
        // Replaces currentSelectedCalendar, so every caller moves the anchor to dateStr; a string
        // that fails to parse moves it to now.
        Calendar calendar = parseDate(dateStr, true);
        // Index rules: day 0; week DAY_OF_WEEK - 1 (Wednesday 4 gives 3); month day - 1 (the 15th
        // gives 14); year MONTH, already zero-based (MONTH 2 stays 2).
        switch (showDateType) {
            case SHOW_DATE_TYPE_DAY:
                selectDate = 0;
                break;
            case SHOW_DATE_TYPE_WEEK:
                selectDate = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                break;

            case SHOW_DATE_TYPE_MONTH:
                selectDate = calendar.get(Calendar.DAY_OF_MONTH) - 1;
                break;
            case SHOW_DATE_TYPE_YEAR:
                selectDate = calendar.get(Calendar.MONTH);
                break;
            default:
                // An unknown range returns before the index and strip change, although the anchor
                // has already been replaced.
                return;
        }
        currentSelectedDateIndex = selectDate;
        recyclerViewAdapter.setSelectDateTextByIndex(selectDate);
    }

    /**
     * Parses without replacing the anchor.
     */
    private Calendar parseDate(String dateStr) {
        return parseDate(dateStr, false);
    }

    /**
     * @param dateStr
     * @param updateCalendar 是否需要更新 当前的日历数据显示
     * @return
     */
    private Calendar parseDate(String dateStr, boolean updateCalendar) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        //如果 日期有效
        if (!(dateStr == null || dateStr.length() <= 0)) {
            SimpleDateFormat sdf = dateStr.contains(" ") ? detailSimpleDateFormat : dateSimpleDateFormat;
            try {
                Date date = sdf.parse(dateStr);
                calendar.setTime(date);                        //设置时间到日历上
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (updateCalendar) {
            currentSelectedCalendar = calendar;
        }
        return calendar;
    }

    /**
     * 处理日历选择的日期 （天，周，月，年）相关动作
     *
     * @param date
     */
    @Override
    public void onSelected(String date, boolean isDetailTimeMode, PersonalInfoSelecter.Type type) {
        Logger.Info(TAG, "onSelected>>>>>>>" + date);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // The default request time is now; it stays in use when the day string doesn't split into
        // three parts or the type matches no case.
        String currentTime = DateUtils.getFormatCurrentTime("yyyy-MM-dd HH:mm:ss");
        switch (type) {
            case TIME_YEAR_MONTH_DAY:
                // Expects year-month-day; the label becomes month.day from the second and third
                // parts.
                String[] dateString = date.split("-");
                if (dateString != null && dateString.length >= 3) {
                    currentTime = date;
                    date_textview.setText(dateString[1] + "." + dateString[2]);
                    selectDate(date);
                    recyclerViewAdapter.setDateArrayLsits(getDayDateDataInfoArrayList());
                }
                break;
            case TIME_YEAR_WEEK:
                // Expects year-week; the week number is parsed with DigitalChangeUtils.
                String[] dateStringWeek = date.split("-");

                String yearStr = dateStringWeek[0];
                int wStr = DigitalChangeUtils.parseInt(dateStringWeek[1] + "");
                date_textview.setText(wStr + history_week);

                List<HistoryDateDataInfo> dataInfoArrayLists = getWeekDateDataInfoArrayList(DigitalChangeUtils.parseInt(yearStr), wStr);
                // Month and day are read after setting WEEK_OF_YEAR on a calendar for now and
                // joined with the picked year without zero padding, e.g. "<year>-3-14"; the
                // numeric fields of dateSimpleDateFormat still parse that form.
                calendar.set(Calendar.WEEK_OF_YEAR, wStr);
                currentTime = yearStr + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                selectDate(currentTime);

                recyclerViewAdapter.setDateArrayLsits(dataInfoArrayLists);
                break;
            case TIME_YEAR_MONTH:
                String[] moth = date.split("-");
                yearStr = moth[0];
                int mStr = DigitalChangeUtils.parseInt(moth[1] + "");
                date_textview.setText(mStr + history_month);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // Setting day 1 first keeps the month change from rolling over, then the old day
                // is clamped to the new month's length; e.g. the 31st with month 4 picked becomes
                // the 30th.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, DigitalChangeUtils.parseInt(yearStr));
                calendar.set(Calendar.MONTH, mStr - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                currentTime = yearStr + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

                selectDate(currentTime);
                recyclerViewAdapter.setDateArrayLsits(getMonthDateDataInfoArrayList(DigitalChangeUtils.parseInt(yearStr), mStr));
                break;
            case TIME_YEAR:
                date_textview.setText(date + "");
                int intDate = DigitalChangeUtils.parseInt(date);
                int dayOfMonthToday = calendar.get(Calendar.DAY_OF_MONTH);
                // The same clamp for a new year: the 29th of February in a year that isn't a leap
                // year becomes the 28th, and the current month stays.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, intDate);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonthToday, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                currentTime = intDate + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

                selectDate(currentTime);
                recyclerViewAdapter.setDateArrayLsits(getYearDateDataInfoArrayList(intDate));
                break;
        }
        // The picker doesn't change showDateType, so the request uses the range of the tab already
        // checked; e.g. the month range sends code 2.
        mPresenter.requestHistoryWeight(currentTime, showDateType - 1);
    }

    @Override
    public void onCancel() {
        /** nothing **/
    }
}
