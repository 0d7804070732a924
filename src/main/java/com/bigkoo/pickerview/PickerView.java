/*
 * A wheel-style picker view: it draws the selected string at the vertical center and items up to
 * four positions away on each side, shrinking and fading them with distance. Touch moves feed
 * moveBy, which shifts the shared offset mMoveLen and steps mCurrentSelected each time the offset
 * passes half an item. On release, fling or settle starts an animator that keeps calling moveBy
 * until the offset is back to zero, and only then reports the centered item to the listener.
 */
package com.bigkoo.pickerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮式选择控件：选中项大字居中，上下相邻的项逐渐变小变淡。
 * 上下拖动或快速滑动切换选中项，停下后回调 onSelectListener.onSelect。
 * setAddData(true)（默认）时首尾相接循环滚动，false 时停在两端。
 */
public class PickerView extends View {

    /** 选中项上下各显示的项数 */
    private static final int VISIBLE_SIDE_ITEMS = 3;

    /**
     * This value is RGB only with an alpha of zero; onDraw calls setAlpha after setColor, which is
     * what makes the text visible.
     */
    private static final int COLOR_TEXT = 0x333333;

    /**
     * Alpha runs from MIN_ALPHA at the edge to MAX_ALPHA for the centered item, interpolated in
     * onDraw.
     */
    private static final float MIN_ALPHA = 60f;

    private static final float MAX_ALPHA = 255f;

    /**
     * This is a private copy of the caller's list, made by setData, so later changes to the
     * caller's list don't affect drawing.
     */
    private List<String> mDataList = new ArrayList<>();

    /**
     * Index of the item drawn at the center; it is 0 when the list is empty.
     */
    private int mCurrentSelected;

    private boolean mLoop = true;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mMaxTextSize;

    private float mMinTextSize;

    /**
     * Height of one item in pixels. It starts at twice the maximum text size and is replaced once
     * the view has a height.
     */
    private float mItemHeight;

    /** 内容相对居中位置的偏移，向下为正 */
    private float mMoveLen = 0;

    private float mLastDownY;

    private VelocityTracker mVelocityTracker;

    private ValueAnimator mAnimator;

    /**
     * Four times the system minimum fling velocity, in pixels per second, the units onTouchEvent
     * compares against.
     */
    private final int mMinFlingVelocity;

    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
        float density = context.getResources().getDisplayMetrics().density;
        mMaxTextSize = 22 * density;
        mMinTextSize = 14 * density;
        // These density-based defaults drive onMeasure until onSizeChanged supplies a real height.
        // With density 2: text 44 px down to 28 px, items 88 px tall.
        mItemHeight = mMaxTextSize * 2f;
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 设置数据和选中项，不回调 onSelect
     */
    public void setData(List<String> datas, int selected) {
        stopAnimation();
        mDataList = datas == null ? new ArrayList<String>() : new ArrayList<>(datas);
        mMoveLen = 0;
        // An out-of-range selection becomes the nearest end; for example, 10 in a 5-item list
        // becomes 4.
        mCurrentSelected = clampIndex(selected);
        invalidate();
    }

    /**
     * 是否首尾相接循环滚动
     */
    public void setAddData(boolean loop) {
        mLoop = loop;
        invalidate();
    }

    private int clampIndex(int index) {
        if (mDataList.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(mDataList.size() - 1, index));
    }

    /**
     * 选中项之后第offset项的下标，不循环时越界返回-1
     */
    private int indexAt(int offset) {
        int size = mDataList.size();
        if (size == 0) {
            return -1;
        }
        int index = mCurrentSelected + offset;
        if (mLoop) {
            // The double modulo keeps negative indexes in range: with size 5, index -1 gives ((-1
            // % 5) + 5) % 5 = 4, the last item.
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: h 700 gives mItemHeight 100, a maximum text size of 60 and a minimum of 33.
        if (h > 0) {
            // 选中项和上下各 VISIBLE_SIDE_ITEMS 项正好铺满高度
            mItemHeight = h / (VISIBLE_SIDE_ITEMS * 2f + 1f);
            mMaxTextSize = mItemHeight * 0.6f;
            mMinTextSize = mMaxTextSize * 0.55f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests seven item heights plus padding; resolveSize lets an exact or at-most height
        // from the parent override that.
        int wanted = (int) (mItemHeight * (VISIBLE_SIDE_ITEMS * 2 + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // One extra item is drawn beyond each side so that an item sliding in during a drag is
        // already on screen.
        for (int offset = -VISIBLE_SIDE_ITEMS - 1; offset <= VISIBLE_SIDE_ITEMS + 1; offset++) {
            int index = indexAt(offset);
            if (index < 0) {
                continue;
            }
            // mMoveLen shifts every item by the same amount, so a drag moves the whole column.
            float y = centerY + offset * mItemHeight + mMoveLen;
            float distance = Math.abs(y - centerY) / mItemHeight;
            // 离中心越远越小越淡
            float scale = Math.max(0f, 1f - distance / (VISIBLE_SIDE_ITEMS + 1f));
            // Example: an item one height from center has scale 1 - 1/4 = 0.75, which squares to
            // 0.5625, so its size is the minimum plus 56% of the range.
            float textSize = mMinTextSize + (mMaxTextSize - mMinTextSize) * scale * scale;
            mPaint.setTextSize(textSize);
            // setColor resets the alpha to the color's zero alpha, so setAlpha must come after it.
            mPaint.setColor(COLOR_TEXT);
            mPaint.setAlpha((int) (MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * scale * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Centers the glyphs vertically on y: ascent is negative, so subtracting half of
            // ascent + descent moves the baseline below y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(index), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // The tracker is obtained lazily and recycled on up or cancel, so each gesture starts with
        // a fresh one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                mLastDownY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the vertical drag away from the picker.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Passes only the change since the previous event; moveBy adds it to the running
                // offset.
                moveBy(event.getY() - mLastDownY);
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A units value of 1000 gives pixels per second, matching mMinFlingVelocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    fling(velocity);
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 内容移动dy，偏移超过半项时切换选中项；不循环时到两端后不能再拉过去
     */
    private void moveBy(float dy) {
        mMoveLen += dy;
        // Loops so that one large jump can pass several items. Example: item height 100 and
        // mMoveLen 230 step back twice, leaving 30.
        while (mMoveLen > mItemHeight / 2f) {
            // 向下拉，上一项移到中间
            if (!mLoop && mCurrentSelected <= 0) {
                // At the first item without looping, the offset is capped at half an item, so the
                // list can't be dragged past its end.
                mMoveLen = Math.min(mMoveLen, mItemHeight / 2f);
                break;
            }
            mCurrentSelected = indexAt(-1);
            mMoveLen -= mItemHeight;
        }
        while (mMoveLen < -mItemHeight / 2f) {
            if (!mLoop && mCurrentSelected >= mDataList.size() - 1) {
                mMoveLen = Math.max(mMoveLen, -mItemHeight / 2f);
                break;
            }
            mCurrentSelected = indexAt(1);
            mMoveLen += mItemHeight;
        }
    }

    /**
     * 快速滑动：按速度再滚过若干项后对齐停下
     */
    private void fling(float velocity) {
        // 约0.3秒减速滑过的距离，取整到项；向下滑（速度为正）选中项往前
        int items = Math.round(velocity * 0.3f / mItemHeight);
        if (!mLoop) {
            // Without looping, clamps the count so the target stays inside the list. Example: size
            // 10, selected 2, items 5 gives min(2, 5) = 2.
            items = Math.max(-(mDataList.size() - 1 - mCurrentSelected), Math.min(mCurrentSelected, items));
        }
        // Subtracting the current offset makes the motion end exactly on an item. Example: item
        // 100, offset 30, items 2 gives travel 170, and moveBy steps two items to offset 0.
        animateMove(items * mItemHeight - mMoveLen, 400);
    }

    /**
     * 回到最近的一项
     */
    private void settle() {
        // Travels back by the current offset so the animation ends at zero, on whichever item is
        // centered now.
        animateMove(-mMoveLen, 150);
    }

    /**
     * 以动画把内容移动 travel
     */
    private void animateMove(final float travel, long duration) {
        stopAnimation();
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, travel);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        // A one-element array lets the anonymous listener update the value. Each update passes
        // only the increment to moveBy, which can switch items mid-animation.
        final float[] applied = {0f};
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float moved = (Float) animation.getAnimatedValue();
                moveBy(moved - applied[0]);
                applied[0] = moved;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ignores a canceled run or one that has been replaced, so a stale animator
                // neither clears mAnimator nor reports a selection.
                if (canceled || mAnimator != animator) {
                    return;
                }
                mAnimator = null;
                if (Math.abs(mMoveLen) > 1f) {
                    // 两端被挡住时还没对齐，再回到最近的一项
                    settle();
                    return;
                }
                // Snaps the leftover sub-pixel offset to zero before reporting.
                mMoveLen = 0;
                invalidate();
                // Drags and setData on their own never report a selection; only this point calls
                // performSelect.
                performSelect();
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            // cancel triggers onAnimationCancel and then onAnimationEnd, which returns early
            // because of the canceled flag.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void performSelect() {
        // Reports nothing when no listener is set or the list is empty.
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a running animator so it stops calling moveBy and invalidate on a detached view.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
