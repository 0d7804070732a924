/*
 * Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data), a plain replacement
 * written for this project: the entries of one line and how it is drawn. Icons and the legend
 * form are not drawn here; their settings are only kept.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entries and drawing settings of one line; getColor and getCircleColor take the index's
 * absolute value modulo the list size, so index 7 with three colours gives the second. The
 * highlight dash from enableDashedHighlightLine is kept as the three numbers and handed out as a
 * copy, where the library builds a DashPathEffect from them.
 */
public class LineDataSet implements ILineDataSet {

    private static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);

    private List<Entry> values;
    private final String label;

    private final List<Integer> colors = new ArrayList<Integer>();
    private final List<Integer> circleColors = new ArrayList<Integer>();
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawValues = true;
    private float valueTextSize = 17f;
    private boolean drawFilled = false;
    private int fillColor = DEFAULT_COLOR;
    private int fillAlpha = 85;
    private Drawable fillDrawable;
    private int highLightColor = Color.rgb(255, 187, 115);
    private boolean drawVerticalHighlight = true;
    private boolean drawHorizontalHighlight = true;
    private float[] highlightDash;
    private boolean drawIcons = true;
    private float formLineWidth = Float.NaN;
    private float formSize = Float.NaN;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
        colors.add(DEFAULT_COLOR);
        circleColors.add(DEFAULT_COLOR);
    }

    public void setValues(List<Entry> values) {
        this.values = values == null ? new ArrayList<Entry>() : values;
    }

    @Override
    public List<Entry> getValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /** One colour for the whole line. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** One colour per line segment, used in turn. */
    public void setColors(int... colors) {
        this.colors.clear();
        if (colors != null) {
            for (int c : colors) {
                this.colors.add(c);
            }
        }
    }

    @Override
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return DEFAULT_COLOR;
        }
        return colors.get(Math.abs(index) % colors.size());
    }

    public void setLineWidth(float width) {
        this.lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleColor(int color) {
        circleColors.clear();
        circleColors.add(color);
    }

    @Override
    public int getCircleColor(int index) {
        return circleColors.get(Math.abs(index) % circleColors.size());
    }

    public void setCircleRadius(float radius) {
        if (radius >= 1f) {
            this.circleRadius = radius;
        }
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    /** The fill colour; drawn with the fill alpha, and replaces a fill drawable. */
    public void setFillColor(int color) {
        this.fillColor = color;
        this.fillDrawable = null;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    /** Both highlight lines (vertical and horizontal) on or off. */
    public void setDrawHighlightIndicators(boolean enabled) {
        this.drawVerticalHighlight = enabled;
        this.drawHorizontalHighlight = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        this.drawHorizontalHighlight = enabled;
    }

    @Override
    public boolean isVerticalHighlightIndicatorEnabled() {
        return drawVerticalHighlight;
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlight;
    }

    /** Highlight lines drawn dashed: lineLength and spaceLength in dp. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        this.highlightDash = new float[]{lineLength, spaceLength, phase};
    }

    @Override
    public float[] getHighlightDash() {
        return highlightDash == null ? null : highlightDash.clone();
    }

    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }

    public void setFormLineWidth(float width) {
        this.formLineWidth = width;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    @Override
    public String toString() {
        return "LineDataSet{" + label + ", entries: " + values.size() + "}";
    }
}
