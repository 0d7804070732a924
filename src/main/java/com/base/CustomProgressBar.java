/*
 * Draws a progress bar with a secondary interval track directly on the canvas as three horizontal
 * lines. It relies on the viewWidth and viewHeight fields inherited from BaseParentClass. The
 * constructor reads the same CustomProgressBar attributes as CustomDrawProgressBar and creates one
 * stroke Paint per layer. onMeasure sets every stroke width to viewHeight. onDraw recomputes both
 * lengths from progress, intervaProgress and max on each draw, painting background, interval and
 * current progress in that order so the current progress lies on top. Setters store the value,
 * update the affected paint or length and call invalidate.
 */
package com.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.baseparent.BaseParentClass;
import com.library.basicslibrary.R;

/**
 * 描述：自定义一个带有缓存进度功能的进度条
 */

public class CustomProgressBar extends BaseParentClass{

    /** 默认进度条圆角半径 */
    protected static final int DEFAULT_PROGRESS_RADIUS = 30;

    /** 进度条最大值 */
    private double max = 0f;
    /** 当前进度 */
    private double progress = 0f;
    /** 间隔条当前进度 */
    private double intervaProgress = 0f;
    /** 当前进度条颜色*/
    private int colorProgress = 0xee1b23;
    /** 当前间隔进度条颜色*/
    private int intervaColorProgress = 0xee1b23;

    /** 不完全进度默认背景色*/
    private int colorBackground = 0xebebeb;

    //上下文
    private Context context = null;
    //绘制相对布局
    private RelativeLayout relativeLayout = null;
    //绘制带圆角的布局
    private View linearLayout = null;
    //间隔的进度
    private View intervalinearLayout = null;
    //当前布局的宽度
    private double totalWidth = 0;
    //间隔进度条当前的数据进度
    private double intervaValue = 0;
    //当前进度条的数据进度
    private double copingValue = 0;

    //背景画笔
    private Paint backgroundPaint = null;
    //间隔进度条的画笔
    private Paint intervaPaint = null;
    //当前进度条的画笔
    private Paint copingPaint = null;


    /**
     * Attribute floats are widened to double. If reading throws, the exception is printed, fields
     * not yet read keep their initial values, and the paints are still created afterwards.
     */
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //加载属性的
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.CustomProgressBar);
        try{
            max = (double)array.getFloat(R.styleable.CustomProgressBar_customMax,100f);
            progress = (double)array.getFloat(R.styleable.CustomProgressBar_customProgress,0f);
            intervaProgress = (double)array.getFloat(R.styleable.CustomProgressBar_intervaProgress,0f);
            colorProgress = array.getColor(R.styleable.CustomProgressBar_customProgressColor, Color.parseColor("#ee1b23"));
            intervaColorProgress = array.getColor(R.styleable.CustomProgressBar_intervaProgressColor, Color.parseColor("#ee1b23"));
            colorBackground = array.getColor(R.styleable.CustomProgressBar_customBackgroundColor,Color.parseColor("#ebebeb"));
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            array.recycle();
        }
        //依据宽度进行动态的计算
        copingValue = (progress / max) * viewWidth;
        intervaValue = (intervaProgress / max) * viewWidth;
        //初始化画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With STROKE style, drawLine paints a band as thick as the stroke width. That width is
        // set only in onMeasure, so until the first measure it is the Paint default.
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(colorBackground);
        //初始化画笔
        intervaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        intervaPaint.setStyle(Paint.Style.STROKE);
        intervaPaint.setColor(intervaColorProgress);
        //初始化画笔
        copingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        copingPaint.setStyle(Paint.Style.STROKE);
        copingPaint.setColor(colorProgress);

    }

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // totalWidth, returned by getLayoutWidth, is refreshed on each measure. Each stroke is as
        // thick as viewHeight, so a line drawn through the vertical middle spans the full height.
        totalWidth = viewWidth;
        //重新设置画笔宽度
        backgroundPaint.setStrokeWidth(viewHeight);
        intervaPaint.setStrokeWidth(viewHeight);
        copingPaint.setStrokeWidth(viewHeight);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        //保存画布的状态值
        int layerId = canvas.save();
        //背景
        canvas.drawLine(0,viewHeight / 2f,viewWidth,viewHeight / 2f,backgroundPaint);
        //依据宽度进行动态的计算
        intervaValue = (intervaProgress * viewWidth) / max;
        // intervaValue is recomputed here from the current fields on every draw, replacing
        // whatever the setters assigned. Example: intervaProgress 60, max 100 and viewWidth 500
        // give a line to x 300. A zero result draws nothing, and max 0 with a progress of 0 yields
        // NaN, which also fails the > 0 test.
        if(intervaValue > 0){
            //间隔进度
            canvas.drawLine(0,viewHeight / 2f,(float)intervaValue,viewHeight / 2f,intervaPaint);
        }
        copingValue = (progress * viewWidth) / max;
        // Drawn after the interval line at the same thickness, so where the two overlap only the
        // current progress colour shows. With progress 30 on the same 500-wide view, it ends at x
        // 150.
        if(copingValue > 0){
            //当前进度
            canvas.drawLine(0,viewHeight / 2f,(float)copingValue,viewHeight / 2f,copingPaint);
        }
        // restoreToCount returns the canvas to the state saved at the start of onDraw.
        canvas.restoreToCount(layerId);
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        // Negative values are ignored, and progress is cut down to the new max. invalidate makes
        // onDraw recompute both lengths.
        if (max >= 0) {
            this.max = max;
        }
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    /**
     * 获取布局的宽度
     * */
    public double getLayoutWidth() {
        return totalWidth;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        // Clamps into [0, max]: with max 100, 130 is stored as 100 and -5 as 0.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        copingValue = (progress * viewWidth) / max;
        invalidate();
    }

    public double getIntervaProgress() {
        return intervaProgress;
    }

    public void setIntervaProgress(double progress) {
        if (progress < 0) {
            this.intervaProgress = 0;
        } else if (progress > max) {
            this.intervaProgress = max;
        } else {
            this.intervaProgress = progress;
        }
        intervaValue = (progress * viewWidth) / max;
        invalidate();
    }

    public void setColorProgress(int color){
        // 0 is ignored. Otherwise the paint colour is changed in place, so the next draw uses it
        // without rebuilding the paint.
        if(color == 0){
            return;
        }
        this.colorProgress = color;
        copingPaint.setColor(this.colorProgress);
        invalidate();
    }

    public void setIntervaColorProgress(int color){
        // Same rule for the interval paint: 0 leaves its colour unchanged.
        if(color == 0){
            return;
        }
        this.intervaColorProgress = color;
        intervaPaint.setColor(this.intervaColorProgress);
        invalidate();
    }
}
