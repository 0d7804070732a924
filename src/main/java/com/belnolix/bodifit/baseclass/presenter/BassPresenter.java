/*
 * Base presenter that holds a view and its context, and shows toasts cached by message text.
 * isAlive becomes true only in activityOnFisrtResume and false in activityDestroy, so toasts
 * requested before the first resume or after destroy are dropped. setBaseView swaps the view,
 * refreshes the context and cancels and resets the toast cache. activityPause dismisses the
 * loading dialog if one is showing.
 */
package com.belnolix.bodifit.baseclass.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.widget.ShowInfomationDialog;
import com.belnolix.bodifit.baseclass.iview.BaseViewInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 事件处理类：负责业务
 *
 */

public abstract class BassPresenter {
    public final static int NETWORK_ABNORMAL_ERROR=202;
    protected BaseViewInterface baseView;
    protected Context context;
    private ShowInfomationDialog loadingDialog = null;
    protected Map<String,Toast> stringToastMap=null;
    protected boolean isAlive=false;

    public BassPresenter(BaseViewInterface baseViewInterface) {
        this.setBaseView(baseViewInterface);
    }
    public void setBaseView(BaseViewInterface baseViewInterface) {
        this.baseView = baseViewInterface;
        // A null view leaves context null; getContext asks the view again later.
        context=(this.baseView!=null?this.baseView.getContext():null);
        this.clearToast();
        // On the first call, from the constructor, clearToast sees a null map and does nothing;
        // the new map is created afterwards.
        this.stringToastMap=new HashMap();
    }

    protected Context getContext(){
        Context c=this.context;
        // After activityDestroy nulls the field, this falls back to the view's current context.
        if(null==c){
            c=(null!=this.baseView?this.baseView.getContext():null);
        }
        return c;
    }

    public void initData(Object... params) {

    }

    public void showToast(int msgId){
        this.showToast(msgId,Toast.LENGTH_SHORT);
    }

    public void showToast(String msg){
        this.showToast(msg,Toast.LENGTH_SHORT);
    }

    public void showToast(int msgId,int length){
        // Ids of zero or below count as no message and return before any resource lookup.
        if (baseView == null || baseView.getContext() == null || msgId <= 0) {
            return;
        }

        String msg=baseView.getContext().getString(msgId);

        this.showToast(msg,length);
    }

    public void showToast(String msg,int length){
        if(!isAlive) return;
        if (baseView == null || baseView.getContext() == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // One Toast is kept per text: showing "Saved" twice reuses the first instance, so its
        // original length wins over the length passed in later calls.
        Toast toast=this.stringToastMap.get(msg);
        if(null==toast){
            toast=Toast.makeText(this.baseView.getContext(),msg,length);
            this.stringToastMap.put(msg,toast);
        }
        toast.show();
    }

    public void activityDestroy(Object... obj) {
        this.clearToast();
        context=null;
        this.isAlive=false;
    }

    protected void clearToast(){
        // Cancels every cached toast that is still showing or queued, then empties the map so
        // later messages build new toasts.
        if(null!=this.stringToastMap && !this.stringToastMap.isEmpty()){
            Collection<Toast> toastCollection=this.stringToastMap.values();
            for(Toast toast:toastCollection){
                if(null==toast) continue;
                toast.cancel();
            }
            this.stringToastMap.clear();
        }
    }

    public void activityOnFisrtResume(Object... obj) {
        this.isAlive=true;
    }

    public void activityPause(Object... obj) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void activityResume(Object... obj) {

    }

}
