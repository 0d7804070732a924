/*
 * Builds a centered horizontal row inside a frame: any indicator views a subclass adds, then a
 * small spinner, then a column with the hint text and any labels a subclass adds. setState records
 * the previous state and calls onStateChanged, which shows the spinner only while REFRESHING and
 * sets the hint for the new state. The two add hooks run inside this constructor, before a
 * subclass's own field initializers have run.
 */
package com.base.dropdownlist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载布局：一个转圈和一行提示文字。直接使用时作为上拉加载的底部。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/** 内容容器，show(false) 时隐藏它，本布局高度随之为0 */
	protected LinearLayout mContainer;

	protected ProgressBar mProgressBar;

	protected TextView mHintView;

	/**
	 * Starting at NONE makes the constructor's setState(RESET) count as a change, so the first
	 * hint text and spinner visibility get applied.
	 */
	private State mCurState = State.NONE;

	private State mPreState = State.NONE;

	public LoadingLayout(Context context) {
		super(context);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER);
		int padding = dp(10);
		mContainer.setPadding(padding, padding, padding, padding);
		mContainer.setMinimumHeight(dp(50));
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Indicator views are added before the spinner, so they sit to its left in the horizontal
		// row.
		addIndicatorViews(context, mContainer);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(dp(20), dp(20));
		pbParams.rightMargin = dp(8);
		mContainer.addView(mProgressBar, pbParams);

		LinearLayout textColumn = new LinearLayout(context);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		textColumn.setGravity(Gravity.CENTER_HORIZONTAL);
		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(Color.GRAY);
		textColumn.addView(mHintView);
		addLabelViews(context, textColumn);
		mContainer.addView(textColumn);

		setState(State.RESET);
	}

	/**
	 * 子类在转圈前加入指示视图
	 */
	protected void addIndicatorViews(Context context, LinearLayout container) {
	}

	/**
	 * 子类在提示文字下加入其他文字
	 */
	protected void addLabelViews(Context context, LinearLayout column) {
	}

	protected int dp(float value) {
		// The pixel value is truncated: 10dp at density 2.75 gives 27.5, which becomes 27.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 显示或隐藏内容
	 */
	public void show(boolean show) {
		mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setState(State state) {
		// Setting the same state again does nothing, so mPreState always holds the last state that
		// differed from the current one.
		if (mCurState != state) {
			mPreState = mCurState;
			mCurState = state;
			onStateChanged(state, mPreState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	protected State getPreState() {
		return mPreState;
	}

	@Override
	public int getContentSize() {
		// Before the first layout the height is 0, so this falls back to the measured height and
		// then to 50dp.
		int height = mContainer.getHeight();
		if (height <= 0) {
			height = mContainer.getMeasuredHeight();
		}
		if (height <= 0) {
			height = dp(50);
		}
		return height;
	}

	@Override
	public void onPull(float scale) {
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	protected void onStateChanged(State curState, State oldState) {
		mProgressBar.setVisibility(curState == State.REFRESHING ? View.VISIBLE : View.GONE);
		mHintView.setText(getHintText(curState));
	}

	/**
	 * 各状态的提示文字
	 */
	protected CharSequence getHintText(State state) {
		// NONE, RESET and PULL_TO_REFRESH all fall to the default text.
		switch (state) {
			case RELEASE_TO_REFRESH:
				return "松开加载更多";
			case REFRESHING:
				return "正在加载...";
			case NO_MORE_DATA:
				return "没有更多数据了";
			default:
				return "上拉加载更多";
		}
	}
}
