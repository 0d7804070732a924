/*
 * Backs a list view of weight messages, with one row per message. Each row shows that message's
 * weight converted to the current unit, plus a selection icon that is visible only when the
 * message is marked selected. setEntityList supplies the messages and triggers a redraw. getView
 * reuses a recycled row when one is offered and finds its children through ViewHoldeUtils.
 */
package com.belnolix.bodifit.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.ViewHoldeUtils;

import java.util.List;

/**
 * Adapter for weight messages: each row shows the weight in the current unit and its selection marker.
 */
public class UnkownWeightAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Null until setEntityList is called; getCount then reports zero rows.
     */
    private List<SingleWeightMessage> mEntityList;
    public UnkownWeightAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set, instead of failing.
        return mEntityList == null ? null : mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when there is no recycled view to reuse.
        if (convertView == null)
            view = LayoutInflater.from(mContext).inflate(R.layout.home_distribute_weight_list_item_layout, null);
        TextView textView = (TextView) ViewHoldeUtils.get(view, R.id.home_distribute_weight_item_layout_name);
        ImageView icon = (ImageView) ViewHoldeUtils.get(view, R.id.home_distribute_weight_item_layout_icon);
        ImageView selectIcon = (ImageView) ViewHoldeUtils.get(view, R.id.home_distribute_weight_select_icon);
        SingleWeightMessage message = mEntityList.get(position);
        /**按当前单位换算后的重量*/
        textView.setText(GlobalFunction.getUnitValueConversionString(message.getWeight()));
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same
        // whether or not the message is selected.
        int visibility = message.isSeleted() ? View.VISIBLE : View.INVISIBLE;
        selectIcon.setVisibility(visibility);
        return view;
    }

    public List<SingleWeightMessage> getEntityList() {
        return mEntityList;
    }

    /**
     * Stores the list reference and redraws the rows; changes to the same list need another call
     * or notifyDataSetChanged to show.
     */
    public void setEntityList(List<SingleWeightMessage> mEntityList) {
        this.mEntityList = mEntityList;
        notifyDataSetChanged();
    }
}
