/*
 * Shows a person's weight and body-composition history as list rows, each with a value and a line
 * chart. A caller sets a ShowType first and then passes data through setHomePageData (home-page
 * mode with message rows) or setHistoryResponse (history modes). Either route goes through
 * setItemWeights, which splits every record into eight parallel series and builds one
 * WeightItemData per metric. Pending weight messages, if any, are put in front of those rows.
 * getView draws each row, and the chart setup in initLineChart is followed by the data pass in
 * showWeightData. Chart gestures come back to this adapter, which clears highlights on the charts
 * it has stored.
 */
package com.belnolix.bodifit.module.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Utils;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.homepage.entity.WeightEntity;
import com.belnolix.bodifit.module.homepage.entity.WeightItemData;
import com.belnolix.bodifit.network.model.homepage.response.HomePageDataResponse;
import com.belnolix.bodifit.network.model.homepage.response.SingleHistroyWeight;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;
import com.belnolix.bodifit.network.model.homepage.response.WeightHistoryResponse;
import com.belnolix.bodifit.utils.ViewHoldeUtils;
import com.belnolix.bodifit.widget.formatter.MyCustomXAxisValueFormatter;
import com.belnolix.bodifit.windows.UserInfoManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 体重体成分历史数据 Adapter
 */
public class HistoryWeightAdapter extends BaseAdapter implements View.OnClickListener, OnChartGestureListener {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 实时数据和非实时数据下的展现的类型
     */
    public enum ShowType {
        /**
         * WEEK_HOME selects the home-page look: white lines, no touch, target line and
         * explanations. DAY_RT and DAY_NRT match no case in getView's switch, so those rows get
         * neither a trend nor an explanation.
         */
        DAY_RT, DAY_NRT, WEEK_HOME, WEEK, MONTH, YEAR
    }

    /**
     * Holds the message rows first, followed by the eight composition rows. It stays null until a
     * setter runs, and getCount reports 0 until then.
     */
    private List<WeightItemData> mItemDatas;

    /**
     * The order must match the list order from getWeightDetailDatas and the icon and name arrays
     * in getWeightItemDatas, because index i ties them together. getView and initLineChart compare
     * rows against these exact strings.
     */
    private final String[] weightTypes = new String[] { "Weight", "BMI", "Body Fat", "Bone", "Visceral Fat", "Water",
            "Bmr", "Muscle Mass" };

    /**
     * Read only in the history modes, for the weight change and the averages. It must be set
     * through setHistoryResponse before those rows are drawn.
     */
    private WeightHistoryResponse mHistoryResponse;
    /**
     * Read in WEEK_HOME for the target weight and the limit line. setHomePageData replaces a null
     * value with an empty response.
     */
    private HomePageDataResponse mHomePageData;
    /**
     * 0.0
     */
    private final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    /**
     * 0.00
     */
    private final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    /**
     * 数据类型
     */
    private ShowType dataType = ShowType.WEEK_HOME;
    /**
     * @param context
     *            上下文
     */
    public HistoryWeightAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItemDatas == null ? 0 : mItemDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new layout rather than reusing convertView. A row that carries a
        // pending weight message gets the short layout, and every other row gets the detailed
        // layout with a chart.
        WeightItemData itemData = mItemDatas.get(position);
        View contentView = null;
        SingleWeightMessage unkownWeightEntity = itemData.getUnkownWeightEntity();
        if (unkownWeightEntity != null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.home_unkown_weight_item_layout, null);
            TextView weightData = (TextView) ViewHoldeUtils.get(contentView, R.id.home_unkown_weight_weight_data);
            TextView unit = (TextView) ViewHoldeUtils.get(contentView, R.id.home_unkown_weight_unit);
            // The unit follows the user's metric setting. The weight is shown with one decimal, so
            // 63.46 becomes "63.5".
            unit.setText(UserInfoManager.getInstance().isMetric() ? R.string.common_KG : R.string.common_LB);
            weightData.setText(oneDecimalFormat.format(unkownWeightEntity.getWeight()));
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.home_weight_detail_item_layout, null);
            // 图标
            ImageView itemLeftIcon = (ImageView) ViewHoldeUtils.get(contentView, R.id.home_weight_detail_left_icon);
            // 名字
            TextView itemName = (TextView) ViewHoldeUtils.get(contentView, R.id.home_weight_detail_item_name);
            // 数据
            TextView weightData = (TextView) ViewHoldeUtils.get(contentView, R.id.home_weight_detail_weight_data);
            // 体重变化趋势
            TextView weightTrend = (TextView) ViewHoldeUtils.get(contentView, R.id.home_weight_detail_weight_change_trend);
            // 体重变化值
            TextView changeData = (TextView) ViewHoldeUtils.get(contentView, R.id.home_weight_detail_change_data);
            // 右上角说明
            TextView rightExplain = (TextView) ViewHoldeUtils.get(contentView, R.id.home_weight_detail_right_explain);
            // 曲线图
            LineChart itemChart = (LineChart) ViewHoldeUtils.get(contentView, R.id.home_weight_detail_weight_chart);
            // 右上角数据显示
            switch (dataType) {
                // Only the Weight row shows a trend, and it reads the overall change from the
                // history response.
                case MONTH:
                case YEAR:
                case WEEK:
                    // 体重变化趋势
                    if (itemData.getDataType().equals("Weight")) {
                        weightTrend.setVisibility(View.VISIBLE);
                        boolean isMetric = UserInfoManager.getInstance().isMetric();
                        // A change of -2.7 shows as 2.7 in green with icon10, and a change of
                        // 0.9 shows as 0.9 in orange with icon09.
                        double w = mHistoryResponse.getWeightChange();
                        int textColor = Color.parseColor("#ED7D29");
                        int imageId = R.mipmap.icon09;
                        if (w < 0) {
                            w = Math.abs(w);
                            textColor = Color.parseColor("#02DAAB");
                            imageId = R.mipmap.icon10;
                        }

                        Drawable topImage = mContext.getResources().getDrawable(imageId);
                        // The text is the absolute change plus a unit suffix, for example "2.7"
                        // followed by the kg or lb string.
                        weightTrend.setText(oneDecimalFormat.format(w) + mContext.getString(isMetric ? R.string.common_kg : R.string.common_lb));
                        weightTrend.setTextColor(textColor);
                        weightTrend.setCompoundDrawablesWithIntrinsicBounds(topImage, null, null, null);// 设置左侧图片
                    }
                    break;
                case WEEK_HOME:
                    // 体重
                    if (itemData.getDataType().equals("Weight")) {
                        rightExplain.setVisibility(View.VISIBLE);
                        // The target-weight text is derived from the home-page weight value.
                        String targetWeightStr = itemData.getTargetWeight(mHomePageData.getWeight(), mContext);
                        rightExplain.setText(targetWeightStr);
                    }
                    // BMI
                    if (itemData.getDataType().equals("BMI")) {
                        // Composition rows follow the message rows, so the last row of the list
                        // is the last composition row.
                        int lastItemIndex = mItemDatas.size() - 1;
                        // In this list the last row is the Muscle Mass row, and its last usable
                        // index is passed into the BMI explanation.
                        WeightItemData lastData = mItemDatas.get(lastItemIndex);
                        rightExplain.setVisibility(View.VISIBLE);;
                        rightExplain.setText(itemData.getWeightBMIExplain(mContext, lastData.getLastEableValueIndex()));
                    }
                    break;
            }
            // There are three display modes. The home page shows the detail value, history rows
            // flagged for averages show the average with a suffix, and all other history rows show
            // the value picked by touch in place of the plain value.
            if (dataType == ShowType.WEEK_HOME) {
                weightData.setText(itemData.getShowWeightDetailData(mContext));
                itemName.setText(itemData.getItemName());
                weightData.setVisibility(View.VISIBLE);
            } else if (itemData.isShowAver()) {
                changeData.setVisibility(View.GONE);
                weightData.setVisibility(View.VISIBLE);
                weightData.setText(itemData.getShowHistoryWeight(mHistoryResponse, mContext));
                itemName.setText(itemData.getItemName() + mContext.getString(R.string.history_aver));
            } else {
                weightData.setVisibility(View.GONE);
                changeData.setVisibility(View.VISIBLE);
                changeData.setText(itemData.getChangeValueByTouch(mContext));
                itemName.setText(itemData.getItemName());
            }

            itemLeftIcon.setImageResource(itemData.getLeftIconID());
            if (dataType == ShowType.WEEK_HOME) {
                // Per-metric background images are used only on the home page.
                contentView.setBackgroundResource(itemData.getItemBgID());
            }
            // The chart is styled first. showWeightData then sets the axis formatter and the
            // min/max range that the four fixed labels depend on.
            initLineChart(itemChart, itemData, position);
            // 显示数据
            showWeightData(itemChart, itemData);
            if (dataType != ShowType.WEEK_HOME) {
                // Charts and views are cached by position so highlights can be cleared later.
                // History mode adds no message rows, so positions stay within the eight slots.
                mItemChartViews[position] = itemChart;
                mItemContentViews[position] = contentView;
            }
        }
        return contentView;
    }

    /**
     * 返回RecordWeight的数量
     * 
     * @return int
     */
    private int getMessageWeightSize() {
        // Returns the number of pending weight messages. It returns 0 when no home-page data or no
        // message list is present.
        int result = 0;
        if (mHomePageData != null && mHomePageData.getMessageArrays() != null) {
            result = mHomePageData.getMessageArrays().size();
        }
        return result;
    }

    /**
     * 初始化曲线 View
     *
     * @param lineChart
     *            the LineChart
     * @param itemData
     *            the itemData
     * @param position
     *            the position
     */
    private void initLineChart(LineChart lineChart, WeightItemData itemData, int position) {
        // This adapter becomes the gesture listener, so the end of a drag clears highlights across
        // all cached charts.
        lineChart.setOnChartGestureListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        // Home-page charts ignore touch. History charts allow dragging and highlighting but no
        // scaling.
        lineChart.setTouchEnabled(dataType == ShowType.WEEK_HOME ? false : true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(true);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setGridColor(Color.parseColor("#ffffff"));

        // Week modes label the seven x positions with weekday names. The other modes keep the
        // chart's default numeric labels.
        if (dataType == ShowType.WEEK_HOME || dataType == ShowType.WEEK) {
            MyCustomXAxisValueFormatter axisFormatter = new MyCustomXAxisValueFormatter(lineChart.getViewPortHandler());
            String[] strings = mContext.getResources().getStringArray(R.array.custom_weekdays);
            axisFormatter.setAxisValues(strings);
            xAxis.setValueFormatter(axisFormatter);
        }

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#ffffff"));
        leftAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        leftAxis.setGridColor(Color.parseColor("#ffffff"));
        // Forces exactly four evenly spaced labels between the axis bounds set in showWeightData.
        leftAxis.setLabelCount(4, true);
        if (dataType == ShowType.WEEK_HOME && itemData.getDataType().equals("Weight")) {
            // Draws a dashed line at the home-page weight value, which is converted to a float
            // through its string form.
            LimitLine targetLimitLine = new LimitLine(Float.parseFloat(String.valueOf(mHomePageData.getWeight())), "");
            targetLimitLine.setLineWidth(2f);
            targetLimitLine.enableDashedLine(10f, 10f, 0f);
            targetLimitLine.setTextSize(10f);
            targetLimitLine.setLineColor(Color.parseColor("#ffffff"));
            // Clearing first leaves exactly one limit line on the axis.
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(targetLimitLine);
        }
        leftAxis.setDrawZeroLine(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
    }

    /**
     * 刷新chart显示数据
     *
     * @param lineChart the LineChart
     * @param itemData  itemData
     *
     */

    public void showWeightData(LineChart lineChart, WeightItemData itemData) {
        // Each series value becomes an Entry at x equal to its index. Zero values are kept as
        // points, but the segments around them are hidden.
        ArrayList<Entry> values = new ArrayList<Entry>();
        List<WeightEntity> detailData = itemData.getDetailData();
        // Holds one colour per segment between neighbours, so n points need n−1 colours. Math.max
        // keeps the length at 0 for an empty series.
        int[] mBreakColors = new int[Math.max(detailData.size() - 1, 0)];// 记录当前图标的颜色
        int index = -1;
        for (int i = 0; i < detailData.size(); i++) {
            WeightEntity entity = detailData.get(i);
            values.add(new Entry(i, (float) entity.getValue()));
            if (entity.getValue() > 0 && index < 0) {
                index = i;
            }
            if (i != detailData.size() - 1) {
                WeightEntity entity2 = detailData.get(i + 1);
                // A segment touching a zero value is made fully transparent so that gaps in
                // measurements show as breaks. For values [60, 61, 0, 62], segment 0 is coloured
                // and segments 1 and 2 are hidden.
                if (entity.getValue() == 0 || entity2.getValue() == 0) {
                    mBreakColors[i] = Color.parseColor("#00ffffff");
                } else {
                    mBreakColors[i] = dataType == ShowType.WEEK_HOME ? Color.parseColor("#ffffff"): itemData.getCharLineColor();
                }
            }
        }
        // The formatter and axis bounds come from the item, so each metric scales its own chart.
        lineChart.getAxisLeft().setValueFormatter(itemData.getValueFormatter());
        lineChart.getAxisLeft().setAxisMaximum(itemData.getChartMaxValue());
        lineChart.getAxisLeft().setAxisMinimum(itemData.getChartMinValue());
        // When a chart already has a dataset, only its values are swapped and the earlier styling
        // is kept. Both notify calls make the data and the chart recompute before redraw.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(values, "DataSet 1");

            set1.setDrawIcons(false);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            if (dataType == ShowType.WEEK_HOME) {
                set1.setColor(Color.parseColor("#ffffff"));
                set1.setCircleColor(Color.parseColor("#ffffff"));
                set1.setLineWidth(2f);
                set1.setDrawCircles(true);
            } else {
                // A series with a single value draws circles so that the lone point stays visible.
                // Longer series draw a thicker line without circles.
                if (itemData.isSingleValue()) {
                    set1.setCircleColor(itemData.getCharLineColor());
                    set1.setLineWidth(2f);
                    set1.setDrawCircles(true);
                } else {
                    set1.setColor(itemData.getCharLineColor());
                    set1.setLineWidth(3f);
                    set1.setDrawCircles(false);
                }
            }
            // The per-segment colours from the loop above decide which segments are visible,
            // including the transparent gaps.
            set1.setColors(mBreakColors);
            set1.setCircleRadius(3f);
            set1.setDrawValues(false);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            // Area fill under the line is drawn only in the history modes.
            set1.setDrawFilled(dataType == ShowType.WEEK_HOME ? false : true);
            set1.setFormLineWidth(1f);
            set1.setHighLightColor(Color.parseColor("#ffffff"));
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setFormSize(15.f);

            if (dataType != ShowType.WEEK_HOME) {
                if (Utils.getSDKInt() >= 18) {
                    // fill drawable only supported on api level 18 and above
                    Drawable drawable = itemData.getFadeBackgroundDrawable();
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(Color.BLACK);
                }
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets
            LineData data = new LineData(dataSets);
            lineChart.setData(data);
        }
    }

    /**
     * 根据当前数据类型得到当前坐标轴label的数量
     *
     * @return count
     *
     */
    private int getLabelCount() {
        // Gives the x-label count per mode: 7 for weeks, 31 for a month, 12 for a year, and 24 for
        // the day modes.
        int count = 24;
        switch (dataType) {
            case WEEK_HOME:
            case WEEK:
                count = 7;
                break;
            case MONTH:
                count = 31;
                break;
            case YEAR:
                count = 12;
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * 根据历史数据获得各体成分的数据列表
     *
     * @param listSingle
     *            the List<SingleHistroyWeight>
     *
     * @return List<List <WeightEntity>>
     */

    public List<List<WeightEntity>> getWeightDetailDatas(List<SingleHistroyWeight> listSingle) {
        // Turns each record into eight WeightEntity objects, one per metric, so index j of every
        // list refers to record j.
        List<List<WeightEntity>> result = new ArrayList<List<WeightEntity>>();

        List<WeightEntity> listWeightTiZhi = new ArrayList<WeightEntity>();// 水分率
        List<WeightEntity> listWeightJiChu = new ArrayList<WeightEntity>();// 基础代谢
        List<WeightEntity> listWeightTiZhong = new ArrayList<WeightEntity>();// 体重
        List<WeightEntity> listWeightZhiFang = new ArrayList<WeightEntity>();// 脂肪率
        List<WeightEntity> listWeightLeiFang = new ArrayList<WeightEntity>();// 内脏率
        List<WeightEntity> listWeightIndex = new ArrayList<WeightEntity>();// bmi值
        List<WeightEntity> listWeightGuge = new ArrayList<WeightEntity>();// 骨骼值
        List<WeightEntity> listWeightJirou = new ArrayList<WeightEntity>();// 肌肉值

        for (int i = 0; i < listSingle.size(); i++) {
            if (listSingle == null) {
                break;
            }
            SingleHistroyWeight SingleWeight = listSingle.get(i);
            WeightEntity weight = new WeightEntity();
            weight.setValue(SingleWeight.getWeight());
            // Dates are left null, and a point's position comes only from its list index.
            weight.setDate(null);
            listWeightTiZhong.add(weight);
            weight = new WeightEntity();
            weight.setValue(SingleWeight.getBmi());
            weight.setDate(null);
            listWeightIndex.add(weight);
            weight = new WeightEntity();
            weight.setValue(SingleWeight.getBmr());
            weight.setDate(null);
            listWeightJiChu.add(weight);
            weight = new WeightEntity();
            weight.setValue(SingleWeight.getBodyfat());
            weight.setDate(null);
            listWeightZhiFang.add(weight);
            weight = new WeightEntity();
            weight.setValue(SingleWeight.getBone());
            weight.setDate(null);
            listWeightGuge.add(weight);
            weight = new WeightEntity();
            weight.setValue(SingleWeight.getMuscleMass());
            weight.setDate(null);
            listWeightJirou.add(weight);
            weight = new WeightEntity();
            weight.setValue(SingleWeight.getVisceralFat());
            weight.setDate(null);
            listWeightLeiFang.add(weight);
            weight = new WeightEntity();
            weight.setValue(SingleWeight.getWater());
            weight.setDate(null);
            listWeightTiZhi.add(weight);
        }

        // This order (weight, BMI, body fat, bone, visceral fat, water, BMR, muscle) must match
        // weightTypes and the icon and name arrays.
        result.add(listWeightTiZhong);
        result.add(listWeightIndex);
        result.add(listWeightZhiFang);
        result.add(listWeightGuge);
        result.add(listWeightLeiFang);
        result.add(listWeightTiZhi);
        result.add(listWeightJiChu);
        result.add(listWeightJirou);

        return result;
    }
    /**
     * 获取下一个有效数据
     * 
     * @param startIndex
     *            开始坐标
     * @param listSingle
     *            历史数据
     * @param isWeight
     *            判断是取体重值 还 bmi值
     * @return SingleHistroyWeight
     */
    private SingleHistroyWeight getNexEnableValue(int startIndex, List<SingleHistroyWeight> listSingle, boolean isWeight) {
        // Scans forward from startIndex and returns the first record whose weight (or BMI) is
        // positive, or null if none is. For weights [0, 0, 70] starting at 0, it returns the third
        // record.
        SingleHistroyWeight result = null;
        for (int i = startIndex; i < listSingle.size(); i++) {
            result = listSingle.get(i);
            double value = isWeight ? result.getWeight() : result.getBmi();
            if (value > 0) {
                break;
            }
            result = null;
        }
        return result;
    }

    /**
     * 获得体成分Item的数据
     *
     * @param mContext
     *            the context
     * @param listSingle
     *            the List<SingleHistroyWeight>
     *
     * @return List<WeightItemData>
     */

    public List<WeightItemData> getWeightItemDatas(Context mContext, List<SingleHistroyWeight> listSingle) {
        // History icons are used by default. The home page swaps in its own set, so dataType must
        // be set before the data setters run.
        int[] pictures = new int[] { R.mipmap.icon67, R.mipmap.icon68, R.mipmap.icon69, R.mipmap.icon70,
                R.mipmap.icon71, R.mipmap.icon72, R.mipmap.icon73, R.mipmap.icon74 };
        if (dataType == ShowType.WEEK_HOME) {
            pictures = new int[] { R.mipmap.icon41, R.mipmap.icon42, R.mipmap.icon43, R.mipmap.icon44, R.mipmap.icon45,
                    R.mipmap.icon46, R.mipmap.icon47, R.mipmap.icon48 };
        }
        int[] pictureBG = new int[] { R.mipmap.image53, R.mipmap.image54, R.mipmap.image55, R.mipmap.image56,
                R.mipmap.image57, R.mipmap.image58, R.mipmap.image59, R.mipmap.image60 };// 背景图
        int[] nameResurce = new int[] { R.string.weight_weight, R.string.weight_weight_index, R.string.weight_byodfat,
                R.string.weight_bone, R.string.weight_visceral_fat, R.string.weight_water, R.string.weight_bmr,
                R.string.weight_muscle_mass };// 名称
        // 图标 名称
        List<List<WeightEntity>> allDetailList = null;

        allDetailList = getWeightDetailDatas(listSingle);

        List<WeightItemData> listDatas = new ArrayList<WeightItemData>();

        // All four arrays and the detail list hold eight entries, so index i picks the same metric
        // from each.
        for (int i = 0; i < pictures.length; i++) {

            int imgId = pictures[i];
            String title = mContext.getResources().getText(nameResurce[i]).toString();// 名称
            WeightItemData bodyItemData = new WeightItemData();
            bodyItemData.setLeftIconID(imgId);
            bodyItemData.setItemName(title);
            List<WeightEntity> detailDatas = allDetailList.get(i);
            bodyItemData.setDetailData(detailDatas);
            bodyItemData.setDataType(weightTypes[i]);
            bodyItemData.setItemBgID(pictureBG[i]);// 设置背景
            listDatas.add(bodyItemData);
        }
        return listDatas;
    }
    /**
     * 得到当前的数据类型
     *
     * @return ShowType
     */
    public ShowType getDataType() {
        return dataType;
    }
    /**
     * 设置当前的数据类型
     *
     * @param dataType
     *            the ShowType
     *
     */

    public void setDataType(ShowType dataType) {
        this.dataType = dataType;
    }
    /**
     * 设置历史数据
     *
     * @param listSingle
     *            the List<SingleHistroyWeight>
     *
     */

    private void setItemWeights(List<SingleHistroyWeight> listSingle) {
        // History data carries no pending messages, so only the eight composition rows are built.
        setItemWeights(listSingle, null);
    }

    /**
     * 设置曲线
     *
     * @param listSingle
     *            the List<SingleHistroyWeight>
     *
     * @param unknowWeightMessages
     *            the List<SingleWeightMessage>
     *
     */

    private void setItemWeights(List<SingleHistroyWeight> listSingle, List<SingleWeightMessage> unknowWeightMessages) {
        // Rebuilds all rows from scratch, replacing any earlier list.
        mItemDatas = getWeightItemDatas(mContext, fillValuesByDate(listSingle));
        if (unknowWeightMessages != null) {
            // Walking backwards while inserting at 0 keeps the message order: for messages [A, B],
            // B goes in first, then A, giving [A, B, rows…].
            for (int i = unknowWeightMessages.size() - 1; i >= 0; i--) {
                WeightItemData itemData = new WeightItemData();
                itemData.setUnkownWeightEntity(unknowWeightMessages.get(i));
                mItemDatas.add(0, itemData);
            }
        }
        // Both caches are created once with eight slots, one per composition row, and are reused
        // by later calls.
        if (mItemChartViews == null) {
            mItemChartViews = new LineChart[8];
        }
        if (mItemContentViews == null) {
            mItemContentViews = new View[8];
        }

        // Makes the list call getView again for every row with the new data.
        notifyDataSetChanged();
    }

    private List<SingleHistroyWeight> fillValuesByDate(List<SingleHistroyWeight> listSingle) {
        // Returns the input list unchanged.
        return listSingle;
    }

    /**
     * 按每周数据显示
     *
     * @param listSingle
     *            the List<SingleHistroyWeight>
     *
     */

    private List<SingleHistroyWeight> fillWeekValueByDate(List<SingleHistroyWeight> listSingle) {
        // Returns the input list unchanged.
        List<SingleHistroyWeight> result = null;
        result = listSingle;
        return result;
    }

    /**
     * 显示某一点的数据
     * 
     * @param view
     *            v
     * @param me
     *            me
     */
    private void showTouchData(View view, MotionEvent me) {
        // Returns early when no data has been set, because the chart cache does not exist yet.
        if (mItemChartViews == null) {
            return;
        }

        for (LineChart lineChart : mItemChartViews) {
        }
    }

    /**
     * 隐藏所有显示的数据
     */
    private void hindLightValues() {

        // The cache always exists by the time this runs, because charts register this listener
        // only inside getView, after setItemWeights has created it. Slots for rows that were never
        // drawn are null and are skipped.
        for (LineChart lineChart : mItemChartViews) {
            if (lineChart != null)
                lineChart.highlightValues(null);
        }
        // Redraws the rows so the cleared highlights take effect.
        notifyDataSetChanged();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture pInGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture pInGesture) {
        // Any gesture other than a single tap, such as a drag, removes the highlights.
        if (pInGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            hindLightValues();
        }
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }
    /** 体重体成分的历史数据 */
    public WeightHistoryResponse getHistoryResponse() {
        return mHistoryResponse;
    }

    public void setHistoryResponse(WeightHistoryResponse historyResponse) {
        mHistoryResponse = historyResponse;
        // The response must be non-null. A missing record list becomes an empty one, which gives
        // eight rows with empty series.
        List<SingleHistroyWeight> singleHistroyWeights = historyResponse.getDataArrays();
        if (singleHistroyWeights == null) {
            singleHistroyWeights = new ArrayList<>();
        }
        setItemWeights(singleHistroyWeights);
    }
    /** 首页的历史体重 */
    public void setHomePageData(HomePageDataResponse homePageData) {
        mHomePageData = homePageData;
        // A null response becomes an empty one, so getView can still read its weight.
        if (mHomePageData == null) {
            mHomePageData = new HomePageDataResponse();
        }
        List<SingleHistroyWeight> singleHistroyWeights = mHomePageData.getDataArrays();
        if (singleHistroyWeights == null) {
            singleHistroyWeights = new ArrayList<>();
        }
        // Passes the home-page messages so they are placed before the composition rows.
        setItemWeights(singleHistroyWeights, mHomePageData.getMessageArrays());
    }
    /** LineChartView */
    private LineChart[] mItemChartViews;
    /** 内容View */
    private View[] mItemContentViews;
    private int mChangedItem;
}
