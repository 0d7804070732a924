/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), a plain
 * replacement written for this project. The library's renderer is not rebuilt: this is a plain
 * View that keeps the data, axes, marker and listeners it is given and draws them simply -
 * axis lines, grid lines and labels (through the axes' formatters), limit lines, each data set
 * as a polyline scaled to the view (with segment colours, fill, circles and values as set), and
 * the selected value with its highlight lines and marker. A tap selects the nearest entry.
 * Zooming and dragging are not done; their settings are only kept.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineChart extends View {

    private LineData data;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Description and legend are kept only so callers can configure them; onDraw draws neither,
     * unlike MPAndroidChart, which draws the description text and the legend when they are
     * enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private MarkerView marker;
    private Highlight highlight;
    private OnChartValueSelectedListener valueSelectedListener;
    private OnChartGestureListener gestureListener;

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground = false;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawBorders = false;
    private float borderWidth = 1f;
    private int borderColor = Color.BLACK;
    private String noDataText = "No chart data available.";

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downX, downY;
    private ChartTouchListener.ChartGesture gesture = ChartTouchListener.ChartGesture.NONE;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ------------------------------------------------------------------ data

    /** Shows this data; any selection is dropped. */
    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Removes the data and the selection. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    /** The entries changed: works out the ranges again and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    // ------------------------------------------------------------------ parts

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** The marker drawn at the selected value; null for none. */
    public void setMarker(MarkerView marker) {
        this.marker = marker;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    /** Border width in dp. */
    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    // ------------------------------------------------------------------ touch settings

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Drag, scale, pinch-zoom and double-tap-zoom settings are stored but never read, so the chart
     * never pans or zooms, unlike MPAndroidChart, which enables all of these by default.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.valueSelectedListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    // ------------------------------------------------------------------ selection

    /**
     * Selects the entry of the data set whose x is nearest to x and tells the value-selected
     * listener; with no such entry the selection is dropped and the listener told so.
     */
    public void highlightValue(float x, float y, int dataSetIndex) {
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : nearestEntry(set, x);
        if (e == null) {
            highlight = null;
            if (valueSelectedListener != null) {
                valueSelectedListener.onNothingSelected();
            }
        } else {
            highlight = new Highlight(e.getX(), e.getY(), dataSetIndex);
            if (valueSelectedListener != null) {
                valueSelectedListener.onValueSelected(e, highlight);
            }
        }
        invalidate();
    }

    /**
     * Sets the selection without telling the listener; null or an empty array drops it. Only the
     * first highlight is shown.
     */
    public void highlightValues(Highlight[] highlights) {
        // Only the first highlight is kept and drawn, unlike MPAndroidChart, which draws every
        // highlight in the array.
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    private static Entry nearestEntry(ILineDataSet set, float x) {
        Entry best = null;
        for (Entry e : set.getValues()) {
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = e;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                gesture = ChartTouchListener.ChartGesture.NONE;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, gesture);
                }
                return true;
            // A move only marks the gesture as DRAG so that the tap is not treated as a selection;
            // nothing is scrolled and no translate, scale or fling callback is made, unlike
            // MPAndroidChart's touch listener.
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    gesture = ChartTouchListener.ChartGesture.DRAG;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (gesture == ChartTouchListener.ChartGesture.NONE) {
                    gesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    selectByTouch(event.getX());
                    performClick();
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, gesture);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, gesture);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the entry nearest to the touched x over all data sets. */
    private void selectByTouch(float px) {
        Range x = xRange();
        RectF c = viewPortHandler.getContentRect();
        if (x == null || c.width() <= 0) {
            return;
        }
        float value = x.min + (px - c.left) / c.width() * (x.max - x.min);
        int bestSet = -1;
        Entry best = null;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            Entry e = set == null ? null : nearestEntry(set, value);
            if (e != null && (best == null || Math.abs(e.getX() - value) < Math.abs(best.getX() - value))) {
                best = e;
                bestSet = i;
            }
        }
        if (best != null) {
            highlightValue(best.getX(), best.getY(), bestSet);
        }
    }

    // ------------------------------------------------------------------ drawing

    /** A value range of an axis. */
    private static final class Range {
        final float min;
        final float max;

        Range(float min, float max) {
            this.min = min;
            this.max = max > min ? max : min + 1f;
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private Range xRange() {
        if (data == null) {
            return null;
        }
        float min = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin();
        float max = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax();
        return new Range(min, max);
    }

    private Range yRange(YAxis axis) {
        float dataMin = data.getYMin();
        float dataMax = data.getYMax();
        float span = Math.abs(dataMax - dataMin);
        if (span == 0f) {
            span = Math.max(1f, Math.abs(dataMax));
        }
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin - span * axis.getSpaceBottom() / 100f;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax + span * axis.getSpaceTop() / 100f;
        return new Range(min, max);
    }

    /** The values at which an axis shows labels. */
    private static float[] labelValues(AxisBase axis, Range r) {
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            float step = (r.max - r.min) / (count - 1);
            for (int i = 0; i < count; i++) {
                values[i] = r.min + step * i;
            }
            return values;
        }
        float step = niceStep((r.max - r.min) / count);
        float first = (float) (Math.ceil(r.min / step) * step);
        List<Float> list = new ArrayList<Float>();
        for (float v = first; v <= r.max + step * 1e-4f && list.size() < 100; v += step) {
            list.add(v);
        }
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    /** The smallest of 1, 2, 5 or 10 times a power of ten that is at least raw. */
    private static float niceStep(float raw) {
        if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double[] steps = {1, 2, 5, 10};
        for (double s : steps) {
            if (s * magnitude >= raw) {
                return (float) (s * magnitude);
            }
        }
        return (float) (10 * magnitude);
    }

    private static String label(AxisBase axis, float value, Range r) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value, axis);
        }
        float step = niceStep((r.max - r.min) / Math.max(1, axis.getLabelCount()));
        int digits = step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
        return String.format(Locale.US, "%." + digits + "f", value);
    }

    private float widestLabel(YAxis axis, Range r) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        float widest = 0;
        for (float v : labelValues(axis, r)) {
            String s = label(axis, v, r);
            if (s != null) {
                widest = Math.max(widest, textPaint.measureText(s));
            }
        }
        return widest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            drawNoData(canvas);
            return;
        }

        Range x = xRange();
        Range yLeft = yRange(axisLeft);
        Range yRight = axisRight.isAxisMinCustom() || axisRight.isAxisMaxCustom() ? yRange(axisRight) : yLeft;

        // Room for the labels around the content area.
        float pad = dp(5);
        float left = pad;
        float right = getWidth() - pad;
        float top = pad;
        float bottom = getHeight() - pad;
        if (axisLeft.isEnabled()) {
            left += widestLabel(axisLeft, yLeft) + pad;
        }
        if (axisRight.isEnabled()) {
            right -= widestLabel(axisRight, yRight) + pad;
        }
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            float labelHeight = textPaint.getFontSpacing() + pad;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= labelHeight;
            } else {
                top += labelHeight;
            }
        }
        viewPortHandler.setContentRect(left, top, right, bottom);
        RectF c = viewPortHandler.getContentRect();

        if (drawGridBackground) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShader(null);
            fillPaint.setColor(gridBackgroundColor);
            canvas.drawRect(c, fillPaint);
        }

        // Only the two Y axes are asked for limit lines; limit lines added to the X axis are never
        // drawn here, unlike MPAndroidChart.
        drawLimitLines(canvas, axisLeft, yLeft, true);
        drawLimitLines(canvas, axisRight, yRight, true);
        drawXAxis(canvas, x);
        drawYAxis(canvas, axisLeft, yLeft, true);
        drawYAxis(canvas, axisRight, yRight, false);

        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set != null) {
                // Every data set is scaled against the left axis range, whatever axis it depends
                // on, unlike MPAndroidChart, which maps a set that depends on the right axis
                // against the right axis.
                drawDataSet(canvas, set, x, yLeft);
            }
        }

        drawLimitLines(canvas, axisLeft, yLeft, false);
        drawLimitLines(canvas, axisRight, yRight, false);

        if (drawBorders) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(null);
            linePaint.setColor(borderColor);
            linePaint.setStrokeWidth(dp(borderWidth));
            canvas.drawRect(c, linePaint);
        }

        drawHighlight(canvas, x, yLeft);
    }

    private void drawNoData(Canvas canvas) {
        if (noDataText == null || noDataText.length() == 0) {
            return;
        }
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextSize(dp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    private float px(float value, Range x) {
        RectF c = viewPortHandler.getContentRect();
        return c.left + (value - x.min) / (x.max - x.min) * c.width();
    }

    private float py(float value, Range y) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (value - y.min) / (y.max - y.min) * c.height();
    }

    private void drawXAxis(Canvas canvas, Range x) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float[] values = labelValues(xAxis, x);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        if (xAxis.isDrawGridLinesEnabled()) {
            linePaint.setColor(xAxis.getGridColor());
            linePaint.setStrokeWidth(dp(1));
            for (float v : values) {
                float p = px(v, x);
                canvas.drawLine(p, c.top, p, c.bottom, linePaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(xAxis.getAxisLineColor());
            linePaint.setStrokeWidth(dp(1));
            float ly = bottom ? c.bottom : c.top;
            canvas.drawLine(c.left, ly, c.right, ly, linePaint);
        }
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float ty = bottom ? c.bottom + dp(5) - textPaint.ascent() : c.top - dp(5) - textPaint.descent();
        for (float v : values) {
            String s = label(xAxis, v, x);
            if (s != null) {
                canvas.drawText(s, px(v, x), ty, textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Range y, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        float[] values = labelValues(axis, y);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        if (axis.isDrawGridLinesEnabled()) {
            linePaint.setColor(axis.getGridColor());
            linePaint.setStrokeWidth(dp(1));
            for (float v : values) {
                float p = py(v, y);
                canvas.drawLine(c.left, p, c.right, p, linePaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && y.min <= 0 && y.max >= 0) {
            linePaint.setColor(axis.getZeroLineColor());
            linePaint.setStrokeWidth(dp(1));
            float p = py(0, y);
            canvas.drawLine(c.left, p, c.right, p, linePaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            linePaint.setColor(axis.getAxisLineColor());
            linePaint.setStrokeWidth(dp(1));
            float lx = leftSide ? c.left : c.right;
            canvas.drawLine(lx, c.top, lx, c.bottom, linePaint);
        }
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float tx = leftSide ? c.left - dp(5) : c.right + dp(5);
        int last = values.length - 1;
        for (int i = 0; i < values.length; i++) {
            if (i == last && !axis.isDrawTopYLabelEntryEnabled()) {
                break;
            }
            String s = label(axis, values[i], y);
            if (s != null) {
                canvas.drawText(s, tx, py(values[i], y) + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, Range y, boolean behindData) {
        if (!axis.isEnabled() || axis.getLimitLines().isEmpty()
                || axis.isDrawLimitLinesBehindDataEnabled() != behindData) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float p = py(line.getLimit(), y);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(line.getLineColor());
            linePaint.setStrokeWidth(dp(line.getLineWidth()));
            linePaint.setPathEffect(dashEffect(line.getDash()));
            Path path = new Path();
            path.moveTo(c.left, p);
            path.lineTo(c.right, p);
            canvas.drawPath(path, linePaint);
            linePaint.setPathEffect(null);
            if (line.getLabel() != null && line.getLabel().length() > 0) {
                textPaint.setColor(line.getLineColor());
                textPaint.setTextSize(dp(line.getTextSize()));
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), c.right - dp(4), p - dp(4), textPaint);
            }
        }
    }

    /** A dash pattern {line, space, phase} given in dp, in pixels; null for a solid line. */
    private DashPathEffect dashEffect(float[] dash) {
        return dash == null ? null : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(dash[2]));
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, Range x, Range y) {
        List<Entry> entries = set.getValues();
        if (entries.isEmpty()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        int save = canvas.save();
        canvas.clipRect(c.left - dp(set.getCircleRadius()), c.top - dp(set.getCircleRadius()),
                c.right + dp(set.getCircleRadius()), c.bottom + dp(set.getCircleRadius()));

        if (set.isDrawFilledEnabled() && entries.size() > 1) {
            Path fill = new Path();
            Entry first = entries.get(0);
            fill.moveTo(px(first.getX(), x), c.bottom);
            for (Entry e : entries) {
                fill.lineTo(px(e.getX(), x), py(e.getY(), y));
            }
            fill.lineTo(px(entries.get(entries.size() - 1).getX(), x), c.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int fillSave = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(fillSave);
            } else {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, fillPaint);
            }
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        // Points are always joined by straight segments; a data set's mode (stepped or cubic) is
        // not consulted, unlike MPAndroidChart, which draws each mode its own way.
        for (int i = 0; i < entries.size() - 1; i++) {
            Entry a = entries.get(i);
            Entry b = entries.get(i + 1);
            linePaint.setColor(set.getColor(i));
            canvas.drawLine(px(a.getX(), x), py(a.getY(), y), px(b.getX(), x), py(b.getY(), y), linePaint);
        }

        if (set.isDrawCirclesEnabled()) {
            float radius = dp(set.getCircleRadius());
            fillPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                fillPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px(e.getX(), x), py(e.getY(), y), radius, fillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    // The circle hole is always white and half the circle radius here;
                    // MPAndroidChart uses the data set's own hole colour and hole radius.
                    fillPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px(e.getX(), x), py(e.getY(), y), radius / 2f, fillPaint);
                }
            }
        }

        if (set.isDrawValuesEnabled()) {
            textPaint.setColor(set.getColor(0));
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                // Values are always written with one decimal; the data set's value formatter is
                // not used, unlike MPAndroidChart.
                canvas.drawText(String.format(Locale.US, "%.1f", e.getY()),
                        px(e.getX(), x), py(e.getY(), y) - dp(set.getCircleRadius() + 2), textPaint);
            }
        }
        canvas.restoreToCount(save);
    }

    private void drawHighlight(Canvas canvas, Range x, Range y) {
        if (highlight == null) {
            return;
        }
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return;
        }
        Entry e = null;
        for (Entry candidate : set.getValues()) {
            if (candidate != null && candidate.getX() == highlight.getX()) {
                e = candidate;
                break;
            }
        }
        if (e == null) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        float hx = px(e.getX(), x);
        float hy = py(e.getY(), y);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getHighLightColor());
        // The highlight line width is fixed at 0.5 dp here, whereas MPAndroidChart uses the width
        // set on the data set.
        linePaint.setStrokeWidth(dp(0.5f));
        linePaint.setPathEffect(dashEffect(set.getHighlightDash()));
        if (set.isVerticalHighlightIndicatorEnabled()) {
            Path path = new Path();
            path.moveTo(hx, c.top);
            path.lineTo(hx, c.bottom);
            canvas.drawPath(path, linePaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            Path path = new Path();
            path.moveTo(c.left, hy);
            path.lineTo(c.right, hy);
            canvas.drawPath(path, linePaint);
        }
        linePaint.setPathEffect(null);

        if (marker != null) {
            marker.refreshContent(e, highlight);
            MPPointF offset = marker.getOffset();
            float mx = hx + offset.x;
            float my = hy + offset.y;
            mx = Math.max(0, Math.min(mx, getWidth() - marker.getWidth()));
            my = Math.max(0, Math.min(my, getHeight() - marker.getHeight()));
            int save = canvas.save();
            canvas.translate(mx, my);
            marker.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
