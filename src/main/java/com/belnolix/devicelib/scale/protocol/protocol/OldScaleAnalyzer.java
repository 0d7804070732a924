/*
 * Reassembles scale messages that arrive over several packets (fat readings, history records and
 * user lists) and passes each decoded result to the ProtocolDataCallback given at construction.
 * Each handle method trims the packet's framing with subStringToColletion and appends the rest to
 * that kind's own buffer. Only on the packet flagged as last does it hand the joined text to the
 * matching ScaleProtocolDecode method and start a fresh buffer. Packets of one kind must therefore
 * arrive in order and end with a last-block flag. reset() empties all three buffers in place,
 * discarding any partly collected message.
 */
package com.belnolix.devicelib.scale.protocol.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.scale.protocol.entity.BHistoryDataInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserFatInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.List;

public class OldScaleAnalyzer
{

    private static final String TAG = OldScaleAnalyzer.class.getSimpleName();

    private ProtocolDataCallback protocolDataCallback = null;

    /**
     * One buffer per message kind, so packets of different kinds may interleave without mixing,
     * while packets of the same kind are simply concatenated.
     */
    private StringBuffer fatInfoCollection = new StringBuffer();
    private StringBuffer historyDataCollection = new StringBuffer();
    private StringBuffer mUserInfoCollection = new StringBuffer();

    public OldScaleAnalyzer(ProtocolDataCallback protocolDataCallback)
    {
        this.protocolDataCallback = protocolDataCallback;
    }

    private String subStringToColletion(StringBuffer stringBuffer, String data)
    {
        // Keeps the characters from index 8 up to two before the end, so "AABBCCDD0A0BFF" (14
        // characters) appends "0A0B". Input shorter than ten characters makes substring throw
        // StringIndexOutOfBoundsException.
        String dtaStr = data.substring(8, data.length() - 2);
        stringBuffer.append(dtaStr);
        return dtaStr;
    }

    public void handleHistoryData(String address, boolean isLastBlock, String data)
    {
        subStringToColletion(historyDataCollection, data);
        LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "历史数据信息" + data + "----是否最后一个数据包，并应答设备" + isLastBlock );

        if (isLastBlock)
        {
            LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "合并好的历史数据信息" + historyDataCollection.toString() );

            // The joined string holds only payloads, so protocol_2_7 finds the timestamp in its
            // first four bytes.
            BHistoryDataInfo historyDataInfo = ScaleProtocolDecode.protocol_2_7_getHistoryData(historyDataCollection.toString());

            if (historyDataInfo != null)
            {
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "解析好的历史数据信息数据" + historyDataInfo.toString() );

                // The second number matches the decode method used: 7 here, 3 for fat and 5 for
                // users below. The buffer is replaced afterwards whether or not a record came
                // back.
                protocolDataCallback.onAnalyzedData(address, 1002
                        , 7, historyDataInfo);
            }

            historyDataCollection = new StringBuffer();
        }
    }

    public void handleFatData(String address, boolean isLastBlock, String data)
    {
        subStringToColletion(fatInfoCollection, data);
        Log.i(TAG, "脂肪信息" + data + "----"  + "是否最后一个数据包，并应答设备" + isLastBlock);
        if (isLastBlock)
        {
            if (TextUtils.isEmpty(fatInfoCollection.toString()))
            {
                return;
            }
            BUserFatInfo fatInfo = ScaleProtocolDecode.protocol_2_3_getFatInfo(fatInfoCollection.toString());
            if (fatInfo == null)
            {
                fatInfoCollection = new StringBuffer();
                return;
            }
            protocolDataCallback.onAnalyzedData(address
                    , 1002, 3, fatInfo);

            // The buffer is replaced after a decode, whether or not it produced a result. The
            // empty-buffer return above leaves it as it is.
            fatInfoCollection = new StringBuffer();
        }
    }

    public void handleUserData(String address, boolean isLastBlock, String data)
    {
        subStringToColletion(mUserInfoCollection, data);
        Log.i(TAG, "用户信息" + data + "----"  + "是否最后一个数据包，并应答设备" + isLastBlock);

        if (isLastBlock)
        {
            List<BUserInfo> userInfoList = ScaleProtocolDecode.protocol_2_5_getUserInfo(mUserInfoCollection.toString());

            // An empty list is not reported; protocol_2_5 returns one when the first user ID is
            // zero or fewer than four bytes were collected.
            if (userInfoList != null && userInfoList.size() > 0)
            {
                protocolDataCallback.onAnalyzedData(address, 1002
                        , 5, userInfoList);
            }
            // The buffer is replaced whether or not any user was decoded.
            mUserInfoCollection = new StringBuffer();
        }
    }

    /**
     * Clears in place with setLength(0) instead of replacing the buffers as the handle methods do;
     * either way the next packet begins a new message.
     */
    public void reset()
    {
        fatInfoCollection.setLength(0);
        historyDataCollection.setLength(0);
        mUserInfoCollection.setLength(0);
    }

}
