package com.belnolix.devicelib.base.protocol.entity;

/**
 * 应用层指令类型: 命令id和版本
 * Outgoing frames with an equal CommandType are appended to the same container. The container
 * index is bookkeeping only and takes no part in equals.
 */
public class CommandType {

    private byte cmdID;
    private byte version;
    private int containerIdx;

    public void setCmdID(byte cmdID) {
        this.cmdID = cmdID;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public void setContainerIdx(int containerIdx) {
        this.containerIdx = containerIdx;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommandType that = (CommandType) o;
        return cmdID == that.cmdID && version == that.version;
    }

    @Override
    public int hashCode() {
        return 31 * cmdID + version;
    }

    @Override
    public String toString() {
        return "CommandType{" +
                "cmdID=" + cmdID +
                ", version=" + version +
                ", containerIdx=" + containerIdx +
                '}';
    }
}
