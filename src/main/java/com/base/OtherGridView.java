/*
 * A GridView that is measured to its full content height and swallows move gestures, so it never
 * scrolls by itself.
 */
package com.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class OtherGridView extends GridView
{
    public OtherGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** 设置不滚动 */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 is the largest size MeasureSpec can hold; AT_MOST lets every row
        // be measured rather than a scrolling window.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming move events before children or the grid see them stops drags from scrolling.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            return true;
        }else{
            return super.dispatchTouchEvent(ev);
        }
    }
}
