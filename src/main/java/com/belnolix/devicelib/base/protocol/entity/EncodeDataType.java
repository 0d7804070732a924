package com.belnolix.devicelib.base.protocol.entity;

import com.belnolix.devicelib.utils.HexUtil;

import java.util.Arrays;

/**
 * 一个编码好的应用层数据帧
 * The first usedLen bytes of the encoder's buffer are copied, so a frame keeps its bytes when the
 * encoder goes on to fill the same buffer with the next frame.
 */
public class EncodeDataType {

    private byte[] bytes;
    private int dataLegth;

    /**
     * @param usedLen 有效数据长度
     * @param buf     编码缓存(可比有效数据长)
     */
    public EncodeDataType(int usedLen, byte[] buf) {
        this.dataLegth = usedLen;
        this.bytes = Arrays.copyOf(buf, usedLen);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getDataLegth() {
        return dataLegth;
    }

    @Override
    public String toString() {
        return "EncodeDataType{" +
                "bytes=" + HexUtil.encodeHexStr(bytes) +
                ", dataLegth=" + dataLegth +
                '}';
    }
}
