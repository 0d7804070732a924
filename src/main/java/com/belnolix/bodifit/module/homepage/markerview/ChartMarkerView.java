/*
 * Chart marker that shows the highlighted point's value as text on a skinned background, drawn
 * centered above the touched point. The chart calls refreshContent on each redraw to set the text,
 * then getOffset to place the marker layout relative to the point.
 */
package com.belnolix.bodifit.module.homepage.markerview;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.utils.DigitalChangeUtils;
import com.belnolix.bodifit.utils.GlobalFunction;

/**
 * 文件作用：显示表格偏移量提示框
 */

public class ChartMarkerView extends MarkerView {


    private RelativeLayout    relativeLayout    = null;// 整体布局

    private TextView    tvContent        = null;// 内容

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // Both ids must exist in the given layout resource, because relativeLayout is dereferenced
        // right away in this constructor.
        tvContent = findViewById(R.id.line_chart_marker_view_text);
        relativeLayout = findViewById(R.id.line_chart_marker_view_relativelayout);
        relativeLayout.setBackgroundResource(
                GlobalFunction.getSkinChangeMipmap("new_icon126")
        );
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show their high value, while every other entry shows its y value; both
        // are formatted by DigitalChangeUtils.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            tvContent.setText("" + DigitalChangeUtils.getKeepDecimalsSingleString(ce.getHigh()));
        } else {

            tvContent.setText("" + DigitalChangeUtils.getKeepDecimalsSingleString(e.getY()));
        }

        // Calling the superclass after the text is set lets MarkerView measure and lay out the
        // view again with the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Shifts left by half the width and up by the full height, so a 100x40 marker draws from
        // (-50,-40) relative to the point: centered horizontally, with its bottom edge on the
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
