package cn.belnolix.scalewifi.net.impl;

/**
 * SocketClient reports through these. In onTimeout, onError and onResult, isSend separates
 * send-side events from receive-side ones. Connect events use the separate onConnect methods
 * instead.
 */
public interface OnDataListener {
    /**
     * 发送或接收数据超时的通知
     *
     * @param isSend true发送 否则接收
     * @param taskId 任务id
     * @param data   数据
     */
    void onTimeout(boolean isSend, Long taskId, byte[] data);

    /**
     * 发送或接收数据异常时的通知
     *
     * @param isSend  true发送 否则接收
     * @param taskId  任务id
     * @param e       异常
     */
    void onError(boolean isSend, Long taskId, Exception e);

    /**
     * 发送或接收数据结果的通知
     *
     * @param isSend  true发送 否则接收
     * @param taskId  任务id
     * @param success 是否成功
     */
    void onResult(boolean isSend, Long taskId, boolean success);

    /**
     * 接收到数据的通知
     *
     * @param taskId 任务id
     * @param data   数据
     */
    void onReceiveData(Long taskId, byte[] data);

    /**
     * 连接超时的通知
     */
    void onConnectTimeout();

    /**
     * 连接异常的通知
     *
     * @param e 异常
     */
    void onConnectError(Exception e);

    /**
     * 连接结果的通知
     */
    void onConnectResult(boolean initState);
}
