/*
 * Routes scale traffic either to the generic ProtocolManager handling or to OldScaleProtocol,
 * checking isNewProtocol on every call. initProtocol gives OldScaleProtocol this object as both
 * its data and change callback, so the old path's decoded events and outgoing bytes return through
 * this manager.
 */
package com.belnolix.devicelib.scale.protocol;

import com.belnolix.devicelib.base.protocol.protocol.ProtocolManager;
import com.belnolix.devicelib.scale.protocol.protocol.ScaleProtocolDecode;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.UUID;

public class ScaleProtocol extends ProtocolManager{
    private static final String TAG = ScaleProtocol.class.getSimpleName();
    /**
     * Null until initProtocol runs; old-protocol calls made before that throw
     * NullPointerException.
     */
    private OldScaleProtocol oldProtocol = null;

    @Override
    public void initProtocol() {
        super.initProtocol();
        LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL,"称创建协议对象");
        oldProtocol = new OldScaleProtocol(this,this);
        oldProtocol.initProtocol();
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();
        if (oldProtocol != null){
            oldProtocol.resetProtocol();
        }
    }
    @Override
    public void onDataToApp(byte[] data, UUID uuid, String address) {
        if (isNewProtocol()){
            super.onDataToApp(data,uuid, address);
        }else {
            oldProtocol.onDataToApp(data,uuid, address);
        }

    }

    /**
     * On the new protocol only type 1001 is acted on; other types are dropped silently.
     */
    @Override
    public void pushAPPDataToAnalyzer(int scannerType,int universalEvent, Object object) {
        if (isNewProtocol()){
            if (scannerType==1001){
                groupNewProtocolCommond(universalEvent,object);
            }
        }else {
            oldProtocol.pushAPPDataToAnalyzer(scannerType,universalEvent,object);
        }
    }

    /**
     * Setting 1 passes the object on unchanged as (1, 8). Settings 3, 40 and 41 are encoded to
     * bytes first and sent as (5, 1). Other codes do nothing.
     */
    private void groupNewProtocolCommond(int dataValue, Object o) {
        byte[] sendData;
        switch (dataValue){
            case 1:
                super.pushAPPDataToAnalyzer(1,8,o);
                break;
            case 3:
                sendData=ScaleProtocolDecode.setDeviceUnit((int)o);
                super.pushAPPDataToAnalyzer(5,1,sendData);
                break;
            case 40:
                sendData=ScaleProtocolDecode.setWeightMode((int)o);
                super.pushAPPDataToAnalyzer(5,1,sendData);
                break;
            case 41:
                super.pushAPPDataToAnalyzer(5,1,ScaleProtocolDecode.historyBytes());
                break;
        }
    }
}
