/*
 * Debug-only logging for the device library: each method returns without writing anything when
 * Configs.DEBUG is false. The three-argument i, w and e accept any object as the tag, convert it
 * with String.valueOf, and prefix the message with the bracketed flow key through format.
 * decodeTransLayerHeader classifies one transport-layer packet by its header and writes a single
 * line, through e for malformed input or through i.
 */
package com.belnolix.devicelib.utils;

import android.util.Log;

/**
 * 日志工具类
 * A line reads "[flowKey] msg" under the tag; nothing is written when Configs.DEBUG is false.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void i(Object tag, String flowKey, String msg) {
        if (Configs.DEBUG) {
            Log.i(String.valueOf(tag), format(flowKey, msg));
        }
    }

    /**
     * Unlike the flow-key variants, this one writes msg without a prefix. String.valueOf turns a
     * null message into the text "null".
     */
    public static void i(String tag, String msg) {
        if (Configs.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(Object tag, String flowKey, String msg) {
        if (Configs.DEBUG) {
            Log.w(String.valueOf(tag), format(flowKey, msg));
        }
    }

    public static void e(Object tag, String flowKey, String msg) {
        if (Configs.DEBUG) {
            Log.e(String.valueOf(tag), format(flowKey, msg));
        }
    }

    private static String format(String flowKey, String msg) {
        return "[" + flowKey + "] " + msg;
    }

    /**
     * 输出传输层包头信息
     * Header layout: [0xFF][flags][length]..., flags 0x20 = ACK, 0x00 = single packet,
     * 0x80|seq = one packet of several, 0xC0|seq = the last one.
     *
     * @param data      传输层数据包
     * @param isReceive true:设备->APP false:APP->设备
     */
    public static void decodeTransLayerHeader(byte[] data, boolean isReceive) {
        if (!Configs.DEBUG) {
            return;
        }
        String direction = isReceive ? BleConstanst.BLE_PROTOCOL_DEV2APP : BleConstanst.BLE_PROTOCOL_APP2DEV;
        if (data == null || data.length < 3) {
            e(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, direction + "包长度不足 data:" + (data == null ? null : HexUtil.encodeHexStr(data)));
            return;
        }
        if (data[0] != (byte) 0xFF) {
            e(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, direction + "非传输层包头 data:" + HexUtil.encodeHexStr(data));
            return;
        }
        // Both bytes are masked to 0-255 so that a length above 127 is not logged as negative.
        int flags = data[1] & 0xFF;
        int length = data[2] & 0xFF;
        String type;
        // The ACK bit is tested first, so a flags byte with 0x20 set is an ACK whatever its other
        // bits are. Example: 0xC3 has 0x20 clear and both 0x80 and 0x40 set, so it logs as the
        // last packet with seq 3.
        if ((flags & 0x20) == 0x20) {
            type = "应答包";
        } else if ((flags & 0x80) == 0) {
            type = "单包";
        } else if ((flags & 0x40) == 0x40) {
            type = "多包(最后一包) seq=" + (flags & 0x0F);
        } else {
            type = "多包 seq=" + (flags & 0x0F);
        }
        i(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, direction + type + " 长度=" + length + " data:" + HexUtil.encodeHexStr(data));
    }
}
