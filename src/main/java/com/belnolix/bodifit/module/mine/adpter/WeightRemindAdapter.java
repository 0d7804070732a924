/*
 * Supplies one row per weigh reminder, showing its time in the skin colour and an on or off switch
 * icon. Tapping the switch passes the row position and its reminder to the registered
 * OnSwitchClickListener. The adapter changes no data itself; the listener, here
 * WeightRemindActivity, flips the reminder and later calls notifyDataSetChanged to redraw it.
 */
package com.belnolix.bodifit.module.mine.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.model.mine.response.SingleWeighRemind;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.ViewHoldeUtils;

import java.util.List;

public class WeightRemindAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Set only through setEntityList, which redraws at once; the list is held as given.
     */
    private List<SingleWeighRemind> mEntityList;

    private OnSwitchClickListener switchClickListener;

    public WeightRemindAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntityList == null ? null : mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; recycled rows are rebound in full below, so nothing from a
        // previous item remains.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_weight_remind_item_layout, null);
        }

        TextView itemTime = (TextView) ViewHoldeUtils.get(convertView, R.id.mine_weight_remind_item_time);
        ImageView swtichBtn = (ImageView) ViewHoldeUtils.get(convertView, R.id.mine_weight_remind_item_swtich_btn);
        // getView is called only for positions below getCount, so the list is non-null here.
        final SingleWeighRemind itemEntity = mEntityList.get(position);

        // 设置皮肤颜色
        itemTime.setTextColor(GlobalFunction.getAppSkinColorInt());

        itemTime.setText(itemEntity.getWeightTime());
        // The icon follows the current open flag, so a flipped reminder shows its new state only
        // after the next redraw.
        if (itemEntity.isOpen()){
            swtichBtn.setImageResource(R.mipmap.icon75_1080);
        }else {
            swtichBtn.setImageResource(R.mipmap.icon76_1080);
        }
        // A fresh listener on each bind captures this position and entity, so a recycled row
        // reports the reminder it now shows.
        swtichBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, switch taps do nothing.
                if (switchClickListener != null){
                    switchClickListener.onSwitch(position, itemEntity);
                }
            }
        });


        return convertView;
    }

    public List<SingleWeighRemind> getEntityList() {
        return mEntityList;
    }

    public void setEntityList(List<SingleWeighRemind> entityList) {
        this.mEntityList = entityList;
        notifyDataSetChanged();
    }

    public OnSwitchClickListener getSwitchClickListener() {
        return switchClickListener;
    }

    public void setSwitchClickListener(OnSwitchClickListener switchClickListener) {
        this.switchClickListener = switchClickListener;
    }

    /**
     * Receives the tapped row's position and its reminder object, which is the same object the
     * caller's list holds.
     */
    public interface OnSwitchClickListener{
        void onSwitch(int position, SingleWeighRemind singleWeighRemind);
    }
}
