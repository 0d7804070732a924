/*
 * Holds integer code constants grouped into nested holder classes for reconnect states, handler
 * message codes, operation events, protocol resend events and a scan-timer event; it declares
 * values only and has no logic.
 */
package com.belnolix.devicelib.utils.timerEvent;

public class BleMarco {
    /**
     * Lies between the BleMsgWhat codes: 23 to 29 are below it and PROTOCOL_DATA_SEND_EVT, 31, is
     * above it, so a greater-than comparison against it splits the two groups.
     */
    public static final int BLE_BLEMSGWHAT_BORDER_VALUE = 30;

    /**
     * Reconnect states run from 0x00 to 0x07 without gaps; the values are unique only within this
     * class and overlap the codes in the sibling classes.
     */
    public class BleReConnectStatus{
        public static final int RE_CONN_OP_IDLE=0x00;	//空闲
        public static final int RE_CONN_OP_START_SCANNING=0x01;//开始扫描查找设备
        public static final int RE_CONN_OP_START_SCAN_COMPLETE=0x02;//扫描查找设备完成
        public static final int RE_CONN_OP_DISCONNECT=0x03;	//断开连接
        public static final int RE_CONN_OP_CLOSE=0x04;//关闭
        public static final int RE_CONN_OP_CONNECT=0x05;//连接
        public static final int RE_CONN_DIRECT_CONNECT=0x06;//直接重连，不用扫描
        public static final int RE_CONN_RE_SCAN=0x07;//重新扫描
    }

    public class BleMsgWhat{
        public static final int BLE_SCAN_DEVICE_EVT=23;
        public static final int BLE_AGAIN_RE_CONNECT_EVT=24;
        public static final int BLE_DISCOVER_CHECK_RESULT_EVT=25;
        public static final int BLE_INDICATE_CHANEL_EVT=26;
        public static final int BLE_NOTIFY_CHANEL_EVT=27;
        public static final int BLE_DISCOVER_SERVER_EVT=28;
        public static final int BLE_RE_CONNECT_EVT=29;
        public static final int PROTOCOL_DATA_SEND_EVT=31;
    }

    /**
     * Operation event codes run from 0x01 to 0x0c with no duplicates, so no event here uses 0.
     */
    public class BleOpEvent{
        public static final int BLE_OP_SWITCHED_BY_SYSTEM_EVT=0x01;
        public static final int BLE_OP_REQUEST_SWITCH_ON_BLE_EVT=0x02;
        public static final int BLE_OP_SCANNED_DEV_EVT=0x03;
        public static final int BLE_OP_STATUS_CONNECT_EVT=0x04;
        public static final int BLE_OP_STATUS_DISCONNECT_EVT=0x05;
        public static final int BLE_OP_STATUS_CLOSE_EVT=0x06;
        public static final int BLE_OP_TO_DISCOVER_SEVER_EVT=0x07;
        public static final int BLE_OP_DISCOVER_SEVER_EVT=0x08;
        public static final int BLE_OP_OPEN_CHANNEL_EVT=0x09;
        public static final int BLE_OP_CLOSE_CHANNEL_EVT=0x0a;
        public static final int BLE_OP_AGAIN_RE_CONNECT_EVT=0x0b;
        public static final int BLE_OP_CONNECT_CHECK_EVT=0x0c;
    }

    /**
     * Both classes below reuse 0x01, so a code alone does not say which group it belongs to.
     */
    public class ProtocolEvent{
        public static final int PRTL_TRANSLAYER_BIG_PKT_SEND_AGAIN_EVT=0x01;
        public static final int PRTL_TRANSLAYER_SMALL_PKT_SEND_AGAIN_EVT=0x02;
    }


    public class BleScanEvent{
        public static final int BLE_SCAN_TIMER_CLOSE_EVT=0x01;
    }
}
