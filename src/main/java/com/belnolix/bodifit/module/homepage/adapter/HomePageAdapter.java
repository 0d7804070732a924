/*
 * Shows home-page summary tiles, one per HomePageDataInfo, each with a value, an icon and a unit
 * caption. Rows use a view holder stored in the view's tag, and each row's height is one eighth of
 * the screen height.
 */
package com.belnolix.bodifit.module.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseAdapter;
import com.belnolix.bodifit.module.homepage.model.HomePageDataInfo;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.windows.UserInfoManager;

import java.util.ArrayList;

/** 主页的Adapter */
public class HomePageAdapter extends BaseAdapter{
	
	/**
	 * May be null, in which case getCount reports 0 and getItem returns null.
	 */
	private ArrayList<HomePageDataInfo> arrayLists = null;
	
	public HomePageAdapter(Context c, ArrayList<HomePageDataInfo> arrayLists) {
		super(c);
		this.arrayLists = arrayLists;
	}
	
	public ArrayList<HomePageDataInfo> getArrayLists() {
		return arrayLists;
	}

	/**
	 * Replaces the list and redraws immediately.
	 */
	public void setArrayLists(ArrayList<HomePageDataInfo> arrayLists) {
		this.arrayLists = arrayLists;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return arrayLists == null? 0: arrayLists.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayLists == null? null: arrayLists.get(position);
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
		ViewHander viewHander;
		
		// New row views are inflated and sized once, then later calls reuse them through the
		// holder stored in the tag.
		if(convertView == null) {
			viewHander = new ViewHander();
			
			convertView = View.inflate(context, R.layout.home_page_item, null);
			
			viewHander.valuer_text = (TextView)convertView.findViewById(R.id.home_page_item_valuer_text);
			viewHander.unit_text = (TextView)convertView.findViewById(R.id.home_page_item_unit_text);
			viewHander.imageview = (ImageView)convertView.findViewById(R.id.home_page_item_imageview);
			
			// The context is cast to Activity to read the screen size. A screen 1920 px tall gives
			// rows 240 px high.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int heightPixels = dm.heightPixels;
			
			convertView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, heightPixels/8));
			
			convertView.setTag(viewHander);
		}else{
			viewHander = (ViewHander)convertView.getTag();
		}
		
		HomePageDataInfo dataInfo = arrayLists.get(position);

		String targetValuerStr = GlobalFunction.getTargetValuerStr(context, dataInfo);

		viewHander.valuer_text.setText(targetValuerStr);
		viewHander.imageview.setImageResource(dataInfo.getSelectIconId());

		String unitText = "";

		Boolean isMetric = UserInfoManager.getInstance().isMetric();
		unitText += dataInfo.getUnitText();

		String modifyText = "";
		modifyText += dataInfo.getModifyText();

		// The change text is added in brackets after the unit. For users not on metric, "kg" in it
		// is replaced with the unit string from GlobalFunction.getUnitString.
		if (!TextUtils.isEmpty(modifyText)) {
			modifyText = !isMetric ? modifyText.replace("kg", GlobalFunction.getUnitString(context)) : modifyText;

			unitText += "(" + modifyText + ")";
		}

		viewHander.unit_text.setText(unitText);

		// 类型 16 使用较小字号
		if(dataInfo.getType() != 16 ){
			// The size is in scaled pixels, the unit TextView.setTextSize(float) uses.
			viewHander.valuer_text.setTextSize(26);
		}else{
			viewHander.valuer_text.setTextSize(16);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the three child views so reused rows skip findViewById.
	 */
	static class ViewHander {
		private TextView valuer_text = null;
		private TextView unit_text = null;
		private ImageView imageview = null;
	}
}
