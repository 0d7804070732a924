/*
 * A pull-to-refresh header built on LoadingLayout: its hooks add a drawn arrow to the indicator
 * row and a gray last-update label to the text column. While the user pulls, onPull turns the
 * arrow in step with the pull scale. onStateChanged then sets the arrow for each state, hiding it
 * while refreshing or when there is no more data, and getHintText gives the hint text for each
 * state. The arrow is a small custom view that draws itself with a Path.
 */
package com.base.dropdownlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头部：箭头随拉动旋转，拉过刷新位置时朝上；刷新时换成转圈；下方显示上次更新时间。
 */
public class RotateLoadingLayout extends LoadingLayout {

	private ArrowView mArrowView;

	private TextView mTimeView;

	public RotateLoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected void addIndicatorViews(Context context, LinearLayout container) {
		mArrowView = new ArrowView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
		params.rightMargin = dp(8);
		container.addView(mArrowView, params);
	}

	@Override
	protected void addLabelViews(Context context, LinearLayout column) {
		mTimeView = new TextView(context);
		mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeView.setTextColor(Color.GRAY);
		mTimeView.setVisibility(View.GONE);
		column.addView(mTimeView);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// An empty or null label hides the time view; the prefixed text is set in both cases, and
		// a later non-empty label replaces it and shows the view.
		mTimeView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		mTimeView.setText("最后更新：" + label);
	}

	@Override
	public void onPull(float scale) {
		// 拉到刷新位置（scale为1）时箭头转到朝上
		float angle = Math.min(1f, Math.max(0f, scale)) * 180f;
		// The scale is clamped to 0..1 before it becomes an angle: 0.5 gives 90 degrees, any pull
		// past the refresh point holds at 180, and a negative scale stays at 0.
		mArrowView.setRotation(angle);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		super.onStateChanged(curState, oldState);
		// Handles a state change that arrives before addIndicatorViews has created the arrow.
		if (mArrowView == null) {
			return;
		}
		switch (curState) {
			case REFRESHING:
			case NO_MORE_DATA:
				mArrowView.setVisibility(View.GONE);
				break;
			case RELEASE_TO_REFRESH:
				mArrowView.setVisibility(View.VISIBLE);
				// Sets 180 directly, so the arrow points up whatever angle the last onPull left it
				// at.
				mArrowView.setRotation(180f);
				break;
			default:
				mArrowView.setVisibility(View.VISIBLE);
				// Every other state resets the arrow to point down.
				mArrowView.setRotation(0f);
				break;
		}
	}

	@Override
	protected CharSequence getHintText(State state) {
		switch (state) {
			case RELEASE_TO_REFRESH:
				return "松开立即刷新";
			case REFRESHING:
				return "正在刷新...";
			case NO_MORE_DATA:
				return "没有更多数据了";
			default:
				return "下拉刷新";
		}
	}

	/**
	 * 向下的箭头
	 */
	private static class ArrowView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		private final Path path = new Path();

		ArrowView(Context context) {
			super(context);
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth();
			float h = getHeight();
			// The stroke is a tenth of the view width, but never thinner than 2 px.
			paint.setStrokeWidth(Math.max(2f, w / 10f));
			path.reset();
			// The shaft runs from 10% to 90% of the height, and the two arms meet its lower tip,
			// so at rotation 0 the arrow points down and at 180 it points up, turning about the
			// view's centre.
			path.moveTo(w / 2f, h * 0.1f);
			path.lineTo(w / 2f, h * 0.9f);
			path.moveTo(w * 0.2f, h * 0.6f);
			path.lineTo(w / 2f, h * 0.9f);
			path.lineTo(w * 0.8f, h * 0.6f);
			canvas.drawPath(path, paint);
		}
	}
}
