/*
 * Shows scanned Bluetooth scales as list rows, each with a label and an icon for its bind state.
 * The caller hands in the device list through setDevicesList. Clicking a row stores that device in
 * mCurrentDevice, notifies the listener, and marks the device BINDING. A later call to
 * updateBindState with BINDED or UNBIND changes that same stored device and redraws the list.
 */
package com.belnolix.bodifit.module.hardware.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.hardware.entity.BleDevice;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.ViewHoldeUtils;

import java.util.List;

public class BleDevicesAdapter extends BaseAdapter {

    private List<BleDevice> mDevicesList;
    private  OnItemClickListner itemClickListner;
    /**
     * Returned by areAllItemsEnabled. It starts true and changes only through setItemEnble.
     */
    private boolean isClickItem = true;
    private Context mContext;
    /**
     * The last device clicked while a listener was set, and the only device that updateBindState
     * changes.
     */
    private BleDevice mCurrentDevice;

    public BleDevicesAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemEnble(boolean isClick){
        isClickItem = isClick;
    }
    public List<BleDevice> getDevicesList() {
        return mDevicesList;
    }

    public void setDevicesList(List<BleDevice> devicesList) {
        // The list is kept by reference, so later changes the caller makes to it appear on the
        // next redraw.
        this.mDevicesList = devicesList;
        // Any exception thrown by notifyDataSetChanged is caught and ignored here.
        try{
            notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows before the first setDevicesList
        // call.
        return mDevicesList == null ? 0 : mDevicesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevicesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return isClickItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // A new row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hardware_ble_device_item_layout, null);
        }
        RelativeLayout itemLayout = (RelativeLayout) ViewHoldeUtils.get(convertView, R.id.hardware_ble_device_itme_layout);
        TextView deviceNameTv = (TextView) ViewHoldeUtils.get(convertView, R.id.hardware_ble_device_name);
        ImageView iconBindIng =  ViewHoldeUtils.get(convertView,R.id.hardware_ble_device_binding_icon);
        ImageView iconBinded =  ViewHoldeUtils.get(convertView,R.id.hardware_ble_device_binded_icon);
        // Both icons and all visibilities are reset on every call, because a recycled row still
        // holds the previous device's state.
        iconBinded.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon06"));
        iconBindIng.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("loading_anim_images"));
        BleDevice device = mDevicesList.get(position);

        // For nickname "Scale" and id "123" the label is "Scale-123". If the BluetoothDevice is
        // null or the nickname is empty, the label is "-123".
        deviceNameTv.setText((device.getDevice() == null ||TextUtils.isEmpty(device.getDevNickName())? "":device.getDevNickName())+ "-"+device.getDeviceId());


        //根据绑定状态显示不同动画
        switch (device.getBindState()){
            case BINDED:
                iconBindIng.setVisibility(View.GONE);
                iconBinded.setVisibility(View.VISIBLE);
                break;
            case BINDING:
                iconBinded.setVisibility(View.GONE);
                iconBindIng.setVisibility(View.VISIBLE);
                // The skin drawable must be an AnimationDrawable, or this cast fails. The
                // animation plays only while the state is BINDING.
                AnimationDrawable drableBindingAnim = (AnimationDrawable) iconBindIng.getBackground();
                drableBindingAnim.start();
                break;
            // UNBIND hides both icons, leaving only the label.
            case UNBIND:
                iconBindIng.setVisibility(View.GONE);
                iconBinded.setVisibility(View.GONE);
                break;
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a click does nothing, so the bind state never moves to
                // BINDING.
                if (itemClickListner != null){
                    // The listener is called first. The device is then marked BINDING and the
                    // whole list redrawn.
                    mCurrentDevice = device;
                    itemClickListner.onItemClick(device);
                    //更改绑定状态显示
                    updateBindState(BleDevice.BindState.BINDING);
                }

            }
        });
        return convertView;
    }

    /**
     * @describe:   更新绑定的设备状态
     * @param bindState
     */
    public void updateBindState(BleDevice.BindState bindState) {
        // Does nothing until a row has been clicked with a listener set.
        if (mCurrentDevice == null){
            return;
        }
        mCurrentDevice.setBindState(bindState);
        notifyDataSetChanged();
    }


    public OnItemClickListner getItemClickListner() {
        return itemClickListner;
    }

    public void setItemClickListner(OnItemClickListner itemClickListner) {
        this.itemClickListner = itemClickListner;
    }

    public interface OnItemClickListner{
        void onItemClick(BleDevice bleDevice);
    }

}
