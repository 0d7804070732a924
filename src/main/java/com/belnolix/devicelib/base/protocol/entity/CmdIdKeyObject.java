/*
 * Carries one queued app command (task id, command id, key and payload) as an immutable value:
 * every field is set once in the constructor and only read afterwards.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 待发送的APP命令: 任务id、命令id、key和数据
 */
public class CmdIdKeyObject {

    private Long taskId;
    private int cmdId;
    private int key;
    private Object object;

    /**
     * taskId arrives as a primitive long and is boxed into the Long field, so getTaskId never
     * returns null.
     */
    public CmdIdKeyObject(long taskId, int cmdId, int key, Object object) {
        this.taskId = taskId;
        this.cmdId = cmdId;
        this.key = key;
        this.object = object;
    }

    public Long getTaskId() {
        return taskId;
    }

    public int getCmdId() {
        return cmdId;
    }

    public int getKey() {
        return key;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "CmdIdKeyObject{" +
                "taskId=" + taskId +
                ", cmdId=" + cmdId +
                ", key=" + key +
                ", object=" + object +
                '}';
    }
}
