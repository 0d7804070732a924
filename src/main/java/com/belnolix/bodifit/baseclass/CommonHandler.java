/*
 * Handler subclass that passes each message to one optional listener after the base
 * Handler.handleMessage runs, so callers can react to messages without subclassing Handler. The
 * four constructors mirror Handler's own, letting the caller pick the looper and Callback.
 */
package com.belnolix.bodifit.baseclass;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 公用Handler，只负责回调
 */
public class CommonHandler extends Handler {
    private OnHandleMessageListener onHandleMessageListener;
    public CommonHandler() {
    }

    public CommonHandler(Callback callback) {
        super(callback);
    }

    public CommonHandler(Looper looper) {
        super(looper);
    }

    public CommonHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    public void setOnHandleMessageListener(OnHandleMessageListener onHandleMessageListener) {
        this.onHandleMessageListener = onHandleMessageListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With no listener set the message is handled by the base class only; setting a new
        // listener replaces the previous one.
        if(onHandleMessageListener!=null){
            onHandleMessageListener.onHandleMessage(msg);
        }
    }

    public interface OnHandleMessageListener{
        public void onHandleMessage(Message msg);
    }
}
