/*
 * Queues outgoing app-layer packets and reassembles incoming ones for one device. Outgoing packets
 * from appLayerEncodeDat are merged into per-command SendDataContainers held in a FIFO Vector.
 * getAppLayerData removes the head and stamps a 2-byte sequence number into it. Incoming bytes are
 * placed in receiveDataContainer by the caller via getReceiveDataContainer before parseReceiveData
 * runs: ordinary packets go straight to BleDecodeData, while history packets are gathered in
 * receiveNrtDataContainer until the end is flagged. setMac should run first so both receive
 * containers and the decoder agree on the address; reset clears both containers and the queue but
 * leaves the sequence counter.
 */
package com.belnolix.devicelib.base.protocol.applayer;

import android.util.Log;

import com.belnolix.devicelib.base.protocol.entity.CommandType;
import com.belnolix.devicelib.base.protocol.entity.ReceiveDataContainer;
import com.belnolix.devicelib.base.protocol.entity.SendDataContainer;
import com.belnolix.devicelib.base.protocol.interfaces.ClearHistoryDataCallback;
import com.belnolix.devicelib.base.protocol.protocol.BleDecodeData;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.List;
import java.util.Vector;

/**
 * APP层业务数据打包和解析
 */
public class AppLayerGroupData implements ClearHistoryDataCallback {
    private final static Object TAG = AppLayerGroupData.class.getSimpleName();
    private final int CMDID_Pos = 0;
    private final int VERSION_Pos = CMDID_Pos + 1;
    private final int ACK_Pos = 3;
    private final int PKT_SEQ_LEN = 2;
    private final int NO_NEED_ACK_MSK = 0;
    private final int CONFIRM_ACK_MSK = 0x01;
    private final int DATA_ACK_MSK = 0x02;
    private final int ACK_MSK = 0x03;
    /**
     * Cap on a container's total size including its two sequence bytes, so one raw packet may be
     * at most 98 bytes.
     */
    private final int CONTAINER_LEN_MAX = 100;


    private final int APP_LAYER_SEQ_LEN = 2;
    private final int APP_LAYER_HEADER_LEN = APP_LAYER_SEQ_LEN + 2;
    private ParseRecieveDataCallback parseRecieveDataCallback = null;

    private final int APP_LAYER_CMDID_VERSION_LEN = 2;
    private final int APP_LAYER_KEY_Pos = APP_LAYER_CMDID_VERSION_LEN;
    /**
     * Incremented before each use, so the first container sent carries sequence 2; only its low 16
     * bits reach the wire.
     */
    private int appLayerGroupDataSeq = 1;


    private Vector<CommandTypeSendDataContainerInfo> commandTypeSendDataContainerInfoVector = new Vector<CommandTypeSendDataContainerInfo>();

    private BleDecodeData bleDecodeData = null;
    private ReceiveDataContainer receiveDataContainer = new ReceiveDataContainer();
    private ReceiveDataContainer receiveNrtDataContainer = new ReceiveDataContainer();

    public interface ParseRecieveDataCallback {
        void onParseRecieveData(String mac, int majorModuleID, int subModuleID, Object majorData);

        void onParseRecieveDataComplete(String mac);

        void onParseReceiveUnknownData(String mac, int majorModuleID, int subModuleID, Object majorData);

    }

    /**
     * True only when every queued container has already been taken by getAppLayerData.
     */
    public boolean canCreateNewSendTask() {
        return commandTypeSendDataContainerInfoVector.isEmpty();
    }

    /**
     * 创建发送数据
     *
     * @param dat    内容
     * @param length 长度
     */
    public void appLayerEncodeDat(byte[] dat, int length) {
        CommandType commandType = new CommandType();
        SendDataContainer sendDataContainer = null;
        byte Nullbyte = 0;
        int index = 0;
        // Runs before the length check and fills commandType with the cmd id, version and a
        // container index even when the packet is then rejected.
        Integer addedIndex = getContainerIndex(dat[CMDID_Pos], dat[VERSION_Pos], commandType, length);
        boolean hasUseContainerFound = false;
        if (addedIndex != null) {
            hasUseContainerFound = true;
        }
        if (length > (CONTAINER_LEN_MAX - 2)) {
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, " 长度超过最大值");
            return;
        }


        if (hasUseContainerFound) {
            sendDataContainer = commandTypeSendDataContainerInfoVector.get(addedIndex).getSendDataContainer();
            // When merging, the first PKT_SEQ_LEN bytes are skipped so only the first packet's
            // header stays in the container. Example: a 40-byte packet makes a 42-byte container;
            // a 50-byte packet of the same type passes the check (42 + 50 - 2 = 90 ≤ 100) and adds
            // 48 bytes, giving 90.
            for (int i = PKT_SEQ_LEN; i < length; i++) {
                sendDataContainer.getByteList().add(dat[i]);
            }
            // Once any merged packet has an ack bit set in byte 3, the whole container stays
            // marked as needing an ack.
            if (sendDataContainer.isNeedAck() == false) {
                if ((dat[ACK_Pos] & ACK_MSK) != 0) {
                    sendDataContainer.setNeedAck(true);
                }
            }
        } else {
            sendDataContainer = new SendDataContainer();
            // Two placeholder bytes reserve room for the sequence number that getAppLayerData
            // writes over them.
            sendDataContainer.getByteList().add(Nullbyte);
            sendDataContainer.getByteList().add(Nullbyte);
            for (index = 0; index < length; index++) {
                sendDataContainer.getByteList().add(dat[index]);
            }
            CommandTypeSendDataContainerInfo commandTypeSendDataContainerInfo = new CommandTypeSendDataContainerInfo();
            commandTypeSendDataContainerInfo.setCommandType(commandType);
            commandTypeSendDataContainerInfo.setSendDataContainer(sendDataContainer);

            commandTypeSendDataContainerInfoVector.add(commandTypeSendDataContainerInfo);
            if ((dat[ACK_Pos] & ACK_MSK) != 0) {
                sendDataContainer.setNeedAck(true);
            }

        }


    }

    /**
     * Returns the index of the first valid queued container whose CommandType equals the one built
     * here and that can take this packet without exceeding CONTAINER_LEN_MAX, or null. A container
     * with a null byte list ends the search.
     */
    private Integer getContainerIndex(byte commandTypeOf, int commandVerson, CommandType commandType, int length) {
        int types = commandTypeSendDataContainerInfoVector.size();


        if (commandType == null) {
            return null;
        }

        commandType.setCmdID(commandTypeOf);
        commandType.setVersion((byte) commandVerson);
        int i = 0;
        for (i = 0; i < types; i++) {
            LogUtils.i(TAG, BleConstanst.BLE_APP_LAYER_GROUP, "  i==" + i + " cmdid==" + commandTypeOf);
            commandType.setContainerIdx(i);
            if (commandTypeSendDataContainerInfoVector.get(i) != null &&
                    commandTypeSendDataContainerInfoVector.get(i).isValid() &&
                    commandType.equals(commandTypeSendDataContainerInfoVector.get(i).getCommandType())
                    ) {

                List byteList = commandTypeSendDataContainerInfoVector.get(i).getSendDataContainer().getByteList();
                if (byteList == null) {
                    break;
                } else if ((byteList.size() + length - PKT_SEQ_LEN) <= CONTAINER_LEN_MAX) {
                    LogUtils.i(TAG, BleConstanst.BLE_APP_LAYER_GROUP, " 发现容器 可以追加");
                    return Integer.valueOf(i);
                }

            }
        }

        LogUtils.i(TAG, BleConstanst.BLE_APP_LAYER_GROUP, " 未发现容器");
        // When nothing is found, the index left in commandType is the number of entries examined,
        // which equals the queue size unless the search ended early.
        commandType.setContainerIdx(i);
        return null;
    }


    /**
     * 从APP层提取数据给到底层发送
     *
     * @return
     */
    public SendDataContainer getAppLayerData() {
        SendDataContainer sendDataContainer = null;
        if (commandTypeSendDataContainerInfoVector.isEmpty()) {
            return null;
        }
        // Strict FIFO: only the head is examined, so a container that is full or of another type
        // is still sent in its turn.
        CommandTypeSendDataContainerInfo commandTypeSendDataContainerInfo = commandTypeSendDataContainerInfoVector.get(0);
        if (commandTypeSendDataContainerInfo != null && commandTypeSendDataContainerInfo.isValid()) {
            sendDataContainer = commandTypeSendDataContainerInfo.getSendDataContainer();
        } else {
            return null;
        }

        appLayerGroupDataSeq++;
        // Replaces the two placeholders with the sequence number, high byte first. Example:
        // sequence 258 (0x0102) gives byte 0 = 0x01 and byte 1 = 0x02.
        for (int i = 0; i < 2; i++) {
            sendDataContainer.getByteList().remove(i);
            sendDataContainer.getByteList().add(i, (byte) (appLayerGroupDataSeq >> (1 - i) * 8));
        }
        // The entry leaves the queue here; the caller now holds the only reference the queue gave
        // out.
        commandTypeSendDataContainerInfoVector.remove(0);
        return sendDataContainer;

    }


    @Override
    public void onClearHistoryData(int majorModuleID, int subModuleID, Object majorData) {
        // Drops the partly gathered history data, then lets the decoder clear its own state with
        // the same arguments.
        if (receiveNrtDataContainer != null) {
            Log.i(TAG.toString(), "onClearHistoryData before clear history data Container size:" + receiveNrtDataContainer.getByteList().size());
            receiveNrtDataContainer.resetContainer();
            Log.i(TAG.toString(), "onClearHistoryData after clear history data Container size:" + receiveNrtDataContainer.getByteList().size());
        }

        if (bleDecodeData != null) {
            bleDecodeData.onClearHistoryData(majorModuleID, subModuleID, majorData);
        }
    }

    /**
     * App层解码数据
     *
     * @return
     */
    public ReceiveDataContainer getReceiveDataContainer() {
        // Hands out the live container rather than a copy, so bytes the caller adds are what
        // parseReceiveData reads.
        synchronized (this) {
            return receiveDataContainer;
        }
    }

    /**
     * 解析数据字节流
     *
     * @param mac
     */
    public void parseReceiveData(String mac) {
        // If either container's checkMac rejects the address, nothing is parsed and
        // receiveDataContainer keeps its bytes.
        if (receiveDataContainer.checkMac(mac) == false || receiveNrtDataContainer.checkMac(mac) == false) {
            return;
        }
        List<Byte> byteList = receiveDataContainer.getByteList();
        boolean isHsitoryData = false;
        // A first byte of 4 or 7 marks the packet as history data, which may span several packets.
        if (byteList.get(0) == 4 || byteList.get(0) == 7) {
            isHsitoryData = true;
        } else {
            isHsitoryData = false;
        }
        if (!isHsitoryData) {
            bleDecodeData.decodeDeviceData(mac, byteList, byteList.size(), isHsitoryData);
            receiveDataContainer.resetContainer();

        } else {
            //保存历史数据
            LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "大数据，存入容器" + byteList.toString());
            // Every history fragment after the first loses its first two bytes. Example: [4,v,a,b]
            // then [4,v,c,d] accumulate as [4,v,a,b,c,d].
            if (receiveNrtDataContainer.getByteList().size() != 0) {
                byteList.remove(0);
                byteList.remove(0);
            }
            receiveNrtDataContainer.getByteList().addAll(byteList);
            // The end flag is read from the current packet's container. The accumulated history
            // bytes are not cleared after decoding here; onClearHistoryData or reset clears them.
            if (receiveDataContainer.isNrtDataEnd()) {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "大数据接收完毕" + receiveNrtDataContainer.getByteList().toString());
                //解析历史数据
                bleDecodeData.decodeDeviceData(mac, receiveNrtDataContainer.getByteList(), receiveNrtDataContainer.getByteList().size(), isHsitoryData);

            }
            receiveDataContainer.resetContainer();
            // The completion callback fires only on the history path, for every fragment, whether
            // or not the end was reached.
            if (parseRecieveDataCallback != null) {
                parseRecieveDataCallback.onParseRecieveDataComplete(mac);
            }
        }
    }


    /**
     * 解析数据回调
     *
     * @param listener
     */
    public void setParseRecieveDataCallback(ParseRecieveDataCallback listener) {
        // Passed on to the decoder as well, so results decoded there reach the same listener.
        parseRecieveDataCallback = listener;
        if (bleDecodeData != null) {
            bleDecodeData.setParseRecieveDataCallback(listener);
        }
    }

    public AppLayerGroupData() {
        bleDecodeData = new BleDecodeData();
    }

    /**
     * App 层解码数据
     *
     * @return
     */
    public ReceiveDataContainer getReceiveNrtDataContainer() {
        synchronized (this) {
            return receiveNrtDataContainer;
        }
    }

    /**
     * 在连接断开时处理未完成的数据
     *
     * @param mac
     */
    public void parseRecieveNrtDataWhenBleDisconnect(String mac) {
        //追加结束标记，解析已缓存的历史数据
        receiveNrtDataContainer.getByteList().add((byte) 0xFF);
        receiveNrtDataContainer.getByteList().add((byte) 1);
        receiveNrtDataContainer.getByteList().add((byte) 0x00);

        // Decodes whatever history data was gathered before the link dropped, flagged as history;
        // the container is not cleared afterwards.
        bleDecodeData.decodeDeviceData(mac, receiveNrtDataContainer.getByteList(), receiveNrtDataContainer.getByteList().size(), true);
    }

    /**
     * 设置设备地址
     *
     * @param mac
     */
    public void setMac(String mac) {
        receiveDataContainer.setMac(mac);
        receiveNrtDataContainer.setMac(mac);
        bleDecodeData.setMac(mac);
    }

    /**
     * 复位APP层数据
     */
    public void reset() {
        if (receiveDataContainer != null) {
            receiveDataContainer.resetContainer();
        }
        // Arguments 0, 0 and null serve only to reuse the clearing of the history container and
        // the decoder.
        onClearHistoryData(0, 0, null);

        if (commandTypeSendDataContainerInfoVector != null) {
            commandTypeSendDataContainerInfoVector.clear();
        }

    }

}
