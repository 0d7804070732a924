/*
 * Builds a progress bar from views rather than canvas drawing. It inflates a layout holding a
 * background view, a primary progress view and an interval progress view, and sizes the two
 * progress views as fractions of the measured width. Attributes from R.styleable.CustomProgressBar
 * set max, both progress values and the three colours. Each onMeasure with a positive width stores
 * it in totalWidth and redoes the background and both widths, and every setter redraws all three
 * layers at once. Until the first such measure totalWidth is 0, so setters called earlier leave
 * both progress views zero wide.
 */
package com.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.library.basicslibrary.R;

/**
 * ========================================================<br>
 * desc      :带间隔进度的ProgressBar绘制<br>
 * ========================================================<br>
 */
public class CustomDrawProgressBar extends RelativeLayout {

    /** 默认进度条圆角半径 */
    protected static final int DEFAULT_PROGRESS_RADIUS = 30;

    /** 进度条最大值 */
    private float max = 0f;
    /** 当前进度 */
    private float progress = 0f;
    /** 间隔条当前进度 */
    private float intervaProgress = 0f;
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
    private int totalWidth = 0;

    /**
     * Both shorter constructors delegate here, so attributes are always read. Without attrs the
     * defaults apply: max 100, both progress values 0, and the listed default colours. recycle in
     * finally releases the TypedArray even if reading fails.
     */
    public CustomDrawProgressBar(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.context = context;
        //加载属性的
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.CustomProgressBar);
        try{
            max = array.getFloat(R.styleable.CustomProgressBar_customMax,100f);
            progress = array.getFloat(R.styleable.CustomProgressBar_customProgress,0f);
            intervaProgress = array.getFloat(R.styleable.CustomProgressBar_intervaProgress,0f);
            colorProgress = array.getColor(R.styleable.CustomProgressBar_customProgressColor, Color.parseColor("#ee1b23"));
            intervaColorProgress = array.getColor(R.styleable.CustomProgressBar_intervaProgressColor, Color.parseColor("#ee1b23"));
            colorBackground = array.getColor(R.styleable.CustomProgressBar_customBackgroundColor,Color.parseColor("#ebebeb"));
            //初始化界面
            initUI();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            array.recycle();
        }
    }

    public CustomDrawProgressBar(Context context) {
        this(context, null);
    }

    public CustomDrawProgressBar(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     *<p>desc: 像素转换</p>
     */
    @SuppressLint("NewApi")
    protected float dp2px(float dp) {
        // densityDpi / 160 is the dp scale, and the result is rounded to whole pixels. For
        // example, 10 dp on a 480 dpi screen gives 10 × 3 = 30 px.
        float px = Math.round(dp* (getContext().getResources().getDisplayMetrics().densityDpi / 160f));
        return px;
    }

    /**
     *<p>desc: 初始化界面</p>
     */
    private void initUI(){
        //inflater布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_round_corner_progress_bar,null,false);
        //未完成进度
        relativeLayout = (RelativeLayout)view.findViewById(R.id.layout_round_corner_progress_bar_layout_background);
        //已完成进度
        linearLayout = view.findViewById(R.id.layout_round_corner_progress_bar_layout_progress);
        //间隔进度
        intervalinearLayout = view.findViewById(R.id.layout_round_corner_progress_bar_layout_interval_progress);
        //添加到布局中
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //绘制背景进度
        drawBackgroundProgress();
    }

    /**
     *<p>desc: 绘制背景进度</p>
     *<p>return: void</p>
     */
    private void drawBackgroundProgress(){
        // Called from onMeasure and from every setter, so a new drawable is allocated on each of
        // those calls.
        GradientDrawable drawable = createGradientDrawable(colorBackground);
        relativeLayout.setBackgroundDrawable(drawable);
    }

    /**
     *<p>desc: 进行线性布局进度绘制</p>
     */
    private void drawPrimaryProgress(){
        //绘制渐变层
        GradientDrawable drawable = createGradientDrawable(colorProgress);
        linearLayout.setBackgroundDrawable(drawable);
        // 按比例进行绘制
        float max1 = max / progress;
        // The width is totalWidth / (max / progress), which equals totalWidth × progress / max.
        // With max 100, progress 25 and width 400, the ratio is 4 and the view gets 100 px. A
        // progress of 0 makes the ratio infinite and the width 0. Max and progress both 0 give
        // NaN, which the int cast turns into 0.
        int viewWidth = (int) (totalWidth / max1);
        // 重新设置相对布局宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // Only the width changes; height and alignment stay as the inflated layout defined them.
        layoutParams.width = (int) viewWidth;
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     *<p>desc: 进行变化的间隔线性布局进度绘制</p>
     */
    private void drawIntervaPrimaryProgress(){
        //绘制渐变层
        GradientDrawable drawable = createGradientDrawable(intervaColorProgress);
        intervalinearLayout.setBackgroundDrawable(drawable);
        // 按比例进行绘制
        float max1 = max / intervaProgress;
        // Uses the same proportion as the primary bar but computed from intervaProgress, so this
        // width does not depend on progress. For example, max 100, intervaProgress 60 and width
        // 400 give 240 px.
        int viewWidth = (int) (totalWidth / max1);
        // 重新设置相对布局宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) intervalinearLayout.getLayoutParams();
        layoutParams.width = (int) viewWidth;
        intervalinearLayout.setLayoutParams(layoutParams);
    }

    /**
     *<p>desc: 绘制线性布局</p>
     */
    protected GradientDrawable createGradientDrawable(int color) {
        // 新建渐变图
        GradientDrawable gradient = new GradientDrawable();
        // 设置渐变的类型为矩形渐变
        gradient.setShape(GradientDrawable.RECTANGLE);
        // 设置渐变的颜色
        gradient.setColor(color);
        return gradient;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度
        int measuredWidth = getMeasuredWidth();
        getMeasuredHeight();
        // Skips sizing while the width is still 0 and in the layout editor preview, where
        // isInEditMode is true.
        if(measuredWidth > 0 && !isInEditMode()){

            // totalWidth is refreshed on every measure with a positive width, so a size change
            // recomputes both progress widths from the new width.
            totalWidth = measuredWidth;
            //绘制背景
            drawBackgroundProgress();
            //绘制进度条
            drawPrimaryProgress();
            //绘制间隔进度
            drawIntervaPrimaryProgress();
        }
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        // A negative max is ignored and the old value kept. Progress is then pulled down to the
        // new max: max 50 with progress 80 leaves progress at 50. intervaProgress keeps its value.
        if (max >= 0) {
            this.max = max;
        }
        if (progress > this.max) {
            progress = this.max;
        }
        drawBackgroundProgress();
        drawPrimaryProgress();
        drawIntervaPrimaryProgress();
    }

    /**
     * 获取布局的宽度
     * */
    public float getLayoutWidth() {
        return totalWidth;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps into [0, max] before redrawing: with max 100, -5 becomes 0 and 130 becomes 100.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        drawBackgroundProgress();
        drawPrimaryProgress();
        drawIntervaPrimaryProgress();
    }

    public float getIntervaProgress() {
        return intervaProgress;
    }

    public void setIntervaProgress(float progress) {
        // Applies the same clamp as setProgress, against the max current at the time of the call.
        if (progress < 0) {
            this.intervaProgress = 0;
        } else if (progress > max) {
            this.intervaProgress = max;
        } else {
            this.intervaProgress = progress;
        }
        drawBackgroundProgress();
        drawPrimaryProgress();
        drawIntervaPrimaryProgress();
    }

    public void setColorProgress(int color){
        // 0 is skipped, so a fully transparent colour cannot be set this way. Any other value
        // replaces the primary colour, and all three layers are redrawn.
        if(color == 0){
            return;
        }
        this.colorProgress = color;
        drawBackgroundProgress();
        drawPrimaryProgress();
        drawIntervaPrimaryProgress();
    }

    public void setIntervaColorProgress(int color){
        // Same rule as setColorProgress: 0 leaves the interval colour unchanged.
        if(color == 0){
            return;
        }
        this.intervaColorProgress = color;
        drawBackgroundProgress();
        drawPrimaryProgress();
        drawIntervaPrimaryProgress();
    }
}
