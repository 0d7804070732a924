/*
 * Wraps a BaseListView in the pull-to-refresh base. Pulling down at the top refreshes, and with
 * scroll loading on, reaching the bottom loads the next page while pages remain. After setting an
 * adapter, the caller reports paging through setCurrentPageAndTotalPages. That call swaps the list
 * for a no-data view when it is empty, marks the footer NO_MORE_DATA on the last page, and stamps
 * the refresh label. Scroll callbacks record the first visible item, feed the pull-up and
 * pull-down readiness checks, and are then forwarded to the caller's listener. A receiver for the
 * "request_failure" broadcast reruns that paging update when the failure happens on the first
 * page.
 */
package com.base.dropdownlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.list.BaseListView;
import com.library.basicslibrary.R;
import com.utils.DateUtils;
import com.utils.DisplayUtil;

public class PullToRefreshListView extends PullToRefreshBase<BaseListView> implements
		OnScrollListener {

	private TextView noDataText;

	private View noData;

	/**
	 * Updated by onScroll; isFirstItemVisible combines it with the first child's top to decide
	 * whether the list sits at its very top.
	 */
	protected int firstVisibleItem = 0;

	private ListView mListView;

	private OnScrollListener mScrollListener;

	private Context context = null;

	/**
	 * Both the constructor and onAttachedToWindow call registerBoradcastReceiver, so this flag
	 * stops a second registration and tells onDetachedFromWindow whether there is anything to
	 * unregister.
	 */
	private boolean mReceiverRegistered = false;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setPullLoadEnabled(false);
		// Registered here and on each attach, and unregistered in onDetachedFromWindow.
		registerBoradcastReceiver();
	}

	/**
	 * Called by the base class to build the scrolling child. The list is kept in mListView and
	 * this class listens to its scrolls itself, so this class's own setOnScrollListener stores a
	 * separate listener instead of replacing this one.
	 */
	@Override
	protected BaseListView createRefreshableView(Context context,
			AttributeSet attrs) {
		final BaseListView scrollView = new BaseListView(context);
		scrollView.setVerticalScrollBarEnabled(false);
		mListView = scrollView;
		scrollView.setOnScrollListener(this);
		return scrollView;
	}

	/**
	 * Adds a hidden no-data view to the same wrapper as the list so setCurrentPageAndTotalPages
	 * can swap visibility between them; noDataText stays null if the layout has no
	 * id_NoData_marked_words view.
	 */
	@Override
	protected void addRefreshableView(Context context, BaseListView refreshableView) {
		super.addRefreshableView(context, refreshableView);
		Resources resources = context.getResources();
		mListView.setDivider(resources
				.getDrawable(R.drawable.dividers_style_1_1_c5c5c5));
		mListView.setDividerHeight(1);
		mListView.setScrollBarSize(DisplayUtil.px2dip(2));
		mListView.setSelector(resources
				.getDrawable(R.drawable.dividers_style_1_1_c5c5c5));
		mListView.setFooterDividersEnabled(false);
		noData = LayoutInflater.from(context).inflate(R.layout.no_data_layout,
				null, false);
		noData.setVisibility(View.GONE);
		noData.setFocusable(false);
		noData.setFocusableInTouchMode(false);
		mRefreshableViewWrapper.addView(noData);
		noDataText = (TextView) noData
				.findViewById(R.id.id_NoData_marked_words);
	}

	public void setHeadView(View view) {
		if (mListView != null)
			mListView.addHeaderView(view);
	}

	public void setHeadView(View view, Object obj, boolean isSelectable) {
		if (mListView != null)
			mListView.addHeaderView(view, obj, isSelectable);
	}

	/**
	 * A resource id of 0 is ignored and the current divider stays.
	 */
	public void setDivider(int drawable){
		if (drawable != 0){
			Resources resources = context.getResources();
			mListView.setDivider(resources.getDrawable(drawable));
		}
	}

	/**
	 * @param layoutId
	 */
	public void setNoDataLayout(int layoutId) {
		// The previous no-data view is removed from the wrapper before the replacement is
		// inflated, so only one is attached; the new one starts hidden and fills the wrapper.
		if (noData != null) {
			mRefreshableViewWrapper.removeView(noData);
			noData = null;
		}
		noData = LayoutInflater.from(context).inflate(layoutId, null, false);
		noData.setVisibility(View.GONE);
		noData.setFocusable(false);
		noData.setFocusableInTouchMode(false);
		mRefreshableViewWrapper.addView(noData, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		noDataText = (TextView) noData
				.findViewById(R.id.id_NoData_marked_words);
	}

	/**
	 * @param v
	 */
	public void setNoDataLayout(View v) {
		// The given view is used as is and must not already have a parent, since adding a child
		// that has one makes ViewGroup.addView throw.
		if (noData != null) {
			mRefreshableViewWrapper.removeView(noData);
			noData = null;
		}
		LayoutInflater.from(context);
		noData = v;
		noData.setVisibility(View.GONE);
		noData.setFocusable(false);
		noData.setFocusableInTouchMode(false);
		mRefreshableViewWrapper.addView(noData, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		noDataText = (TextView) noData
				.findViewById(R.id.id_NoData_marked_words);
	}

	/**
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter) {
		if (mListView != null) {
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (mListView != null) {
			mListView.setOnItemClickListener(listener);
		}
	}

	/**
	 * The tips are parsed as HTML, so markup is rendered. This needs the current no-data layout to
	 * contain an id_NoData_marked_words text view.
	 */
	public void setNoDataText(String tips) {
		noDataText.setText(Html.fromHtml(tips));
	}

	/**
	 * @param isEnough
	 */
	public void setHasMoreData(boolean isEnough) {
		// Only false changes anything: the footer goes to NO_MORE_DATA, which hasMoreData then
		// reports and which stops scroll loading; passing true does not reset that state here.
		if (!isEnough) {
			if (mFooterLayout != null) {
				mFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
			}
			final LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
			if (null != footerLoadingLayout) {
				footerLoadingLayout
						.setState(ILoadingLayout.State.NO_MORE_DATA);
			}
		}
	}

	/**
	 * @param l
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stored rather than set on the list, so this class keeps receiving scroll events and
		// passes them on to l from onScrollStateChanged and onScroll.
		mScrollListener = l;
	}

	@Override
	public void setCurrentPageAndTotalPages(int currentPage, int totalPages) {
		ListAdapter itemAdapter = mListView.getAdapter();
		if (itemAdapter == null) {
			throw new IllegalArgumentException("请先设置Adapter");
		}
		// Example: with one header view and 10 data items, the wrapping adapter reports 11, so
		// count becomes 10.
		int count = itemAdapter.getCount() - mListView.getHeaderViewsCount()
				- mListView.getFooterViewsCount();
		// When header or footer views are present, ListView.getAdapter returns a wrapping adapter
		// whose count includes them, so they are subtracted. A count of 0 is treated as empty and
		// shows the no-data view.
		if (count <= 0) {
			if (mFooterLayout != null) {
				mFooterLayout.setVisibility(View.GONE);
				mFooterLayout.show(false);
			}
			// The base's touch interception is switched off in the empty state and back on in the
			// non-empty one.
			setInterceptTouchEventEnabled(false);
			mListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			if (mFooterLayout != null) {
				mFooterLayout.setVisibility(View.VISIBLE);
				mFooterLayout.show(true);
			}
			setInterceptTouchEventEnabled(true);
			mListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
		super.setCurrentPageAndTotalPages(currentPage, totalPages);
		// Example: page 3 of 3 passes false and marks NO_MORE_DATA, while page 2 of 3 leaves the
		// footer state as it was.
		this.setHasMoreData(currentPage < totalPages);
		this.setLastUpdatedLabel(DateUtils.getCurrentTime() + "");
	}

	protected void registerBoradcastReceiver() {
		if (mReceiverRegistered) {
			return;
		}
		IntentFilter myIntentFilter = new IntentFilter();
		// Only broadcasts with the action "request_failure" reach mBroadcastReceiver.
		myIntentFilter.addAction("request_failure");
		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
		mReceiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerBoradcastReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		// unregisterReceiver throws for a receiver that is not registered, hence the check;
		// clearing the flag lets the next attach register again.
		if (mReceiverRegistered) {
			context.unregisterReceiver(mBroadcastReceiver);
			mReceiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("request_failure")) {
				// Only a failure while on the first page (currentPage 1 or below) reruns the
				// paging update, which with an empty adapter brings up the no-data view; failures
				// on later pages are ignored here.
				if (currentPage <= 1) {
					setCurrentPageAndTotalPages(currentPage, totalPages);
				}
			}
		}
	};

	@Override
	protected boolean isReadyForPullUp() {
		// Example: at page 2 of 5 with the last row fully shown a load may start, while at page 5
		// of 5 it never does.
		if (isLastItemVisible() && currentPage < totalPages) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	protected void startLoading() {
		super.startLoading();

		// The in-list footer, when present, is put into REFRESHING while the next page loads.
		if (mFooterLayout != null) {
			mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);

		// The footer is created once and added as a non-selectable list footer only when it has no
		// parent, so enabling again does not add it twice.
		if (scrollLoadEnabled) {
			if (mFooterLayout == null) {
				mFooterLayout = createFooterLoadingLayout(context, null);
			}
			if (mFooterLayout.getParent() == null) {
				mListView.addFooterView(mFooterLayout, null, false);
			}
		} else {
			if (null != mFooterLayout) {
				// 只需要隐藏就好
				mFooterLayout.show(false);
			}

		}
	}

	@Override
	public LoadingLayout getFooterLoadingLayout() {
		// With scroll loading on, the in-list footer replaces the base footer, so both calls in
		// setHasMoreData reach the same object.
		if (isScrollLoadEnabled()) {
			return mFooterLayout;
		}

		return super.getFooterLoadingLayout();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts only when scrolling stops or a fling begins, the footer is not in
		// NO_MORE_DATA, and isReadyForPullUp holds; the event is forwarded to the caller's
		// listener in every case.
		if (isScrollLoadEnabled() && hasMoreData()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (isReadyForPullUp()) {
					startLoading();
				}
			}
		}

		if (null != mScrollListener) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Recorded before forwarding so that isFirstItemVisible sees the latest position.
		this.firstVisibleItem = firstVisibleItem;
		if (null != mScrollListener) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context context,
			AttributeSet attrs) {
			 return new RotateLoadingLayout(context);
	}

	/**
	 * 是否有更多数据
	 */
	private boolean hasMoreData() {
		// With no footer yet, the list counts as having more data, so scroll loading is not
		// blocked before the footer exists.
		return mFooterLayout == null
				|| mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
	}

	/**
	 * 判断第一个child是否显示出来了
	 * 
	 * @return
	 */
	private boolean isFirstItemVisible() {
		final Adapter adapter = mListView.getAdapter();

		// An absent or empty adapter counts as being at the top, so pull-down refresh still works
		// on an empty list.
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			// With no children the top is taken as 0; a first child scrolled partly above the list
			// has a negative top and blocks the pull.
			int firstChild_Top = mListView.getChildCount() > 0 ? mListView
					.getChildAt(0).getTop() : 0;
		
			if (firstChild_Top >= 0 && firstVisibleItem <= 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断是否滚动到底部
	 */
	private boolean isLastItemVisible() {
		final Adapter adapter = mListView.getAdapter();

		// An absent or empty adapter counts as being scrolled to the bottom.
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {
			// When headers or footers are added, the list's adapter counts them, so the last
			// position may be the loading footer. Example: 20 rows plus a footer give
			// lastItemPosition 20, and a last visible position of 19 passes the check below.
			int lastItemPosition = adapter.getCount() - 1;
			int lastVisiblePosition = mListView.getLastVisiblePosition();

			// 这里处理了adapter.getCount()小于ListView一屏显示的数量数量时的情况
			if (lastVisiblePosition >= lastItemPosition - 1) {
				// Turns the adapter position into a child index, capped at the last child. The row
				// counts as shown only if its bottom is not below mListView.getBottom().
				final int childIndex = Math.min(lastVisiblePosition
						- mListView.getFirstVisiblePosition(),
						mListView.getChildCount() - 1);
				final View lastVisibleChild = mListView.getChildAt(childIndex);
				if (lastVisibleChild != null) {
					return lastVisibleChild.getBottom() <= mListView
							.getBottom();
				}
			}
		}

		return false;
	}

}
