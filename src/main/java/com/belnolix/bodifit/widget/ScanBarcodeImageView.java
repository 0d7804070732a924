/*
 * Draws a green corner frame over an ImageView, like the finder marks of a barcode scanner. After
 * the normal image drawing, onDraw strokes two 18 dp lines, 5 dp thick, at each of the four
 * corners of the view, with lengths converted from dp to pixels through dp.
 */
package com.belnolix.bodifit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ScanBarcodeImageView extends ImageView {

    private Context context;

    public ScanBarcodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScanBarcodeImageView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.rgb(9, 187, 7));
        paint.setAntiAlias(true);
        // The strokes are centred on the view's edges, so about half of their width falls outside
        // the view and is clipped.
        paint.setStrokeWidth(dp(5));

        canvas.drawLine(0, 0, 0, dp(18), paint);
        canvas.drawLine(0, 0, dp(18), 0, paint);
        // Each corner has one vertical and one horizontal line meeting at the corner point; this
        // pair forms the bottom-left corner.
        canvas.drawLine(0, viewHeight - dp(18), 0, viewHeight, paint);
        canvas.drawLine(0, viewHeight, dp(18), viewHeight, paint);
        canvas.drawLine(viewWidth - dp(18), 0, viewWidth, 0, paint);
        canvas.drawLine(viewWidth, 0, viewWidth, dp(18), paint);
        canvas.drawLine(viewWidth, viewHeight - dp(18), viewWidth, viewHeight, paint);
        canvas.drawLine(viewWidth - dp(18), viewHeight, viewWidth, viewHeight, paint);
    }

    /**
     * The float result from TypedValue is truncated to an int, e.g. 5 dp at density 1.5 gives 7.5,
     * which becomes 7 pixels.
     */
    public int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.getResources().getDisplayMetrics());
    }

    public int dp(float dpVal) {
        return dp2px(dpVal);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
