/*
 * Shows a full-screen bottom dialog for picking one personal-info value (sex, height, weight, a
 * date, a time, a year or a year-and-week) with up to three PickerViews. The constructor stores
 * the type and the current value as a string; onCreate finds the views and calls initShowData,
 * which parses that string, fills the pickers and preselects the matching rows. Each picker
 * callback goes through updateSelectedContent, which rewrites selecedData and the preview text.
 * Submit hands selecedData, isMetric and the type to OnSelectedListneter; cancel and the back key
 * call onCancel. setUnit must run before the dialog is first shown, because the unit lists are
 * built in onCreate.
 */
package com.belnolix.bodifit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.PickerView;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.utils.DigitalChangeUtils;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** 健康信息数据选择控件 */
public class PersonalInfoSelecter extends Dialog implements View.OnClickListener {

    /**
     * The two buttons share this dialog as click listener and are told apart by these tags in
     * onClick.
     */
    private Button btnSubmit, btnCancel;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private Context context;

    /**
     * The type chooses which pickers are filled and how selecedData is parsed and rebuilt.
     */
    private Type showType;
    private PickerView fisrtPicker, secondPicker, dayPicker;
    private TextView tvTitle, selectedContent, leftPadding, rightPadding, fisrtSecondText;
    /**
     * Chooses metric or imperial lists for HEIGHT and WEIGHT; it is read in onCreate and reported
     * back to the listener on submit.
     */
    private boolean isMetric = true;
    /**
     * Holds the value being edited: it is parsed in initShowData, rewritten on every picker change
     * and returned on submit. Its format depends on the type, e.g. "yyyy-MM-dd", "HH:mm" or a bare
     * number.
     */
    private String selecedData;
    private String showText;
    /**
     * Text of each picker column without its unit label, kept so that one column can change while
     * the others keep their values.
     */
    private String firstViewData, secondViewData, dayViewData;
    private OnSelectedListneter onSelectedListneter;

    public PersonalInfoSelecter(Context context, Type showType, String selecedData) {
        super(context, R.style.chisoeDialog);
        this.context = context;
        this.showType = showType;
        this.selecedData = selecedData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_selecter__layout);

        // The window is given full width and height with bottom gravity so the layout, not the
        // dialog frame, sets how the picker area looks.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        btnSubmit = findViewById(R.id.selecter_btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.selecter_btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvTitle = findViewById(R.id.selecter_tvTitle);
        selectedContent = findViewById(R.id.selecter_selected_content);
        leftPadding = findViewById(R.id.left_padding);
        rightPadding = findViewById(R.id.right_padding);
        fisrtSecondText = findViewById(R.id.select_second_among_text);

        fisrtPicker = findViewById(R.id.frist_element);
        secondPicker = findViewById(R.id.select_element);
        dayPicker = findViewById(R.id.day_element);
        ImageView imgBar = findViewById(R.id.select_imageview);
        imgBar.setBackgroundColor(GlobalFunction.getAppSkinColorInt());
        initShowData(showType);
    }

    private void initShowData(Type showType) {
        // Stays 0 when parsing fails or the type is not numeric, and 0 means the first row is
        // preselected.
        int infoNum = 0;
        if (showType != Type.TIME_HOUR_MINME && showType != Type.TIME_YEAR_MONTH_DAY
            && showType != Type.TIME_YEAR_MONTH && showType != Type.SEX && showType != Type.TIME_YEAR_WEEK && showType != Type.TIME_YEAR) {
            try {
                // The value is read as a double and truncated, e.g. "170.6" becomes 170.
                infoNum = (int) Double.valueOf(selecedData).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 初始化数据
        List<String> content = new ArrayList<>();
        switch (showType) {
            case HEIGHT: {
                int startNum = 20, startIndex = 0;
                if (isMetric) {
                    for (int i = startNum; i <= 240; i++) {
                        content.add(i + context.getString(R.string.common_cm));
                    }
                }
                else {
                    startNum = 1;
                    for (int i = startNum; i <= 100; i++) {
                        content.add(i + context.getString(R.string.common_in));
                    }
                }
                // The row index is the value minus the first list value, capped at the last row.
                // Metric height example: 170 - 20 = 150, the "170" row; 300 gives min(280, 220) =
                // 220, the "240" row.
                if (infoNum != 0) {
                    startIndex = Math.min(infoNum - startNum, content.size() - 1);
                }
                fisrtPicker.setData(content, startIndex);
                tvTitle.setText(context.getString(R.string.personInfo_setting_height));
                selectedContent.setText(content.get(startIndex));
            }
                break;
            case WEIGHT:
            case INITWEIGHT: {
                // Metric weight rows run from 5 to 180 and imperial rows from 10 to 400; the index
                // is found the same way as for height.
                int startNum = 5, startIndex = 0;
                if (isMetric) {
                    for (int i = startNum; i <= 180; i++) {
                        content.add(i + context.getString(R.string.common_kg));
                    }
                }
                else {
                    startNum = 10;
                    for (int i = startNum; i <= 400; i++) {
                        content.add(i + context.getString(R.string.common_lb));
                    }
                }
                if (infoNum != 0) {
                    startIndex = Math.min(infoNum - startNum, content.size() - 1);
                }
                fisrtPicker.setData(content, startIndex);
                tvTitle.setText(context.getString(R.string.personInfo_setting_goal_weight));
                selectedContent.setText(content.get(startIndex));
            }
                break;
            case SEX: {
                String man = context.getString(R.string.personInfo_setting_man);
                String woman = context.getString(R.string.personInfo_setting_woman);
                content.add(man);
                content.add(woman);
                tvTitle.setText(context.getString(R.string.personInfo_setting_sex));
                // Any value that is not exactly the "man" string preselects the second row.
                int selectIndex = selecedData.equals(man) ? 0 : 1;
                fisrtPicker.setAddData(false);
                fisrtPicker.setData(content, selectIndex);
                selectedContent.setText(selecedData);
            }
                break;
            case TIME_YEAR_MONTH:
            case TIME_YEAR_MONTH_DAY: {
                if (TextUtils.isEmpty(selecedData)) {
                    // An empty value falls back to this fixed date so that the split below always
                    // finds a year and a month.
                    selecedData = "1992-05-05";
                }
                // 年月数据显示
                String monthData[] = selecedData.split("-");
                firstViewData = monthData[0];
                secondViewData = monthData[1];
                int firstIndex = Integer.valueOf(firstViewData);
                int secondIndex = Integer.valueOf(secondViewData);
                Calendar cd = Calendar.getInstance(Locale.getDefault());
                String yearChar = context.getString(R.string.personInfo_setting_year);
                String monthChar = context.getString(R.string.personInfo_setting_month);
                String dayChar = context.getString(R.string.history_day);
                int startYear = 1900;
                for (int i = startYear; i <= 2100; i++) {
                    content.add(i + yearChar);
                }
                // Years 1900 to 2100 fill the list, so the row index is year - 1900, e.g. 1992
                // gives row 92.
                fisrtPicker.setData(content, firstIndex - startYear);
                secondPicker.setVisibility(View.VISIBLE);
                List<String> mon = new ArrayList<>();
                for (int i = 1; i <= 12; i++) {
                    mon.add((i >= 10 ? "" : "0") + i + monthChar);
                }
                // Months are 1-based in the data but rows are 0-based, so May ("05") is row 4.
                secondPicker.setData(mon, secondIndex - 1);
                tvTitle.setText(context.getString(R.string.personInfo_setting_birthday));
                String date = content.get(firstIndex - startYear) + mon.get(secondIndex - 1);
                selectedContent.setText(date);
                if (Type.TIME_YEAR_MONTH_DAY == showType) {
                    dayViewData = monthData[2];
                    int dayIndex = Integer.valueOf(dayViewData);
                    dayPicker.setVisibility(View.VISIBLE);
                    List<String> day = new ArrayList<>();
                    // The number of days comes from the year and month selected in the pickers.
                    cd.set(firstIndex, secondIndex - 1, 1);
                    int days = cd.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // A day past the end of the month is clamped and written back into
                    // selecedData, e.g. "2023-02-30" becomes "2023-02-28", so a later submit does
                    // not return an impossible date.
                    if (dayIndex > days) {
                        dayIndex = days;
                        dayViewData = getShowNumber(days);
                        selecedData = firstViewData + "-" + secondViewData + "-" + dayViewData;
                    }
                    for (int i = 1; i <= days; i++) {
                        day.add((i >= 10 ? "" : "0") + i + dayChar);
                    }
                    dayPicker.setData(day, dayIndex - 1);
                }
            }
                break;
            case TIME_HOUR_MINME: {
                // The value must be "HH:mm"; hours and minutes map straight to row indexes because
                // both lists start at 00.
                String timeData[] = selecedData.split(":");
                firstViewData = timeData[0];
                secondViewData = timeData[1];
                int firstIndex = Integer.valueOf(firstViewData);
                int secondIndex = Integer.valueOf(secondViewData);
                List<String> firstTimeValue = new ArrayList<>();
                for (int i = 0; i <= 23; i++) {
                    firstTimeValue.add("" + getShowNumber(i));
                }
                fisrtPicker.setData(firstTimeValue, firstIndex);
                secondPicker.setVisibility(View.VISIBLE);
                // The separator text and side paddings are shown only for the hour/minute layout.
                fisrtSecondText.setVisibility(View.VISIBLE);
                leftPadding.setVisibility(View.VISIBLE);
                rightPadding.setVisibility(View.VISIBLE);
                List<String> secondTimeValue = new ArrayList<>();
                for (int i = 0; i <= 59; i++) {
                    secondTimeValue.add("" + getShowNumber(i));
                }
                secondPicker.setData(secondTimeValue, secondIndex);
                tvTitle.setText(context.getString(R.string.mine_weight_remind_title));
                selectedContent.setText(selecedData);
            }
                break;
            case TIME_YEAR: {
                int year;
                if (TextUtils.isEmpty(selecedData)) {
                    // With no value the current year is used; otherwise only the part before the
                    // first "-" is taken as the year.
                    selecedData = DateUtils.getCurrentYear();
                    year = DigitalChangeUtils.parseInt(selecedData);
                }
                else {
                    year = DigitalChangeUtils.parseInt(selecedData.split("-")[0]);
                }
                String yearChar = context.getString(R.string.personInfo_setting_year);
                int startYear = 1900;
                for (int i = startYear; i <= 2100; i++) {
                    content.add(i + yearChar);
                }
                tvTitle.setText(context.getString(R.string.personInfo_setting_year));
                // Same 1900-based year index as the date types.
                fisrtPicker.setData(content, year - startYear);
                selectedContent.setText(selecedData);
            }
                break;
            case TIME_YEAR_WEEK: {
                if (TextUtils.isEmpty(selecedData)) {
                    selecedData = DateUtils.getCurrentDate();
                }
                String monthData[] = selecedData.split("-");
                firstViewData = monthData[0];
                // The week number comes from DateUtils for the full date, while the year comes
                // from the first part of the string.
                secondViewData = DateUtils.getWeekOfYear(selecedData) + "";
                int firstIndex = Integer.valueOf(firstViewData);
                int secondIndex = Integer.valueOf(secondViewData);
                String yearChar = context.getString(R.string.personInfo_setting_year);
                String weekChar = context.getString(R.string.history_week);
                int startYear = 1900;
                for (int i = startYear; i <= 2100; i++) {
                    content.add(i + yearChar);
                }
                fisrtPicker.setData(content, firstIndex - startYear);
                secondPicker.setVisibility(View.VISIBLE);
                List<String> mon = new ArrayList<>();
                // Weeks 1 to 52 are listed, so the row index is week - 1.
                for (int i = 1; i <= 52; i++) {
                    mon.add(i + weekChar);
                }
                secondPicker.setData(mon, secondIndex - 1);
                // The title and preview are left empty for this type.
                tvTitle.setText("");
                selectedContent.setText("");
            }
            break;
        }
        // Listeners pass the column index (0, 1 or 2) so updateSelectedContent knows which stored
        // part to replace.
        fisrtPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                updateSelectedContent(text, showType, 0);
            }
        });
        secondPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                updateSelectedContent(text, showType, 1);
                // In day mode a new month can change the number of days, so everything is rebuilt
                // from the selecedData that updateSelectedContent has just written; the day is
                // then clamped as above.
                if (Type.TIME_YEAR_MONTH_DAY == showType) {
                    // 年月日选择时,重新初始化天集合
                    initShowData(showType);
                }
            }
        });
        dayPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                updateSelectedContent(text, showType, 2);
            }
        });
    }

    /**
     * Zero-pads to two digits, e.g. 7 gives "07" and 12 gives "12".
     */
    private String getShowNumber(int Number) {
        if (Number < 10) {
            return "0" + Number;
        }
        return "" + Number;
    }

    /**
     * 更新底部选择的内容
     * 
     * @param text
     */
    private void updateSelectedContent(String text, Type showType, int index) {
        switch (showType) {
            case WEIGHT:
            case INITWEIGHT:
                selectedContent.setText(text);
                // Drops the last two characters of the label, so the number is recovered only when
                // the unit string added in initShowData is two characters long.
                selecedData = text.substring(0, text.length() - 2);
                break;
            case HEIGHT:
                selectedContent.setText(text);
                selecedData = text.substring(0, text.length() - 2);
                break;
            case SEX:
                selectedContent.setText(text);
                selecedData = text;
                break;
            case TIME_YEAR_MONTH_DAY:
            case TIME_YEAR_MONTH:
                String yearChar = context.getString(R.string.personInfo_setting_year);
                String monthChar = context.getString(R.string.personInfo_setting_month);
                String dayChar = context.getString(R.string.history_day);
                switch (index) {
                    case 0:
                        firstViewData = text.replace(yearChar, "");
                        break;
                    case 1:
                        secondViewData = text.replace(monthChar, "");
                        break;
                    case 2:
                        dayViewData = text.replace(dayChar, "");
                        break;
                    default:
                        // Any index other than 0, 1 or 2 leaves everything unchanged.
                        return;
                }
                // The value is rebuilt from all stored parts, e.g. year "1992" and month "06" give
                // "1992-06".
                selecedData = firstViewData + "-" + secondViewData;
                selectedContent.setText(firstViewData + yearChar + secondViewData + monthChar);
                if (Type.TIME_YEAR_MONTH_DAY == showType) {
                    // The day part is appended only in day mode, giving e.g. "1992-06-05".
                    selecedData += "-" + dayViewData;
                    selectedContent.append(dayViewData + dayChar);
                }
                break;
            case TIME_HOUR_MINME:
                if (index == 1) {
                    secondViewData = text;
                }
                else {
                    firstViewData = text;
                }
                // Minute labels are already zero-padded, so e.g. "07" and "30" give "07:30".
                selecedData = firstViewData + ":" + secondViewData;
                selectedContent.setText(selecedData);
                break;
            case TIME_YEAR_WEEK:
                String Yearchar = context.getString(R.string.personInfo_setting_year);
                String weekChar = context.getString(R.string.history_week);
                if (index == 1) {
                    secondViewData = text.replace(weekChar, "");
                }
                else {
                    firstViewData = text.replace(Yearchar, "");
                }
                // Week numbers are not padded, so the result looks like "2023-5".
                selecedData = firstViewData + "-" + secondViewData;
                selectedContent.setText(selecedData);
                break;
            case TIME_YEAR:
                selectedContent.setText(text);
                // Keeps the first four characters of the label as the year; every listed year from
                // 1900 to 2100 has four digits.
                selecedData = text.substring(0, 4);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel tag cancels; any other tag is treated as submit and reports selecedData,
        // isMetric and the type.
        if (((String) v.getTag()).equals(TAG_CANCEL)) {
            if (onSelectedListneter != null) {
                onSelectedListneter.onCancel();
            }
            this.dismiss();
            return;
        }
        if (onSelectedListneter != null) {
            onSelectedListneter.onSelected(selecedData, isMetric, showType);
        }
        this.dismiss();
    }

    public void setUnit(int unit) {
        // 1 selects metric units; any other value selects imperial.
        this.isMetric = unit == 1;
    }

    public OnSelectedListneter getOnSelectedListneter() {
        return onSelectedListneter;
    }

    public void setOnSelectedListneter(OnSelectedListneter onSelectedListneter) {
        this.onSelectedListneter = onSelectedListneter;
    }

    /** 退出 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener is told about the cancel first, and the super call still runs so the
        // dialog's usual back-key handling takes place.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (onSelectedListneter != null) {
                onSelectedListneter.onCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * SEX, HEIGHT, WEIGHT, INITWEIGHT and TIME_YEAR use the first picker only; the two-part dates,
     * year-week and hour/minute also show the second picker, and TIME_YEAR_MONTH_DAY adds the day
     * picker.
     */
    public enum Type {
        NICKNAME,
        SEX,
        HEIGHT,
        WEIGHT,
        INITWEIGHT,
        TIME_YEAR_MONTH_DAY,
        TIME_YEAR_MONTH,
        TIME_HOUR_MINME,
        OTHER,
        TIME_YEAR,
        TIME_YEAR_WEEK
    }

    public interface OnSelectedListneter {
        /**
         * data is selecedData in the format of its type, and isMetric is the unit choice in force
         * when the dialog was submitted.
         */
        public void onSelected(String data, boolean isMetric, Type showType);

        public void onCancel();
    }
}
