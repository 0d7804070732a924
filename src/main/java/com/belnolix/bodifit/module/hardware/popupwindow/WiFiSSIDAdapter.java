/*
 * Supplies the rows of a Wi-Fi chooser list, one per ScanResult, each showing the network's SSID
 * in the app's skin color. setScanResultArrayList replaces the whole list and refreshes the view;
 * until it is called, the adapter reports no rows.
 */
package com.belnolix.bodifit.module.hardware.popupwindow;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseAdapter;
import com.belnolix.bodifit.utils.GlobalFunction;

import java.util.List;

/**
 * WiFiSSIDAdapter适配  列表 -- 选择WI-FI
 */
public class WiFiSSIDAdapter extends BaseAdapter {

    private List<ScanResult> scanResultArrayList = null;

    public WiFiSSIDAdapter(Context context) {
        super(context);
    }

    /**
     * 添加设备  - 更新列表
     * @param mScanResultArrayList
     */
    public void setScanResultArrayList(List<ScanResult> mScanResultArrayList){
        scanResultArrayList = mScanResultArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the ListView can take the adapter before any data
        // arrives.
        return scanResultArrayList == null ? 0 : scanResultArrayList.size();
    }

    @Override
    public Object getItem(int pos) {

        return scanResultArrayList == null ? null : scanResultArrayList.get(pos);
    }

    @Override
    public long getItemId(int pos) {

        return pos;
    }

    @Override
    public void emptyData() {
        super.emptyData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHander hander;
        if (convertView == null) {
            hander = new ViewHander();
            // A new row is inflated once and its TextView is cached in the tag; recycled rows
            // reuse the cached holder instead of searching the layout again.
            convertView = View.inflate(context, R.layout.wifi_ssid_item, null);
            hander.textView = (TextView) convertView.findViewById(R.id.wifi_ssid_item_textview);
            convertView.setTag( hander);
        }
        else{
            hander = (ViewHander) convertView.getTag();
        }

        ScanResult item = scanResultArrayList.get(position);
        if(item!=null){
            hander.textView.setText(item.SSID);
        }

        // Set on every bind, so recycled rows also pick up the current skin color.
        hander.textView.setTextColor(GlobalFunction.getAppSkinColorInt());

        return convertView;
    }

    class ViewHander{

        private TextView textView;
    }
}
