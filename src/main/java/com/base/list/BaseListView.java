/*
 * A plain ListView subclass whose three constructors only pass their arguments on to ListView, so
 * it behaves exactly like ListView and gives the library's lists a common base type.
 */
package com.base.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 库中各列表控件共用的ListView基类
 */
public class BaseListView extends ListView
{

	public BaseListView(Context context)
	{
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
