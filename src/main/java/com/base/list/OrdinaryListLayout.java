/*
 * A frame holding a list that fills it and a "no data" view above it. The list's empty-view
 * mechanism shows that view whenever the adapter is empty. But the view starts fully transparent,
 * so it stays unseen until shownoDataIcon makes it opaque. Most public methods just forward to the
 * inner list. setNoDataLayout swaps in a fresh, transparent empty view, so shownoDataIcon must be
 * called again after it.
 */
package com.base.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.library.basicslibrary.R;
import com.utils.DisplayUtil;

public class OrdinaryListLayout extends FrameLayout
{
	/**
	 * Created once in the constructor and never replaced, so every forwarding method reaches the
	 * same list.
	 */
	private BaseListView listView = null;
	/**
	 * Null when the current no-data layout has no view with the id id_NoData_marked_words;
	 * setNoDataText then does nothing.
	 */
	private TextView noDataText = null;
	private View noData = null;
	private Context context = null;
	
	public OrdinaryListLayout(Context context)
	{
		this(context, null);
	}
	
	public OrdinaryListLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public OrdinaryListLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		Resources resources = context.getResources();
		LayoutParams params = new LayoutParams(-1, -1);
		// The same attrs go to both the frame and the inner list, so XML attributes are applied to
		// each.
		this.listView = new BaseListView(context, attrs);
		this.listView.setDivider(resources.getDrawable(R.drawable.dividers_style_1_1_c5c5c5));
		this.listView.setDividerHeight(1);
		this.listView.setScrollBarSize(DisplayUtil.px2dip(2.0F));
		this.listView.setDescendantFocusability(262144);
		this.listView.setSelector(resources.getDrawable(R.drawable.dividers_style_1_00ffffff));
		// Fully transparent, so scrolling does not paint the list in a solid cache colour over the
		// frame's background.
		this.listView.setCacheColorHint(Color.parseColor("#00ffffff"));
		this.listView.setFooterDividersEnabled(false);
		this.listView.setHeaderDividersEnabled(false);
		addView(this.listView, params);
		// Inflated without a parent, so the view gets the frame's default layout params when it is
		// added.
		this.noData = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null, false);
		this.noData.setVisibility(View.GONE);
		// With alpha 0 the view takes space and visibility from the list but draws nothing until
		// shownoDataIcon runs.
		this.noData.setAlpha(0);
		addView(this.noData);
		this.listView.setEmptyView(this.noData);
		this.noDataText = ((TextView)this.noData.findViewById(R.id.id_NoData_marked_words));
	}
	
	public void setAdapter(ListAdapter adapter)
	{
		this.listView.setAdapter(adapter);
	}
	
	public void setNoDataLayout(int layoutId)
	{
		if(noData!=null)
		{
			// The old empty view is removed so that only one no-data view ever sits in the frame.
			removeView(noData);
			noData = null;
		}
		noData = LayoutInflater.from(context).inflate(layoutId, null, false);
		noData.setVisibility(View.GONE);
		noData.setAlpha(0);
		addView(noData);
		listView.setEmptyView(noData);
		noDataText = ((TextView)noData.findViewById(R.id.id_NoData_marked_words));
	}
	
	public void shownoDataIcon()
	{
		// Only acts while the view is still transparent, so repeat calls skip the redundant
		// invalidate.
		if (this.noData.getAlpha() <= 0.0F)
		{
			this.noData.setAlpha(1.0F);
			invalidate();
		}
	}
	
	public void setNoDataText(String textvalue)
	{
		if (this.noDataText != null)
		{
			this.noDataText.setText(textvalue);
		}
	}
	
	public void addHeaderView(View view, Object data, boolean isSelectable)
	{
		this.listView.addHeaderView(view, data, isSelectable);
	}
	
	public void addFooterView(View view, Object data, boolean isSelectable)
	{
		this.listView.addFooterView(view, data, isSelectable);
	}
	
	public void smoothScrollToPosition(int index)
	{
		listView.smoothScrollToPosition(index);
	}
	
	public void setSelection(int position)
	{
		listView.setSelection(position);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listene)
	{
		listView.setOnItemClickListener(listene);
	}
	
	public void setDivider(int resId)
	{
		listView.setDivider(getResources().getDrawable(resId));
	}
	
	public void setDividerHeight(int size)
	{
		listView.setDividerHeight(size);
	}
	
}
