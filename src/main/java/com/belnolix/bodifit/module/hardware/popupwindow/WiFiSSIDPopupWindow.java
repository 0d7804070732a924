/*
 * Shows scanned Wi-Fi networks in a focusable popup list and reports the tapped network to a
 * listener. The constructor stores the list and the listener, inflates the layout, creates the
 * PopupWindow, builds the list with its adapter, then sets the window's background and touch
 * behavior. The caller shows the window with showAsDropDown or showAtLocation. A tap forwards the
 * selected ScanResult and closes the window.
 */
package com.belnolix.bodifit.module.hardware.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.utils.GlobalFunction;

import java.util.List;

/**
 * WiFiSSIDPopupWindow   WI-FI列表
 */
public class WiFiSSIDPopupWindow implements AdapterView.OnItemClickListener{

    protected Context context;

    protected View contentView;

    protected PopupWindow mInstance;
    private List<ScanResult> scanResultArrayList;

    private OnClickPopupWindowItemListener popupWindowItemListener;
    private WiFiSSIDAdapter wiFiSSIDAdapter;

    /**
     * @param context 上下文
     * @param width  宽度
     * @param height 高度
     * @param scanResultArrayList 扫描出来的WI-FI列表
     * @param popupWindowItemListener 弹窗点击的响应监听
     */
    public WiFiSSIDPopupWindow(Context context, int width, int height, List<ScanResult> scanResultArrayList, OnClickPopupWindowItemListener popupWindowItemListener) {

        // The fields are assigned before initView because initView hands scanResultArrayList and
        // this listener to the list.
        this.context = context;
        this.scanResultArrayList = scanResultArrayList;
        this.popupWindowItemListener = popupWindowItemListener;
        contentView = LayoutInflater.from(context).inflate(R.layout.wifi_ssid_popupwindow, null, false);
        // The last argument makes the window focusable, so it takes key and touch input while it
        // is shown.
        mInstance = new PopupWindow(contentView, width, height, true);

        initView();
        initWindow();

    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    public void initView(){

        ListView listView = (ListView)contentView.findViewById(R.id.wifi_ssid_popupwindow_listview);
        // The divider and the background come from skin-dependent drawables looked up by name.
        listView.setDivider(context.getResources().getDrawable(GlobalFunction.getSkinChangeDrawable("line_00c2c0")));
        listView.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_3_3_5_00c2c0"));

        wiFiSSIDAdapter = new WiFiSSIDAdapter(context);
        listView.setAdapter(wiFiSSIDAdapter);
        listView.setOnItemClickListener(this);

        // The data is set after the adapter is attached, and this also triggers the first refresh.
        wiFiSSIDAdapter.setScanResultArrayList(scanResultArrayList);
    }

    protected void initWindow() {

        // A background drawable is set along with outside-touchable so that a tap outside the
        // popup dismisses it.
        mInstance.setBackgroundDrawable( new ColorDrawable(Color.WHITE));

        mInstance.setOutsideTouchable(true);//设置点击窗口外边窗口消失
        mInstance.setTouchable(true);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mInstance.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mInstance.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(wiFiSSIDAdapter==null){
            return;
        }
        // The row is read from the adapter. A null row skips the listener, but the window still
        // closes.
        ScanResult item = (ScanResult)wiFiSSIDAdapter.getItem(position);
        if(item!=null){
            if(popupWindowItemListener!=null){
                popupWindowItemListener.onClickPopupWindowItem(item);
            }
        }

        if(mInstance!=null && mInstance.isShowing()){
            mInstance.dismiss();
        }
    }

    public interface OnClickPopupWindowItemListener {
        /**
         * 响应点击WIFI SSID条目事件
         * @param scanResult
         */
        void onClickPopupWindowItem(ScanResult scanResult);

    }
}
