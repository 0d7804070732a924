/*
 * Protocol layer for hub configuration that gates outgoing commands and rebuilds Wi-Fi scan
 * results. Commands from the app are blocked until the device reports its transport-layer version
 * (cmd 5, key 1), except cmd 7 keys 1 to 13, which always pass. Scan results (cmd 8, key 9) arrive
 * in packets that are buffered, joined into text and parsed line by line into ScannedWifiInfo
 * objects. Column positions in that text depend on the Wi-Fi module model. The readiness flag,
 * pairing flag and packet buffer are shared by both paths; initProtocol and resetProtocol clear
 * them, and an app scan request clears the buffer.
 */
package com.belnolix.devicelib.hubconfig.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.ScannedWifiInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiListData;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiModel;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiStaInfo;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.base.protocol.protocol.ProtocolManager;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Desp: Hub配置协议层管理类
 */
 public class HubConfigProtocol extends ProtocolManager{
     private static final String TAG = "HubConfigProtocol";
    /**
     * While false, checkIsIntercept blocks every command except cmd 7 keys 1 to 13.
     */
    private boolean isProtocolReady = false;
    /**
     * Every assignment in this class sets it to true, so the version report always makes the
     * protocol ready.
     */
    private boolean isPairedSuccess = true; //配对的标志
    /**
     * Scan packets in arrival order. The first entry's Wi-Fi model decides which later packets are
     * accepted and how the text is parsed.
     */
    private List<WifiListData> wifiListDataList = new ArrayList<>();

     public HubConfigProtocol(){

     }

     public HubConfigProtocol(ProtocolDataCallback protocolDataCallback, DataChangeCallBack callBack){
        super(protocolDataCallback, callBack);

    }

    @Override
    public void initProtocol() {
        super.initProtocol();
        // Init and reset restore the same state, so each new session must see the version report
        // again before other commands can go out.
        isProtocolReady = false;
        isPairedSuccess = true;
        wifiListDataList.clear();
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();
        isProtocolReady = false;
        isPairedSuccess = true;
        wifiListDataList.clear();
    }

    @Override
    public void pushAPPDataToAnalyzer(int cmdId, int keyId, Object data) {
        // A blocked command never reaches the superclass, and the cmd 1/key 17 and cmd 7/key 9
        // side effects below are skipped for it too.
        if(isInterceptCommand(cmdId,keyId)){
            return;
        }
        super.pushAPPDataToAnalyzer(cmdId, keyId, data);
        //此处为APP端主动发起的发送逻辑，非下发命令回调
        if(cmdId == 1 && keyId ==17){
            LogUtils.i(TAG,BleConstanst.BLE_FLOW_KEY_CONNECT, "APP获取设备支持类型" );
            isPairedSuccess = true;
        }

        //如果是扫描WIFI列表
        if(7 == cmdId && 9 == keyId){
            wifiListDataList.clear();
        }
    }

    @Override
    public void onDataToApp(byte[] rawData, UUID id, String broadcastType) {
        super.onDataToApp(rawData, id, broadcastType);
    }

     @Override
    public void onAnalyzedData(String broadcastType, int cmdId, int keyId, Object dataObject) {
        //为真时此处已自行处理，不再调用父类ProtocolManager的onAnalyzedData逻辑
        boolean supperDeal = false;
        // Commands 1, 2, 4, 6 and 7, and any unlisted command, get no local handling and go
        // straight to the superclass.
        switch(cmdId){
            case 1:
            case 2:
                break;
            case 3:
                onParseRecieveGetRtDataHandle(cmdId, keyId, dataObject);
                break;
            case 4:
                break;
            case 5:
                onParseRecieveVersionHandle(keyId, dataObject);
                break;
            case 6:
                break;
            case 7:
                break;
            case 8: //从设备中获取信息
                if(9 == keyId){
                    supperDeal = true;
                }
                // For keys other than 9 this handler does nothing, and the data still reaches the
                // superclass.
                onParseReceiveHubDataHandle(broadcastType, cmdId, keyId, dataObject);

                break;
        }

        if(!supperDeal) {
            super.onAnalyzedData(broadcastType, cmdId, keyId,  dataObject);
        }

    }


     private boolean isInterceptCommand(int cmdId, int keyId) {
        LogUtils.e(TAG,BleConstanst.BLE_PROTOCOL_APP2DEV, BleConstanst.BLE_APP_LAYER_RAW_DATA + "      cmdid==" + cmdId + "  Key==" + keyId);

        boolean isIntercept = checkIsIntercept(cmdId,keyId);
        if(isIntercept){
            LogUtils.e(TAG,BleConstanst.BLE_DATA_TRANSFER, "设备通信未准备就绪，无法下发数据");
            return true;
        }else{
            return false;
        }
    }

     private boolean checkIsIntercept(int cmdId, int keyId) {
        // By default blocking follows readiness. For example, cmd 7 key 5 passes before readiness,
        // while cmd 7 key 14 or cmd 1 key 17 is blocked.
        boolean isIntercept = !isProtocolReady;

        switch(cmdId) {
            //这些命令在通信未就绪时也可直接发送
            case 7:
                switch (keyId){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        isIntercept = false;
                        break;
                    default:break;
                }
            break;
            default:break;
        }
        return isIntercept;
    }

    /**
     * =========================版本解析=======================
     */

    /**************************
     * 设备版本解析
     **************************/


    private void onParseRecieveVersionHandle(int keyId, Object dataObject) {
        switch (keyId) {
            case 1:
                // The analyzer must deliver an Integer for key 1; another type throws
                // ClassCastException and null throws NullPointerException.
                int transLayerVersion = (int) dataObject;
                LogUtils.w(TAG,BleConstanst.BLE_COMMUNICATION_DATA, "设备上传传输层版本号==" + transLayerVersion);
                // Readiness depends only on the pairing flag; the version number itself is not
                // checked.
                if (isPairedSuccess) {
                    isProtocolReady = true;
                }
                break;
            // Keys 2 to 7 need no local work; the superclass still receives them.
            case 2:

                break;
            case 3:

                break;
            case 4:
                break;
            case 5:
                break;
            case 6:

                break;
            case 7:

                break;
            default: break;
        }
    }

    /**
     * =========================Hub指令解析 start=======================
     */

    /**
     * 对于Hub设备数据的获取
     */
    private void onParseReceiveHubDataHandle(String broadcastType,int cmdId, int keyId, Object dataObject) {
        switch(keyId){
            //如果是扫描WIFI列表
            case 9:
                // Data of any other type is neither buffered nor forwarded, because the superclass
                // is skipped for key 9.
                if(dataObject instanceof WifiListData){
                    WifiListData wifiListData = (WifiListData) dataObject;

                    // Packet index 0 starts a new scan and drops anything buffered before it.
                    if(wifiListData.getPkgIndex() == 0){
                        wifiListDataList.clear();
                    }

                    boolean isvalid;
                    // The first buffered packet is accepted whatever its model.
                    if(wifiListDataList.size()<= 0) {
                        isvalid = true;
                    }else{
                        //初次获取到WiFi信息和后面若返回的不是同一个WiFi模块，则作为无效数据过滤
                        if(wifiListData.getWifiModel().getVal() == wifiListDataList.get(0).getWifiModel().getVal()){
                            isvalid = true;
                        }else{
                            isvalid = false;

                        }

                    }

                    if(isvalid) {
                        wifiListDataList.add(wifiListData);
                        //接收完成
                        if(wifiListData.getPkgIndex() == wifiListData.getTotalPkgNum()){
                            List<ScannedWifiInfo> wifiInfoList = new ArrayList<>();
                            if(wifiListDataList.size() <=0){
                                super.onAnalyzedData(broadcastType, cmdId, keyId, wifiInfoList);
                                return;
                            }

                            // Every buffered packet has passed the model check, so the first one's
                            // model holds for all of them.
                            WifiModel wifiModel = wifiListDataList.get(0).getWifiModel();

                            // Packet texts are joined without separators, so a line split across
                            // two packets is rejoined.
                            StringBuffer stringBuffer = new StringBuffer();
                            for(WifiListData wifiData: wifiListDataList){
                                String infoStr =  wifiData.getScannedWifiInfoStr();
                                if(!TextUtils.isEmpty(infoStr)){
                                    stringBuffer.append(infoStr);
                                }
                            }
                            // Cleared before parsing, so none of the return paths below leaves
                            // packets behind.
                            wifiListDataList.clear();//列表数据创建完成则清空

                            String mWifiInfoStr = stringBuffer.toString();
                            // Carriage returns are removed so that CRLF-terminated lines split
                            // cleanly on newline.
                            mWifiInfoStr = mWifiInfoStr.replace("\r","");
                            String[] wifiListInfoStrArray = mWifiInfoStr.split("\n");
                            Log.i(TAG,"接收完WiFi列表， wifiListInfoStrArray.length:"+ wifiListInfoStrArray.length + " stringBuffer:"+stringBuffer);
                            // Fewer than three lines yields an empty list. Otherwise the first
                            // three lines are skipped as header and parsing starts at line index
                            // 3.
                            if(wifiListInfoStrArray != null && wifiListInfoStrArray.length >=3) {
                                int wifiListDataVauleStartIndex = 3;
                                int ssidIndex = 1;
                                int bssidIndex = 2;
                                int rssiIndex = 4;
                                // These defaults serve G2 and A21: channel column 0, SSID 1, BSSID
                                // 2, auth and encryption both 3, strength 4, and at least 5
                                // columns. For example, "6,Home,aa:bb:cc:dd:ee:ff,WPA2,80%" gives
                                // channel 6 and strength 80.
                                int channelIndex = 0;
                                int authmodeIndex = 3;
                                int paIndex = 3;
                                int wifiListMinColNum = 5;//wifi列表数据的最小列数
                                switch(wifiModel){
                                    case G2:
                                    case A21:
                                        break;
                                    case D2:
                                        // D2 rows need at least 6 columns: strength 0, SSID 1,
                                        // BSSID 2, channel 3, encryption 4, auth 5.
                                        wifiListMinColNum = 6;
                                        ssidIndex = 1;
                                        bssidIndex = 2;
                                        channelIndex = 3;
                                        rssiIndex = 0;
                                        authmodeIndex = 5;
                                        paIndex = 4;
                                        break;
                                    default:
                                        // Any other model yields an empty list.
                                        super.onAnalyzedData(broadcastType, cmdId, keyId, wifiInfoList);
                                        return;
                                }

                                for(int i = wifiListDataVauleStartIndex; i<wifiListInfoStrArray.length; i++){

                                    // Blank lines, such as one left after a trailing newline, are
                                    // skipped without a log entry.
                                    if(!TextUtils.isEmpty(wifiListInfoStrArray[i])) {
                                        String[] wifiInfo = wifiListInfoStrArray[i].split(",");
                                        // Rows with too few columns are logged and skipped; extra
                                        // columns are ignored.
                                        if(wifiInfo != null && wifiInfo.length >= wifiListMinColNum) {
                                            Integer channel = null;
                                            try{
                                                channel = Integer.parseInt(wifiInfo[channelIndex]);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                                Log.i(TAG,"解析WiFi列表 "+wifiListInfoStrArray[i]+"信道格式有误.");
                                                continue;
                                            }

                                            Integer ps = null;
                                            try{
                                                // The percent sign is stripped, so "80%" parses to
                                                // 80; a row whose channel or strength is not an
                                                // integer is skipped.
                                                ps = Integer.parseInt(wifiInfo[rssiIndex].replace("%",""));
                                            }catch (Exception e){
                                                e.printStackTrace();
                                                Log.i(TAG,"解析WiFi列表 "+wifiListInfoStrArray[i]+"信号强度格式有误.");
                                                continue;
                                            }

                                            // Auth mode and encryption text go through enum
                                            // lookups; the row is then checked by
                                            // ScannedWifiInfo.isValid.
                                            ScannedWifiInfo scannedWifiInfo = new ScannedWifiInfo(channel, wifiInfo[ssidIndex], wifiInfo[bssidIndex], WifiStaInfo.AuthMode.getAuthMode(wifiInfo[authmodeIndex]), WifiStaInfo.EncryptionAlgorithm.getEncryptionAlgorithm(wifiInfo[paIndex]), ps);
                                            if(ScannedWifiInfo.isValid(scannedWifiInfo)) {
                                                wifiInfoList.add(scannedWifiInfo);
                                            }else{
                                                Log.i(TAG,"解析WiFi列表 i:"+i+"  wifiListInfoStrArray[i]:"+wifiListInfoStrArray[i] + " scannedWifiInfo " + scannedWifiInfo+ "不合法.");
                                            }
                                        }else{
                                            Log.i(TAG,"解析WiFi列表 "+wifiListInfoStrArray[i]+"数据域个数不对.");
                                        }
                                    }
                                }

                                Log.i(TAG,"解析完WiFi列表。wifiInfoList.size:"+wifiInfoList.size());
                                // The assembled list replaces the raw packet as the data object
                                // the superclass receives under the same cmd and key.
                                super.onAnalyzedData(broadcastType, cmdId, keyId, wifiInfoList);
                                return;
                            }else{
                                super.onAnalyzedData(broadcastType, cmdId,keyId, wifiInfoList);
                                return;
                            }
                        }

                    }
                }

                break;
            default: break;
        }

    }

    /**
     * 对于Hub设备的实时数据获取
     */
    private void onParseRecieveGetRtDataHandle(int cmdId, int keyId, Object dataObject) {

        // No key is handled here, so the superclass processes all cmd 3 data unchanged.
        switch(keyId){
            default: break;
        }
    }

}
