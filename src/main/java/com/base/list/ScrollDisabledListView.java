/*
 * A list that keeps item presses and clicks but ignores drags, so it never scrolls itself. A down
 * event records which item is under the finger. Move events are consumed without being passed on.
 * An up or cancel over a different item clears the pressed state instead of delivering a click.
 */
package com.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollDisabledListView extends BaseListView
{
	
	public ScrollDisabledListView(Context context)
	{
		super(context);
	}
	
	public ScrollDisabledListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		
		
		// Masking keeps only the action code and drops the pointer-index bits of multi-touch
		// events.
		int action = (event.getAction() & 255);
		if(action == 0)
		{
			// May be -1 when the touch starts outside any item, and then any release over an item
			// counts as a different item.
			mPosition = pointToPosition((int)event.getX(), (int)event.getY());
			return super.dispatchTouchEvent(event);
		}
		// Swallow move events so the list cannot scroll
		if(action == 2)
		{
			return true;
		}
		if(action == 1 || action == 3)
		{
			// Cancel the press when the finger is released over a different item
			if(pointToPosition((int)event.getX(), (int)event.getY()) != mPosition)
			{
				setPressed(false);
				invalidate();
				return true;
			}
			return super.dispatchTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
		
	}
	
	/**
	 * The item under the last down event; written on down and compared on up or cancel.
	 */
	private int mPosition;

}
