/*
 * Builder gathers a layout id, lists of view ids and listeners, and create() builds the dialog
 * from them. It inflates the layout, resolves each data id to a TextView (or null), and gives
 * every listed click child the dialog's single childClickListener. That listener first passes the
 * data views' texts, in id order, to the input listener, and then passes the click on. The
 * constructor is private, so Builder is the only way to get an instance.
 */
package com.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 由布局决定内容的对话框。
 * 点击 setLayoutClickChildIDs 给出的子视图时，先把 setLayoutDataViewIDs 给出的各输入框的文字
 * 交给 OnInputDataListener，再把点击交给 setOnClickListener 给出的监听。
 */
public class ShowInfomationDialog extends Dialog {

	/**
	 * 输入完成（点击了子视图）时回调，数组顺序与 setLayoutDataViewIDs 的id顺序相同
	 */
	public interface OnInputDataListener {
		void onDataInputCompleted(String[] edittext);
	}

	/**
	 * Starts as an empty array, so collectInputData and getEditTexts work when no data ids are
	 * given.
	 */
	private TextView[] dataViews = new TextView[0];

	private OnInputDataListener onInputDataListener;

	private View.OnClickListener onClickListener;

	private ShowInfomationDialog(Context context, int style) {
		super(context, style);
	}

	/**
	 * 第一个输入框，没有时为null
	 */
	public EditText getEditTexts() {
		for (TextView view : dataViews) {
			if (view instanceof EditText) {
				return (EditText) view;
			}
		}
		return null;
	}

	private String[] collectInputData() {
		String[] data = new String[dataViews.length];
		for (int i = 0; i < dataViews.length; i++) {
			// A slot whose id was not found, or was not a TextView, gives "", so the array always
			// has one entry per configured id.
			data[i] = dataViews[i] == null ? "" : dataViews[i].getText().toString();
		}
		return data;
	}

	private final View.OnClickListener childClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The input callback is skipped when no data views are configured; the outer click
			// listener still runs.
			if (onInputDataListener != null && dataViews.length > 0) {
				onInputDataListener.onDataInputCompleted(collectInputData());
			}
			if (onClickListener != null) {
				onClickListener.onClick(v);
			}
		}
	};

	public static class Builder {

		private final Context context;

		private final int style;

		/**
		 * Must be set before create(), which inflates this id.
		 */
		private int layoutId;

		private View.OnClickListener onClickListener;

		private int[] clickChildIds;

		private int[] dataViewIds;

		private OnInputDataListener onInputDataListener;

		public Builder(Context context, int style) {
			this.context = context;
			this.style = style;
		}

		public Builder setLayoutID(int layoutId) {
			this.layoutId = layoutId;
			return this;
		}

		public Builder setOnClickListener(View.OnClickListener listener) {
			this.onClickListener = listener;
			return this;
		}

		public Builder setLayoutClickChildIDs(int[] ids) {
			this.clickChildIds = ids;
			return this;
		}

		public Builder setLayoutDataViewIDs(int[] ids, OnInputDataListener listener) {
			this.dataViewIds = ids;
			this.onInputDataListener = listener;
			return this;
		}

		public ShowInfomationDialog create() {
			ShowInfomationDialog dialog = new ShowInfomationDialog(context, style);
			// With a null parent, the layout_ attributes on the layout's root are not applied when
			// it is inflated.
			View content = LayoutInflater.from(context).inflate(layoutId, null, false);
			dialog.setContentView(content);
			dialog.onClickListener = onClickListener;
			dialog.onInputDataListener = onInputDataListener;
			if (dataViewIds != null) {
				dialog.dataViews = new TextView[dataViewIds.length];
				for (int i = 0; i < dataViewIds.length; i++) {
					View view = content.findViewById(dataViewIds[i]);
					// Any view that is not a TextView, including a missing id, is stored as null.
					dialog.dataViews[i] = view instanceof TextView ? (TextView) view : null;
				}
			}
			if (clickChildIds != null) {
				for (int id : clickChildIds) {
					View child = content.findViewById(id);
					// Ids not found in the layout are skipped without an error.
					if (child != null) {
						child.setOnClickListener(dialog.childClickListener);
					}
				}
			}
			return dialog;
		}
	}
}
