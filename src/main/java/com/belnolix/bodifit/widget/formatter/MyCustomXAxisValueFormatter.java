/*
 * Maps x-axis positions to labels from a settable string array, or falls back to the truncated
 * integer position when no array is set.
 */
package com.belnolix.bodifit.widget.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyCustomXAxisValueFormatter implements IAxisValueFormatter {

    private String[] mAxisValues;
    private ViewPortHandler mViewPortHandler;

    public MyCustomXAxisValueFormatter(ViewPortHandler viewPortHandler){
        this.mViewPortHandler = viewPortHandler;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)
        if(mAxisValues!=null){
            // Positions are 1-based: value 1.0 gives mAxisValues[0] and 3.7 gives mAxisValues[2].
            // A position below 1 or past the array length throws ArrayIndexOutOfBoundsException.
            return mAxisValues[(int) value - 1];
        }else{
            return "" + (int)value;
        }

    }

    public String[] getAxisValues() {
        return mAxisValues;
    }

    public void setAxisValues(String[] axisValue) {
        this.mAxisValues = axisValue;
    }

}
