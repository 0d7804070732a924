/*
 * Backs a list of weight records where the user can tick entries. The caller supplies the record
 * list through setDataArrayLists and keeps sharing it, because removals edit that same list in
 * place. Ticked records live in a separate list owned by the adapter. Records are matched by
 * getId() everywhere, so selection and removal work by id rather than by object identity. Each
 * row's tick icon gets the caller's click listener, and every change to either list calls
 * notifyDataSetChanged so getView redraws the ticks from the selection list.
 */
package com.belnolix.bodifit.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseAdapter;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;
import com.belnolix.bodifit.utils.GlobalFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新配比、分配数据适配器
 * */
public class AllocatingDataAdapter extends BaseAdapter {

	private List<SingleWeightMessage> dataArrayLists = null;
	/**
	 * Created in the constructor and never reassigned, so it is non-null for the adapter's
	 * lifetime.
	 */
	private List<SingleWeightMessage> selectDataArrayLists = null;
	private View.OnClickListener onClickListener = null;
	
	public AllocatingDataAdapter(Context context, View.OnClickListener onClickListener) {
		super(context);
		this.selectDataArrayLists = new ArrayList<SingleWeightMessage>();
		this.onClickListener = onClickListener;
	}
	
	/**
	 * 设置数据
	 * */
	public void setDataArrayLists(List<SingleWeightMessage> dataArrayLists) {
		this.dataArrayLists = dataArrayLists;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live selection list, not a copy, so changes made by callers show on screen only
	 * after the next notifyDataSetChanged.
	 */
	public List<SingleWeightMessage> getSelectDataArrayLists() {
		return selectDataArrayLists;
	}
	
	/**
	 * 从列表中移除某项数据
	 * */
	public void removeArrayListItem(SingleWeightMessage weightModel) {
		if(dataArrayLists != null) {
			// Only the first record with a matching id is removed, and the loop breaks right after
			// the remove so the for-each iterator is not advanced over the modified list. A ticked
			// entry with the same id stays in the selection list.
			for (SingleWeightMessage model : dataArrayLists) {
				if(model.getId() == weightModel.getId()) {
					dataArrayLists.remove(model);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	/**
	 * 从列表中移除多项数据，并清空勾选项
	 * */
	public void removeArrayListItem(List<SingleWeightMessage> modelList) {
		if(dataArrayLists != null) {
			// For each record to drop, the data list is scanned and the first id match is removed;
			// ids that are not found are skipped. With data ids [1,2,3] and modelList ids [2,5],
			// only id 2 is removed.
			for (SingleWeightMessage weightModel : modelList) {
				for (SingleWeightMessage model : dataArrayLists) {
					if(model.getId() == weightModel.getId()) {
						dataArrayLists.remove(model);
						break;
					}
				}
			}
			notifyDataSetChanged();
			// The whole selection is cleared, not just the removed ids, and only when a data list
			// has been set.
			selectDataArrayLists.clear();
		}
	}
	
	/**
	 * 添加勾选项数据
	 * */
	public void addSelectData(SingleWeightMessage singleWeightMessage) {
		if(selectDataArrayLists != null) {
			// A record whose id is already ticked is ignored, so the selection holds each id at
			// most once and no redraw happens.
			int position = getSelectDataExist(singleWeightMessage);
			if(position == -1) {
				selectDataArrayLists.add(singleWeightMessage);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 移除勾选项数据
	 * */
	public void removeSelectData(SingleWeightMessage singleWeightMessage) {
		// Removes the entry at the index found by id, so the argument need not be the same object
		// that was added.
		int position = getSelectDataExist(singleWeightMessage);
		if(selectDataArrayLists != null && position != -1) {
			selectDataArrayLists.remove(position);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Linear scan of the selection by id that returns the index of the first match, or -1 when
	 * nothing matches. For selection ids [7,4] and a record with id 4 it returns 1.
	 */
	public int getSelectDataExist(SingleWeightMessage weightModel) {
		if(selectDataArrayLists == null) {
			return -1;
		}
		
		int i = 0;
		for (SingleWeightMessage singleModel : selectDataArrayLists) {
			if(singleModel.getId() == weightModel.getId()) {
				return i;
			}
			i++;
		}
		
		return -1;
	}
	
	@Override
	public int getCount() {
		// With no data list the count is 0, so the list view asks for no rows and getView can read
		// dataArrayLists without a null check.
		return dataArrayLists == null ? 0 : dataArrayLists.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArrayLists == null ? null : dataArrayLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public void emptyData() {
		super.emptyData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.allocating_data_item, null);
			
			viewHolder.textView = (TextView) convertView.findViewById(R.id.allocating_data_item_textview);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.allocating_data_item_imageview);
			viewHolder.select_imageview = (ImageView) convertView.findViewById(R.id.allocating_data_item_select_imageview);
			viewHolder.lineView = convertView.findViewById(R.id.allocating_data_item_line);
			// The listener is attached only when the row view is created; recycled rows keep it,
			// and only the tag below is refreshed.
			viewHolder.select_imageview.setOnClickListener(onClickListener);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		SingleWeightMessage weightModel = dataArrayLists.get(position);
		if(weightModel != null) {
			/**按当前单位换算后的重量*/
			viewHolder.textView.setText(GlobalFunction.getUnitValueConversionString(weightModel.getWeight()));
		}
		
		// The tag is set again on every bind because row views are recycled, so a click on the
		// tick icon carries the record that the row now shows.
		viewHolder.select_imageview.setTag(weightModel);
		
		// Skin colour and icons are set on each bind, so reused rows follow the current skin.
		viewHolder.textView.setTextColor(GlobalFunction.getAppSkinColorInt());
		viewHolder.imageView.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
		viewHolder.lineView.setBackgroundColor(GlobalFunction.getAppSkinColorInt());
		// The tick state comes from the selection list by id. For example, after addSelectData for
		// id 4, the row holding id 4 shows the new_icon19 image.
		if(getSelectDataExist(weightModel) != -1) {
			viewHolder.select_imageview.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon19"));
		} else {
			viewHolder.select_imageview.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon20"));
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView textView = null;
		private ImageView imageView = null;
		private ImageView select_imageview = null;
		private View lineView = null;
	}
}
