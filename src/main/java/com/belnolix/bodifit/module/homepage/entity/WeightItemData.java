/*
 * Models one body-measurement card, such as weight or BMI, selected by the dataType string, and
 * derives its chart colors, Y axis labels and formatted text from a list of dated readings.
 * setDetailData stores the list and at once recomputes the smallest and largest nonzero readings
 * and isSingleValue. getValueFormatter then combines those extremes with the per-type step and
 * base tables into four axis labels, recording the first and last as the chart bounds read by
 * getChartMinValue and getChartMaxValue. Set dataType before calling anything that switches on it,
 * since switching on a null string throws NullPointerException.
 */
package com.belnolix.bodifit.module.homepage.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;
import com.belnolix.bodifit.network.model.homepage.response.WeightHistoryResponse;
import com.belnolix.bodifit.utils.DigitalChangeUtils;
import com.belnolix.bodifit.widget.formatter.MyAxisValueFormatter;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.belnolix.devicelib.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeightItemData {
    private int itemBgID;
    private int leftIconID;
    private String itemName;
    private String content;
    /**
     * Selects the unit, colors, axis step and history field; the switches and both static maps
     * recognise the eight keys Weight, Bone, Visceral Fat, Muscle Mass, Body Fat, Water, Bmr and
     * BMI, matched exactly.
     */
    private String dataType;
    /**
     * Ordered readings; a value of 0 marks a missing reading and is skipped by the extremes and by
     * getLastEableValueIndex.
     */
    private List<WeightEntity> detailData;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private SingleWeightMessage unkownWeightEntity;
    private boolean isShowAver = true;

    /**
     * Smallest and largest nonzero readings, recomputed by setDetailData; both 0 means no usable
     * reading, which computeYAxisShowValues treats as the empty case.
     */
    private float maxValue;
    private float minValue;
    /**
     * True when at least one reading exists and every nonzero reading is equal.
     */
    private boolean isSingleValue = false;
    /**
     * Bounds of the labels built by the most recent getValueFormatter call; 0 until it has been
     * called.
     */
    private float chartMaxValue;
    private float chartMinValue;

    /**
     * Shared by all instances; DecimalFormat is not synchronized, so formatting is expected to
     * happen on one thread.
     */
    private static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    // Y axis step and base value per data type
    private static Map<String, Integer> minDifference = new HashMap<>();
    /**
     * A type missing from either map makes computeYAxisShowValues throw NullPointerException when
     * the lookup is unboxed to int.
     */
    private static Map<String, Integer> minBaseValue = new HashMap<>();
    static {
        minDifference.put("Weight", 2);
        minDifference.put("Bone", 1);
        minDifference.put("Visceral Fat", 1);
        minDifference.put("Muscle Mass", 1);
        minDifference.put("Body Fat", 1);
        minDifference.put("Water", 1);
        minDifference.put("Bmr", 50);
        minDifference.put("BMI", 1);

        minBaseValue.put("Weight", 50);
        minBaseValue.put("Bone", 1);
        minBaseValue.put("Visceral Fat", 0);
        minBaseValue.put("Muscle Mass", 30);
        minBaseValue.put("Body Fat", 10);
        minBaseValue.put("Water", 60);
        minBaseValue.put("Bmr", 1000);
        minBaseValue.put("BMI", 15);
    }

    /**
     * Both extremes are reset first so a new list never inherits the previous range.
     */
    private void computeMaxAndMinValue() {
        minValue = 0;
        maxValue = 0;

        // A null or empty list returns after the reset above, so both extremes stay 0.
        if (detailData == null || detailData.isEmpty()) {
            return;
        }

        for (WeightEntity entity : detailData) {
            double showValue = entity.getValue();

            // Zero readings are skipped so gaps in the series do not drag the minimum down to 0.
            if (showValue == 0) {
                continue;
            }

            // Both still 0 means no reading has been seen yet, so the first nonzero value seeds
            // both extremes; for 0, 60.5, 58.2 this gives min 58.2 and max 60.5.
            if (maxValue == 0 && minValue == 0) {
                maxValue = Float.parseFloat(String.valueOf(showValue));
                minValue = Float.parseFloat(String.valueOf(showValue));
            } else {
                if (showValue > maxValue) {
                    maxValue = Float.parseFloat(String.valueOf(showValue));
                }

                if (showValue < minValue) {
                    minValue = Float.parseFloat(String.valueOf(showValue));
                }
            }
        }

    }

    /**
     * Fills bottom to top from the faint start color to the stronger end color of the current
     * type; an unknown type yields 0xffffff, whose alpha byte is 0, so the fill is transparent.
     */
    public GradientDrawable getFadeBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{getCharBgStartColor(), getCharBgEndColor()});
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }

    /**
     * Null context gives bare "--"; an empty list gives "--" plus the unit; otherwise today's
     * reading with two decimals, or the no-data text when today has no entry or its reading is not
     * positive.
     */
    public String getShowWeightDetailData(Context context) {
        if (context == null) {
            return "--";
        }

        if (detailData == null || detailData.size() == 0) {
            return "--" + getDataUnit(context);
        }

        double today_value = getTodayValue();
        String showString;
        if (today_value > 0) {
            showString = twoDecimalFormat.format(today_value);
        } else {
            showString = context.getString(R.string.common_no_data_two_char);
        }

        return showString + getDataUnit(context);
    }

    private double getTodayValue() {
        double value = 0;
        if (detailData == null || detailData.size() == 0) {
            return value;
        }

        // Dates are compared as exact strings, so entries must use the same text format that
        // TimeUtils.getStringDate returns.
        String todayString = TimeUtils.getStringDate();
        if (TextUtils.isEmpty(todayString)) {
            return value;
        }

        // Walks from the end so that, when several entries share today's date, the last one in the
        // list wins.
        for (int i = detailData.size() - 1; i >= 0; i--) {
            WeightEntity weightEntity = detailData.get(i);
            if (weightEntity == null) {
                continue;
            }

            if (todayString.equals(weightEntity.getDate())) {
                return weightEntity.getValue();
            }
        }


        return value;
    }

    /**
     * Sums every entry, zeros included, and divides by the full count before passing the result to
     * DigitalChangeUtils with 2 decimals; 60, 0 and 62 give 122 / 3, about 40.67.
     */
    private double getDetailDataAver() {
        float aver = 0f;

        if (detailData == null || detailData.size() == 0) {
            return aver;
        }

        float totalValue = 0;
        for (WeightEntity entity : detailData) {
            totalValue += entity.getValue();
        }

        return DigitalChangeUtils.getReservedDecimal(totalValue / detailData.size(), 2);
    }

    /**
     * Mass types use kg or lb according to the user's metric setting; BMI and unknown types get an
     * empty unit.
     */
    private String getDataUnit(Context context) {
        String showString = "";

        switch (dataType) {
            case "Weight":
            case "Bone":
            case "Visceral Fat":
            case "Muscle Mass":
                showString = UserInfoManager.getInstance().isMetric()?context.getString(R.string.common_kg):context.getString(R.string.common_lb);
                break;
            case "BMI":
                break;
            case "Bmr":
                showString = context.getString(R.string.common_kcal);
                break;
            case "Body Fat":
            case "Water":
                showString = context.getString(R.string.common_percent);
                break;
        }

        return showString;
    }

    // Line colors with low alpha, used at the bottom of the chart fill
    private int getCharBgStartColor() {
        int colorId = 0xffffff;
        switch (dataType) {
            case "Weight":
                colorId = 0x1902daaf;
                break;
            case "BMI":
                colorId = 0x1900c0fb;
                break;
            case "Bmr":
                colorId = 0x19e8570f;
                break;
            case "Bone":
                colorId = 0x19dfb160;
                break;
            case "Visceral Fat":
                colorId = 0x192ac644;
                break;
            case "Muscle Mass":
                colorId = 0x19e869af;
                break;
            case "Body Fat":
                colorId = 0x19916af0;
                break;
            case "Water":
                colorId = 0x19598cf0;
                break;
        }

        return colorId;
    }

    // Line colors with higher alpha, used at the top of the chart fill
    private int getCharBgEndColor() {
        int colorId = 0xffffff;
        switch (dataType) {
            case "Weight":
                colorId = 0x4c02daaf;
                break;
            case "BMI":
                colorId = 0x4c00c0fb;
                break;
            case "Bmr":
                colorId = 0x4ce8570f;
                break;
            case "Bone":
                colorId = 0x4cdfb160;
                break;
            case "Visceral Fat":
                colorId = 0x4c2ac644;
                break;
            case "Muscle Mass":
                colorId = 0x4ce869af;
                break;
            case "Body Fat":
                colorId = 0x4c916af0;
                break;
            case "Water":
                colorId = 0x4c598cf0;
                break;
        }

        return colorId;
    }

    public int getCharLineColor() {
        // An unknown type returns 0, which as a color int is fully transparent.
        int colorId = 0;
        switch (dataType) {
            case "Weight":
                colorId = Color.parseColor("#02daaf");
                break;
            case "BMI":
                colorId = Color.parseColor("#00c0fb");
                break;
            case "Bmr":
                colorId = Color.parseColor("#E8570F");
                break;
            case "Bone":
                colorId = Color.parseColor("#dfb160");
                break;
            case "Visceral Fat":
                colorId = Color.parseColor("#2ac644");
                break;
            case "Muscle Mass":
                colorId = Color.parseColor("#E869AF");
                break;
            case "Body Fat":
                colorId = Color.parseColor("#916af0");
                break;
            case "Water":
                colorId = Color.parseColor("#598cf0");
                break;
        }

        return colorId;
    }

    /**
     * Meaningful only after getValueFormatter has run; before that it returns 0.
     */
    public int getChartMaxValue() {
        return (int)chartMaxValue;
    }

    public int getChartMinValue() {
        return (int)chartMinValue;
    }

    // Four Y axis labels aligned to the data type's step
    private float[] computeYAxisShowValues() {
        float[] showValues = new float[4];

        // Both lookups unbox to int, so dataType must be one of the map keys.
        int minValue = minBaseValue.get(dataType);
        int difference = minDifference.get(dataType);

        // No readings: labels count up from the type's base by its step, so Weight gives 50, 52,
        // 54, 56.
        if (this.minValue == 0 && this.maxValue == 0) {
            for (int i = 0; i < 4; i++) {
                float itemValue = minValue + i * difference;
                showValues[i] = itemValue;
            }

            return showValues;
        }

        float interval_value = 0;
        // One distinct value: start one step below the value rounded down to a step multiple;
        // Weight 60.5 gives (int)30.25 = 30, minus 1 is 29, times 2 is 58, so labels are 56, 58,
        // 60, 62 and the value sits between the last two.
        if (this.minValue == this.maxValue) {
            float middle_value = ((int)(this.minValue/difference) - 1) * difference;

            // When that point is at or below one step, labels start at 0 so none go negative; BMI
            // 2 gives 1 and labels 0, 1, 2, 3.
            if (middle_value <= difference) {
                for (int i = 0; i < 4; i++) {
                    float itemValue = i * difference;
                    showValues[i] = itemValue;
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    float itemValue = middle_value + (i - 1) * difference;
                    showValues[i] = itemValue;
                }
            }

            return showValues;
        }

        // Pads the range by half its width on each side, then snaps the low end one step below and
        // the high end one step above a step multiple; Weight 58 to 62 pads to 56 to 64 and snaps
        // to 54 to 66.
        float tempValue = (this.maxValue - this.minValue) / 2;
        float fitMaxValue = this.maxValue + tempValue;
        float fitMinValue = this.minValue - tempValue;

        fitMinValue = ((int)(fitMinValue/difference) - 1) * difference;
        fitMaxValue = ((int)(fitMaxValue/difference) + 1) * difference;

        // Three gaps separate four labels; Weight 54 to 66 gives a gap of 4.
        interval_value = (fitMaxValue - fitMinValue)/3;

        // Scaling by 100 lets an integer remainder test, to two decimals, whether the gap is a
        // whole multiple of the step, rounding it up otherwise; Bmr 1500 to 1550 snaps to 1400 to
        // 1600, gap 66.67, 6666 % 5000 = 1666, so the gap becomes 100 and labels are 1400, 1500,
        // 1600, 1700.
        int temp_value = (int)(interval_value * 100);

        if ((temp_value%(difference*100)) != 0) {
            interval_value = (temp_value/(difference*100) + 1) * difference;
        }

        // Clamping comes after the gap is fixed, so labels restart from 0; Visceral Fat 1 to 5
        // snaps to -2 to 8, gap 3.33 rounds up to 4, labels 0, 4, 8, 12.
        if (fitMinValue <= 0) {
            fitMinValue = 0;
        }

        for (int i = 0; i < 4; i++) {
            float itemValue = fitMinValue + i * interval_value;
            showValues[i] = itemValue;
        }

        return showValues;
    }

    /**
     * Each call recomputes the labels from the current extremes, so call it after setDetailData
     * and before reading the chart bounds.
     */
    public IAxisValueFormatter getValueFormatter() {
        float[] showValues = computeYAxisShowValues();

        chartMinValue = showValues[0];
        chartMaxValue = showValues[3];

        return new MyAxisValueFormatter(showValues);
    }

    public List<WeightEntity> getDetailData() {
        return detailData;
    }

    /**
     * Recomputes the extremes on every call; passing null resets them to 0 and leaves
     * isSingleValue false.
     */
    public void setDetailData(List<WeightEntity> detailData) {
        this.detailData = detailData;
        computeMaxAndMinValue();

        // Requiring a positive maximum keeps an empty or all-zero list from counting as a single
        // value.
        if (minValue == maxValue && maxValue > 0) {
            isSingleValue = true;
        } else {
            isSingleValue = false;
        }
    }

    public int getItemBgID() {
        return itemBgID;
    }

    public void setItemBgID(int itemBgID) {
        this.itemBgID = itemBgID;
    }

    public int getLeftIconID() {
        return leftIconID;
    }

    public void setLeftIconID(int leftIconID) {
        this.leftIconID = leftIconID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public SingleWeightMessage getUnkownWeightEntity() {
        return unkownWeightEntity;
    }

    public void setUnkownWeightEntity(SingleWeightMessage unkownWeightEntity) {
        this.unkownWeightEntity = unkownWeightEntity;
    }

    public int getFadeBackgroundResouceId() {
        return 0;
    }

    /**
     * Context must not be null; the goal text comes first, then the value with one decimal, so 65
     * becomes 65.0, then the unit.
     */
    public String getTargetWeight(double targetValue, Context context) {
        return context.getString(R.string.weight_goal) + oneDecimalFormat.format(targetValue) + getDataUnit(context);
    }

    /**
     * Picks the average field that matches dataType; an unknown type leaves 0, which, like a zero
     * average, shows the no-data text plus the unit.
     */
    public String getShowHistoryWeight(WeightHistoryResponse historyEntity, Context context) {
        if (historyEntity == null || context == null) {
            return "--";
        }

        double showValue = 0;
        switch (dataType) {
            case "Weight":
                showValue = historyEntity.getAvgweight();
                break;
            case "BMI":
                showValue = historyEntity.getAvgbmi();
                break;
            case "Bmr":
                showValue = historyEntity.getAvgbmr();
                break;
            case "Bone":
                showValue = historyEntity.getAvgbone();
                break;
            case "Visceral Fat":
                showValue = historyEntity.getAvgvisceralFat();
                break;
            case "Muscle Mass":
                showValue = historyEntity.getAvgmuscleMass();
                break;
            case "Body Fat":
                showValue = historyEntity.getAvgbodyfat();
                break;
            case "Water":
                showValue = historyEntity.getAvgwater();
                break;
        }

        String showString;
        if (showValue > 0) {
            showString = twoDecimalFormat.format(showValue);
        } else {
            showString = context.getString(R.string.common_no_data_two_char);
        }

        return showString + getDataUnit(context);
    }

    public boolean isShowAver() {
        return isShowAver;
    }

    public void setShowAver(boolean showAver) {
        isShowAver = showAver;
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Overwriting an extreme changes the next axis labels but does not update isSingleValue.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public boolean isSingleValue() {
        return isSingleValue;
    }

    public void setSingleValue(boolean singleValue) {
        isSingleValue = singleValue;
    }

    /**
     * Returns the last index holding a positive reading; 0 comes back both when index 0 is that
     * entry and when the list is empty or has no positive reading, so the result alone cannot tell
     * these apart.
     */
    public int getLastEableValueIndex() {
        if (detailData == null || detailData.size() == 0) {
            return 0;
        }

        for (int i = detailData.size()-1; i >= 0; i--) {
            WeightEntity weightEntity = detailData.get(i);
            if (weightEntity.getValue() > 0) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Classifies the reading at checkedItemIndex, which must be within detailData; with thresholds
     * 18.5, 24 and 28, 23.9 picks weight_normal and 24 picks weight_less_fat, while a 0 reading
     * returns "--".
     */
    public String getWeightBMIExplain(Context context, int checkedItemIndex) {
        WeightEntity weightEntity = detailData.get(checkedItemIndex);
        double value = weightEntity.getValue();

        if (value == 0) {
            return "--";
        }

        if (value < 18.5) {
            return context.getString(R.string.weight_thin);
        } else if (value < 24) {
            return context.getString(R.string.weight_normal);
        } else if (value < 28) {
            return context.getString(R.string.weight_less_fat);
        } else {
            return context.getString(R.string.weight_fat);
        }
    }

    public String getChangeValueByTouch(Context context) {
        return "";
    }
}
