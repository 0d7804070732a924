/*
 * Delivers parsed jump-rope readings to one app listener. The protocol layer reports results
 * through onAnalyzedData, which sends protocol type 3002 with data type 1 to dispenseJumpData.
 * dispenseJumpData unpacks the JumpData into the listener's onJumpData call. getInstance builds
 * the manager with a Jump dispatcher on first use, and raw data, channel-open and connection
 * callbacks are ignored here.
 */
package com.belnolix.devicelib.jump.api;

import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.jump.api.entity.JumpData;
import com.belnolix.devicelib.jump.api.interfaces.JumpDataListener;

import java.util.UUID;

/**
 * 跳绳生产接口类
 */
public class JumpManager extends Manager {
    private static JumpManager jumpManager=null;
    /**
     * Only one listener is held; each setJumpDataListener call replaces it, and while it is null
     * readings are dropped.
     */
    private JumpDataListener jumpDataListener;
    private JumpManager(Dispatcher dispatcher){
        super(dispatcher);
    }

    public static JumpManager getInstance(){
        if (jumpManager==null) {
            synchronized (JumpManager.class) {
                if (jumpManager==null)
                {
                    Dispatcher dispatcher = DispatcherFactory.newInstance(DeviceType.Jump);
                    jumpManager=new JumpManager(dispatcher);
                }
                return jumpManager;
            }
        }
        return jumpManager;
    }

    @Override
    public boolean isChannelOpened() {
        // Uses the same UUID map key that JumpController.prepareNotifyChannel marks open.
        return isOpenChannel("ID_JUMP_FC00_FC25");
    }

    public void setJumpDataListener(JumpDataListener jumpDataListener) {
        this.jumpDataListener = jumpDataListener;
    }

    @Override
    public void onDeviceData(byte[] data, UUID characteristicUUID, String deviceAddress) {

    }

    @Override
    public void onOpenSuccessChannel(String deviceAddress) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnalyzedData(String deviceAddress, int protocolType, int dataType, Object obj) {

        switch (protocolType) {
            case 3002:
                dispenseJumpData(dataType, obj);
                break;
        }
    }

    @Override
    public void onConnectStateChange(String mac, int status) {

    }

    private void dispenseJumpData(int dataType, Object obj) {
        switch (dataType) {
            case 1:{
                if (jumpDataListener!=null) {
                    JumpData jumpData= (JumpData) obj;
                    // Sport data is null for the first packet after a reset, because JumpModel
                    // only returns differences once it has a baseline.
                    jumpDataListener.onJumpData(jumpData.getSportData(),jumpData.getPrimitivData());
                }
            }break;
        }
    }
}
