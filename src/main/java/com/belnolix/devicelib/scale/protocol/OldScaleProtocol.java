/*
 * Decodes packets in the older scale protocol and encodes app commands for it. onDataToApp takes
 * the packet type from byte 2 and passes the hex string to the matching case in handleScaleData.
 * It then checks every packet separately for a device response code. Types 2, 4 and 6 are
 * acknowledged at once and decoded by ScaleProtocolDecode. Types 3, 5 and 7 go, with a flag from
 * byte 3, to an OldScaleAnalyzer that initProtocol creates and resetProtocol clears. Outgoing
 * commands arrive through pushAPPDataToAnalyzer and are written to ID_FC00_FC23.
 */
package com.belnolix.devicelib.scale.protocol;

import android.util.Log;

import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.CommonProtocol;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.scale.api.entity.EditUserEntity;
import com.belnolix.devicelib.scale.protocol.protocol.OldScaleAnalyzer;
import com.belnolix.devicelib.scale.protocol.protocol.ScaleProtocolDecode;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Utils;

import java.util.List;
import java.util.UUID;

public class OldScaleProtocol extends CommonProtocol{
    private static final String TAG = OldScaleProtocol.class.getSimpleName();
    /**
     * Stays null until initProtocol runs, so packets of type 3, 5 or 7 that arrive earlier throw
     * NullPointerException.
     */
    private OldScaleAnalyzer scaleAnalyzer = null;

    public OldScaleProtocol(ProtocolDataCallback protocolDataCallback, DataChangeCallBack dataChangeCallBack) {
        super(protocolDataCallback, dataChangeCallBack);
    }

    @Override
    public void initProtocol() {
        super.initProtocol();
        // The analyzer gets this protocol, so its results can be reported back through this
        // object.
        scaleAnalyzer = new OldScaleAnalyzer(this);
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();
        // The null check lets reset be called before initProtocol.
        if (scaleAnalyzer != null) {
            scaleAnalyzer.reset();
        }
    }

    @Override
    public void onDataToApp(byte[] bytes, UUID uuid, String address) {
        // The packet must have at least 3 bytes; types 3, 5 and 7 also read byte 3, so they need
        // at least 4.
        int protocolType = HexUtil.byteArrayToInt(bytes[2]);
        String data = HexUtil.encodeHexStr(bytes);
        LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧秤上传数据==" + data);
        handleScaleData(address,bytes, data, protocolType);
        // Runs for every packet, whatever its type, so one packet can raise both a data event and
        // a response event.
        handleScaleRespose(address,data);
    }

    private void handleScaleData(String address,byte[] bytes, String data, int protocolType) {
        // Unlisted types produce no data event and no acknowledgement, but still pass through the
        // response check.
        switch (protocolType) {
            case 4:
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧秤上传设备信息==" + data);
                // The reply is built from the received hex and sent before the decoded result goes
                // up as event 1002, with the packet type as its value.
                dataChangeCallBack.onDataToDevice(ScaleProtocolDecode.protocol_1_6_getActionData(data), "ID_FC00_FC23");
                onAnalyzedData(address,1002, 4, ScaleProtocolDecode.protocol_2_4_getDeviceInfo(data));
                break;
            case 6:
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧秤上传设备时间==" + data);
                dataChangeCallBack.onDataToDevice(ScaleProtocolDecode.protocol_1_6_getActionData(data), "ID_FC00_FC23");
                onAnalyzedData(address,1002, 6,  ScaleProtocolDecode.protocol_2_6_getDeviceTime(data));
                break;
            case 2:
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧秤上传稳定体重==" + data);
                dataChangeCallBack.onDataToDevice(ScaleProtocolDecode.protocol_1_6_getActionData(data), "ID_FC00_FC23");
                onAnalyzedData(address,1002, 2, ScaleProtocolDecode.protocol_2_2_getStableWeightData(data));
                break;
            case 3:
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧秤脂肪数据数据==" + data);
                // This flag decides whether an acknowledgement is sent, and it is also passed to
                // the analyzer, which handles both cases.
                boolean fatDataFlag=Utils.High4BitEqualLow4Bit(bytes[3]);
                //回应
                if (fatDataFlag){
                    dataChangeCallBack.onDataToDevice(ScaleProtocolDecode.protocol_1_6_getActionData(data), "ID_FC00_FC23");
                }
                scaleAnalyzer.handleFatData(address,fatDataFlag,data);
                break;
            case 5:
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧秤上传用户信息==" + data);
                boolean userNumDataFlag=Utils.High4BitEqualLow4Bit(bytes[3]);
                //回应
                if (userNumDataFlag){
                    dataChangeCallBack.onDataToDevice(ScaleProtocolDecode.protocol_1_6_getActionData(data), "ID_FC00_FC23");
                }
                scaleAnalyzer.handleUserData(address,userNumDataFlag,data);

                break;
            case 7:
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧秤上传历史数据==" + data);
                boolean historyDataFlag=Utils.High4BitEqualLow4Bit(bytes[3]);
                //回应
                if (historyDataFlag){
                    dataChangeCallBack.onDataToDevice(ScaleProtocolDecode.protocol_1_6_getActionData(data), "ID_FC00_FC23");
                }
                scaleAnalyzer.handleHistoryData(address,historyDataFlag,data);
                break;
        }
    }

    private void handleScaleRespose(String address, String data) {
        // -1 means the packet holds no response code; any other code is reported as event 1003,
        // with the code as both value and payload.
        int resposeCode=ScaleProtocolDecode.protocol_2_2_9_getDeviceResponse(data);
        if (resposeCode!=-1){
            LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "秤应答码 resposeCode== " + resposeCode);
            onAnalyzedData(address,1003, resposeCode,  resposeCode);
        }
    }

    @Override
    public void pushAPPDataToAnalyzer(int dataType, int dataValue, Object o) {
        // Only type 1001 (settings) is handled; every other type is ignored.
        switch (dataType){
            case 1001:
                sendSettingInfo(dataValue,o);
                break;

        }
    }

    private void sendSettingInfo(int dataValue, Object o) {
        byte[] sendData;
        switch (dataValue){
            // Expects a List of BUserInfo; the encoder may return several packets, and each is
            // written in list order. Any other object type throws ClassCastException.
            case 2:
                for (byte[] user:ScaleProtocolDecode.protocol_1_2_synUserInfo((List<com.belnolix.devicelib.scale.protocol.entity.BUserInfo>) o)){
                    Log.e(TAG,HexUtil.encodeHexStr(user));
                    LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧称下发同步用户信息数据");
                    onDataToDevice(user, "ID_FC00_FC23");
                }
                break;
            case 3:
                // The cast unboxes an Integer; a null or non-Integer object throws.
                sendData= ScaleProtocolDecode.protocol_1_3_setDeviceParam((int)o);
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧称下发设置单位数据");
                onDataToDevice(sendData, "ID_FC00_FC23");
                break;
            case 5:
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧称下发设置用户信息数据");
                // The entity supplies both the user record and the edit state that the encoder
                // needs.
                EditUserEntity editUserEntity=(EditUserEntity) o;
                sendData= ScaleProtocolDecode.protocol_1_5_ediitUserNumberData(editUserEntity.getUserInfo(),editUserEntity.getEditState());
                onDataToDevice(sendData, "ID_FC00_FC23");
                break;
            case 1:
                // Casting Object to long requires a Long; an Integer here throws
                // ClassCastException.
                sendData= ScaleProtocolDecode.protocol_1_1_setTime((long)o);
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧称下发同步时间数据");
                onDataToDevice(sendData, "ID_FC00_FC23");
                break;

        }
    }
}
