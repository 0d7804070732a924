/*
 * Stacks a header, a weighted wrapper around the refreshable view, and a footer vertically, and
 * hides the header and footer with negative padding. A drag moves the whole layout's scrollY by
 * the finger distance divided by 2.5: negative values reveal the header, positive values reveal
 * the footer. onInterceptTouchEvent decides when to take over a drag, and onTouchEvent then moves
 * the layout. On release, a layout in RELEASE_TO_REFRESH starts a refresh or load and calls the
 * listener. setCurrentPageAndTotalPages ends the refresh or load and animates back to 0. Both
 * touch methods share mLastMotionY and mIsHandledTouchEvent.
 */
package com.base.dropdownlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.dropdownlist.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的基类。
 * 纵向排列：头部（下拉刷新）、包着可刷新视图的 mRefreshableViewWrapper、底部（上拉加载）。
 * 头部和底部平时以负的内边距藏在可见区之外，拉动时整个布局滚动把它们露出来。
 * 滚动到底自动加载（scroll load）的底部 mFooterLayout 由子类放进自己的列表里。
 *
 * @param <T> 可刷新的视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新、加载的回调
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉或滚动到底加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离之比的倒数，手指移动2.5像素布局移动1像素 */
	private static final float OFFSET_RADIO = 2.5f;

	/**
	 * Duration in milliseconds of each animated scroll.
	 */
	private static final long SCROLL_DURATION = 150;

	/** 可刷新视图的容器，子类可往里加其他视图（如无数据提示） */
	protected FrameLayout mRefreshableViewWrapper;

	/** 滚动到底加载时用的底部，由子类创建并放进列表 */
	protected LoadingLayout mFooterLayout;

	/** 当前页、总页数 */
	protected int currentPage = 0;

	protected int totalPages = 0;

	private LoadingLayout mHeaderLayout;

	private LoadingLayout mFooterLoadingLayout;

	private OnRefreshListener<T> mRefreshListener;


	private boolean mPullLoadEnabled = false;

	private boolean mScrollLoadEnabled = false;

	private boolean mInterceptEventEnabled = true;

	/**
	 * Set once the current drag belongs to this layout; every later event in the gesture is then
	 * intercepted until UP or CANCEL.
	 */
	private boolean mIsHandledTouchEvent = false;

	/**
	 * Pull distance beyond which release triggers; set from getContentSize in
	 * refreshLoadingViewsSize.
	 */
	private int mHeaderHeight = 0;

	private int mFooterHeight = 0;

	private int mTouchSlop;

	private float mLastMotionY = -1;

	private float mDownMotionY = -1;

	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = createHeaderLoadingLayout(context, attrs);
		mFooterLoadingLayout = createFooterLoadingLayout(context, attrs);
		// createRefreshableView runs from this constructor, before subclass field initializers
		// have run.
		T refreshableView = createRefreshableView(context, attrs);

		// Header and footer must be added first, because addRefreshableView inserts the wrapper at
		// index 1, right after the header.
		addHeaderAndFooter(context);
		addRefreshableView(context, refreshableView);
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新视图的内容是否已在最顶端（可以下拉）
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 可刷新视图的内容是否已在最底端（可以上拉）
	 */
	protected abstract boolean isReadyForPullUp();

	/**
	 * 把可刷新视图放进容器，容器放在头部和底部之间
	 */
	protected void addRefreshableView(Context context, T refreshableView) {
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 头部之后、底部之前；高度取头部和底部之外的全部
		addView(mRefreshableViewWrapper, mHeaderLayout != null ? 1 : 0, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	private void addHeaderAndFooter(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A child already in this layout is removed first, because adding a view that already has
		// a parent throws.
		if (mHeaderLayout != null) {
			if (this == mHeaderLayout.getParent()) {
				removeView(mHeaderLayout);
			}
			addView(mHeaderLayout, 0, params);
		}
		if (mFooterLoadingLayout != null) {
			if (this == mFooterLoadingLayout.getParent()) {
				removeView(mFooterLoadingLayout);
			}
			// Index -1 appends, so the footer ends up last.
			addView(mFooterLoadingLayout, -1, params);
		}
	}

	/**
	 * 创建下拉刷新的头部
	 */
	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new RotateLoadingLayout(context);
	}

	/**
	 * 创建加载更多的底部
	 */
	public LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new LoadingLayout(context);
	}

	/**
	 * 加载更多的底部；子类可返回自己放在列表中的底部
	 */
	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLoadingLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	private boolean isPullRefreshEnabled() {
		// There is no setter: pull-down refresh is on exactly when a header was created.
		return mHeaderLayout != null;
	}

	/**
	 * 是否可以上拉加载
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	private boolean isPullLoadEnabled() {
		return mPullLoadEnabled && mFooterLoadingLayout != null;
	}

	/**
	 * 是否滚动到底自动加载
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * 是否拦截触摸事件做下拉、上拉
	 */
	public void setInterceptTouchEventEnabled(boolean enabled) {
		mInterceptEventEnabled = enabled;
	}

	/**
	 * 新一页数据到达：记下页码，结束正在进行的刷新或加载。
	 * 回到第一页时底部从"没有更多数据"复位。
	 */
	public void setCurrentPageAndTotalPages(int currentPage, int totalPages) {
		this.currentPage = currentPage;
		this.totalPages = totalPages;
		// Page 0 or 1 means a fresh list, so a footer left at NO_MORE_DATA goes back to RESET;
		// either footer may be null.
		if (currentPage <= 1) {
			resetNoMoreData(mFooterLayout);
			resetNoMoreData(getFooterLoadingLayout());
		}
		// Both checks read the layouts' REFRESHING state, so calling this when nothing is in
		// progress only stores the page numbers.
		if (isPullRefreshing()) {
			onPullDownRefreshComplete();
		}
		if (isPullLoading()) {
			onPullUpRefreshComplete();
		}
	}

	private void resetNoMoreData(LoadingLayout layout) {
		if (layout != null && layout.getState() == State.NO_MORE_DATA) {
			layout.setState(State.RESET);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		if (mHeaderLayout != null) {
			mHeaderLayout.setLastUpdatedLabel(label);
		}
		if (mFooterLoadingLayout != null) {
			mFooterLoadingLayout.setLastUpdatedLabel(label);
		}
	}

	private boolean isPullRefreshing() {
		return mHeaderLayout != null && mHeaderLayout.getState() == State.REFRESHING;
	}

	private boolean isPullLoading() {
		LoadingLayout footer = getFooterLoadingLayout();
		return footer != null && footer.getState() == State.REFRESHING;
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	private void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			mHeaderLayout.setState(State.RESET);
			smoothScrollTo(0);
		}
	}

	/**
	 * 加载结束，底部复位（"没有更多数据"保持不变），收起上拉露出的底部
	 */
	public void onPullUpRefreshComplete() {
		LoadingLayout footer = getFooterLoadingLayout();
		// NO_MORE_DATA is kept so the footer keeps showing that no more data exists.
		if (footer != null && footer.getState() != State.NO_MORE_DATA) {
			footer.setState(State.RESET);
		}
		// A positive scroll means the pulled footer is still showing, so it is animated away.
		if (getScrollY() > 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 开始加载下一页
	 */
	protected void startLoading() {
		// The footer's REFRESHING state acts as the lock that stops a second load from starting
		// while one runs.
		if (isPullLoading()) {
			return;
		}
		LoadingLayout footer = getFooterLoadingLayout();
		if (footer != null) {
			footer.setState(State.REFRESHING);
		}
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * 开始下拉刷新
	 */
	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Heights are only known after measuring, so the thresholds and hiding padding are
		// recomputed whenever the size changes.
		refreshLoadingViewsSize();
	}

	private void refreshLoadingViewsSize() {
		mHeaderHeight = mHeaderLayout != null ? mHeaderLayout.getContentSize() : 0;
		mFooterHeight = mFooterLoadingLayout != null ? mFooterLoadingLayout.getContentSize() : 0;
		// The measured height becomes the negative padding: a header measured at 150px gets a top
		// padding of -150, which puts it just above the visible area.
		int headerPadding = mHeaderLayout != null ? mHeaderLayout.getMeasuredHeight() : 0;
		int footerPadding = mFooterLoadingLayout != null ? mFooterLoadingLayout.getMeasuredHeight() : 0;
		if (headerPadding <= 0) {
			headerPadding = mHeaderHeight;
		}
		// The footer falls back only when its measured height is below 0, so a footer measured at
		// 0 keeps zero padding.
		if (footerPadding < 0) {
			footerPadding = mFooterHeight;
		}
		setPadding(getPaddingLeft(), -headerPadding, getPaddingRight(), -footerPadding);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mInterceptEventEnabled) {
			return false;
		}
		if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
			return false;
		}
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = event.getY();
				mDownMotionY = mLastMotionY;
				mIsHandledTouchEvent = false;
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = event.getY() - mLastMotionY;
				// mLastMotionY is updated only after the slop is passed, so small moves add up.
				// With a slop of 16, moves of 10 and then 10 give a delta of 20 on the second
				// move. During a refresh or load, any move counts.
				if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
					mLastMotionY = event.getY();
					// When the content is at both the top and the bottom, the header branch wins.
					if (isPullRefreshEnabled() && isReadyForPullDown()) {
						// 已拉出头部，或在顶端向下拉
						mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
					} else if (isPullLoadEnabled() && isReadyForPullUp()) {
						// The footer is taken over if it is already showing or the finger moves up
						// by more than half a pixel.
						mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY < -0.5f);
					}
				}
				break;
			default:
				break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = event.getY();
				mDownMotionY = mLastMotionY;
				mIsHandledTouchEvent = false;
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = event.getY() - mLastMotionY;
				mLastMotionY = event.getY();
				if (isPullRefreshEnabled() && isReadyForPullDown()) {
					// Finger travel is divided by 2.5: a 50px move scrolls 20px.
					pullHeaderLayout(deltaY / OFFSET_RADIO);
					handled = true;
				} else if (isPullLoadEnabled() && isReadyForPullUp()) {
					pullFooterLayout(deltaY / OFFSET_RADIO);
					handled = true;
				} else {
					// If the content is at neither end, the gesture is dropped, so release
					// handling does nothing.
					mIsHandledTouchEvent = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsHandledTouchEvent) {
					mIsHandledTouchEvent = false;
					if (getScrollY() < 0) {
						// 头部露出：拉过刷新位置则刷新
						if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
							startRefreshing();
							handled = true;
						}
						// This runs whether or not a refresh started: it parks the header fully
						// open during a refresh, and otherwise resets it.
						resetHeaderLayout();
					} else if (getScrollY() > 0) {
						// The footer is released only when pull-load is enabled and the footer was
						// pulled past its height.
						if (isPullLoadEnabled() && mFooterLoadingLayout.getState() == State.RELEASE_TO_REFRESH) {
							startLoading();
							handled = true;
						}
						resetFooterLayout();
					}
				}
				break;
			default:
				break;
		}
		return handled;
	}

	/**
	 * 头部随手指下拉，delta为正时向下
	 */
	private void pullHeaderLayout(float delta) {
		int oldScrollY = getScrollY();
		// An upward move that would cross past 0 stops at 0 instead of revealing the footer. For
		// example, with scrollY -10 and delta -15, -10 + 15 = 5 ≥ 0, so the scroll goes to 0.
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			setScrollTo(0);
			return;
		}
		// The delta is negated: a downward finger move (positive) makes scrollY more negative,
		// revealing more header.
		setScrollBy(-delta);
		int scrollY = Math.abs(getScrollY());
		if (mHeaderHeight > 0) {
			mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
		}
		if (isPullRefreshEnabled() && !isPullRefreshing()) {
			// With a 150px header, a scroll of 160 gives RELEASE_TO_REFRESH and 140 gives
			// PULL_TO_REFRESH. The state is left alone during a refresh.
			mHeaderLayout.setState(scrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	/**
	 * 底部随手指上拉，delta为负时向上
	 */
	private void pullFooterLayout(float delta) {
		int oldScrollY = getScrollY();
		if (delta > 0 && (oldScrollY - delta) <= 0) {
			setScrollTo(0);
			return;
		}
		setScrollBy(-delta);
		int scrollY = Math.abs(getScrollY());
		if (mFooterHeight > 0) {
			mFooterLoadingLayout.onPull(scrollY / (float) mFooterHeight);
		}
		State state = mFooterLoadingLayout.getState();
		// A footer in NO_MORE_DATA never reaches RELEASE_TO_REFRESH, so pulling it cannot start a
		// load.
		if (isPullLoadEnabled() && state != State.REFRESHING && state != State.NO_MORE_DATA) {
			mFooterLoadingLayout.setState(scrollY > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	private void resetHeaderLayout() {
		if (isPullRefreshing()) {
			// 刷新中停在露出整个头部的位置
			smoothScrollTo(-mHeaderHeight);
		} else {
			mHeaderLayout.setState(State.RESET);
			smoothScrollTo(0);
		}
	}

	private void resetFooterLayout() {
		if (isPullLoading()) {
			// During a load the scroll stays at +mFooterHeight, keeping the whole footer visible.
			smoothScrollTo(mFooterHeight);
		} else {
			if (mFooterLoadingLayout.getState() != State.NO_MORE_DATA) {
				mFooterLoadingLayout.setState(State.RESET);
			}
			smoothScrollTo(0);
		}
	}

	private void setScrollTo(int y) {
		scrollTo(0, y);
	}

	private void setScrollBy(float y) {
		// Truncated to int: a 2px finger move gives 0.8, which scrolls nothing.
		scrollBy(0, (int) y);
	}

	private void smoothScrollTo(int newScrollY) {
		if (mScrollAnimator != null) {
			// Cancelling the running animation keeps two animators from fighting over scrollY.
			mScrollAnimator.cancel();
		}
		int oldScrollY = getScrollY();
		// The earlier animation is already cancelled at this point, so an equal target just leaves
		// the layout where it is.
		if (oldScrollY == newScrollY) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(oldScrollY, newScrollY);
		mScrollAnimator.setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setScrollTo((Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling on detach stops the animator from scrolling a view that has left the window.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
