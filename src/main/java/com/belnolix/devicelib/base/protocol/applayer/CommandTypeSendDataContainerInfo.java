/*
 * Pairs a CommandType with the SendDataContainer that collects its bytes, forming one entry of
 * AppLayerGroupData's send queue. isValid is true only when both are set; the queue skips invalid
 * entries when looking for a container to merge into, and getAppLayerData returns null instead of
 * sending an invalid head.
 */
package com.belnolix.devicelib.base.protocol.applayer;

import com.belnolix.devicelib.base.protocol.entity.CommandType;
import com.belnolix.devicelib.base.protocol.entity.SendDataContainer;

public class CommandTypeSendDataContainerInfo {

    /**
     * 区分指令类型和版本
     */
    private CommandType commandType;
    /**
     * App发送整个队列数据缓存
     */
    private SendDataContainer sendDataContainer;

    public boolean isValid(){
        boolean result=true;
        if(commandType==null || sendDataContainer==null){
            result=false;
        }
        return result;
    }


    public CommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(CommandType commandType) {
        this.commandType = commandType;
    }

    public SendDataContainer getSendDataContainer() {
        return sendDataContainer;
    }

    public void setSendDataContainer(SendDataContainer sendDataContainer) {
        this.sendDataContainer = sendDataContainer;
    }


    @Override
    public String toString() {
        String info =
                "CommandTypeSendDataContainerInfo{" +
                "commandType=" + commandType +
                ", sendDataContainer=" + sendDataContainer +
                '}';
        return info;
    }
}
