/*
 * Base list adapter that keeps the Context for subclasses and reports each row's position as its
 * id; emptyData does nothing unless a subclass overrides it.
 */
package com.belnolix.bodifit.baseclass;

import android.content.Context;

/**
 * 基础Adapter，保存上下文，子类用 context 加载布局
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {

	protected Context context;

	public BaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 默认以位置作为id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 清空数据，子类持有数据时重写
	 */
	public void emptyData() {
	}
}
