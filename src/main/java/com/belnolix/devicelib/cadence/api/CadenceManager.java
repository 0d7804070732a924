/*
 * Singleton that takes analyzed cadence records from a dispatcher and forwards them to one
 * registered listener. getInstance builds the instance lazily with a dispatcher made for the
 * Cadence device type, using double-checked locking on a volatile field so only one is created
 * across threads. onAnalyzedData accepts type 4002 with whichType 1, casts the payload to
 * CadenceData and passes its two entities on; the other callbacks do nothing.
 */
package com.belnolix.devicelib.cadence.api;

import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.cadence.api.entity.CadenceData;
import com.belnolix.devicelib.cadence.api.interfaces.CadenceListener;

import java.util.UUID;

public class CadenceManager extends Manager {

    // 单例
    private static volatile CadenceManager cadenceManager;

    // 踏频数据监听器
    private CadenceListener cadenceDataListener;

    /**
     * Private, so getInstance is the only way to construct; the dispatcher is handed to the base
     * Manager.
     */
    private CadenceManager(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public static CadenceManager getInstance() {
        if (cadenceManager == null) {
            synchronized (CadenceManager.class) {
                if (cadenceManager == null) {
                    Dispatcher dispatcher = DispatcherFactory.newInstance(DeviceType.Cadence);
                    cadenceManager = new CadenceManager(dispatcher);
                }
            }
        }
        return cadenceManager;
    }

    /**
     * 该通道是否已经打开
     */
    @Override
    public boolean isChannelOpened() {
        // The channel id is passed unchanged to the base class check.
        String channel = "ID_1816_2A5B";
        return super.isOpenChannel(channel);
    }

    /**
     * Replaces any earlier listener; passing null stops delivery, since dispatch skips a null
     * listener.
     */
    public void setCadenceDataListener(CadenceListener cadenceDataListener) {
        this.cadenceDataListener = cadenceDataListener;
    }

    @Override
    public void onOpenSuccessChannel(String channel) {

    }

    @Override
    public void onConnectStateChange(String deviceAddress, int state) {

    }

    @Override
    public void onDeviceData(byte[] data, UUID uuid, String deviceAddress) {

    }

    @Override
    public void onAnalyzedData(String deviceAddress, int type,
                               int whichType, Object obj) {
        // 4002：踏频数据
        if (type == 4002) {
            // Records of any other type are ignored.
            dispenseCadenceData(whichType, obj);
        }
    }

    private void dispenseCadenceData(int whichType, Object obj) {
        final int BELNOLIX_PRIMITIV_DATA = 1;

        switch (whichType) {
            case BELNOLIX_PRIMITIV_DATA:
                if (cadenceDataListener != null) {
                    // obj must be a CadenceData whenever whichType is 1, or this cast throws
                    // ClassCastException.
                    CadenceData cadenceData = (CadenceData) obj;
                    cadenceDataListener.onCadenceData(cadenceData.getPrimitivEntity(), cadenceData.getSportEntity());
                }
                break;
            // Any other whichType value is dropped silently.
            default:
                break;
        }
    }
}
