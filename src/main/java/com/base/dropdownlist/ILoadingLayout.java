package com.base.dropdownlist;

/**
 * 下拉刷新头部、上拉加载底部的状态接口
 */
public interface ILoadingLayout {

	/**
	 * 状态
	 */
	enum State {
		/** 初始 */
		NONE,
		/** 复位（隐藏） */
		RESET,
		/** 拉动中，未到刷新位置 */
		PULL_TO_REFRESH,
		/** 拉过刷新位置，松开即刷新 */
		RELEASE_TO_REFRESH,
		/** 正在刷新/加载 */
		REFRESHING,
		/** 没有更多数据 */
		NO_MORE_DATA,
	}

	void setState(State state);

	State getState();

	/**
	 * 内容的高度，拉过它即可刷新
	 */
	int getContentSize();

	/**
	 * 拉动的比例，拉动距离/内容高度
	 */
	void onPull(float scale);

	void setLastUpdatedLabel(CharSequence label);
}
