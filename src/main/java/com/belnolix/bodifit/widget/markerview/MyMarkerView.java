/*
 * Chart marker that shows the highlighted entry's value in a text view inside a rounded, outlined
 * container. The constructor finds both views in the inflated layout, and setTextColor recolors
 * the text and rebuilds the outline in the same color. refreshContent fills in the text on each
 * redraw, and getOffset positions the marker above the touched point.
 */
package com.belnolix.bodifit.widget.markerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.belnolix.bodifit.R;
import com.utils.DisplayUtil;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    private int textColor;
    private RelativeLayout container;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        container = (RelativeLayout)findViewById(R.id.marker_view_layout);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        // This must be stored before the background is rebuilt, because getBackgroundDrawable
        // reads this field for the stroke color.
        this.textColor = textColor;
        tvContent.setTextColor(textColor);
        container.setBackground(getBackgroundDrawable());
    }

    private GradientDrawable getBackgroundDrawable() {
        // Sizes are dp converted to pixels, giving a 2dp outline and 5dp corners. No fill color is
        // set here, so only the stroke is specified.
        int strokeWidth = DisplayUtil.dip2px(2f);
        int roundRadius = DisplayUtil.dip2px(5f);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(roundRadius);
        shape.setStroke(strokeWidth, textColor);
        return shape;
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            // Candle entries show their high value, formatted with zero decimals.
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            tvContent.setText("" + Utils.formatNumber(e.getY(), 0, true) + "kg" +"/" +"06.18");
        }

        // this will perform necessary layouting
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // getWidth is an int, so integer division halves the width: an 81x40 marker gets offset
        // (-40, -40), which centers it horizontally and puts its bottom edge at the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
