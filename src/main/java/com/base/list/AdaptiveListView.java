/*
 * A ListView that measures itself tall enough to lay out every item at once, by replacing the
 * height constraint its parent passes in.
 */
package com.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AdaptiveListView extends ListView
{

	public AdaptiveListView(Context context) {
		super(context);
	}

	public AdaptiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptiveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Let the list take the full height of all its items
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// The shift keeps the size inside the bits a MeasureSpec leaves for the size, since its
		// top two bits hold the mode. AT_MOST lets ListView add up its children's heights up to
		// that limit.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
