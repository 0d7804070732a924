/*
 * Manages one TCP connection to a configured host and port, and passes its traffic and failures to
 * an OnDataListener. connect opens the socket on the calling thread. init and connectAsync instead
 * start a SendDataThread whose send task, initSendDataListener, opens the socket. When either path
 * succeeds, init is set and a ReceiveDataThread is started with this object as its listener. The
 * init flag gates sending and every forwarded send and receive callback, and close clears it
 * before closing the streams and stopping the threads. The initTaskId counter tags each async
 * connect, so results from attempts that a newer one has replaced are dropped.
 */
package cn.belnolix.scalewifi.net.socket.tcp;

import cn.belnolix.scalewifi.net.ReceiveDataThread;
import cn.belnolix.scalewifi.net.SendDataThread;
import cn.belnolix.scalewifi.net.impl.OnDataListener;
import com.belnolix.devicelib.utils.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Socket客户端类
 * （支持普通的同步模式，以及特殊的异步模式-异步模式中连接超时、发送超时、接收超时都支持）
 */
public class SocketClient implements ReceiveDataThread.ReceiveDataListener, SendDataThread.SendDataListener {
    /**
     * Prefix for the lines printed to standard output when debug is set.
     */
    private static final String TAG = "SocketClient";
    /**
     * socket客户端
     */
    private Socket socket;

    /**
     * Upper bound on the bytes taken by one read in onDoReceiveDataTask; any larger backlog stays
     * in the stream.
     */
    private static final int BYTE_BUFFER_MAX = 1024;

    /**
     * socket输入流
     */
    private volatile InputStream is;

    /**
     * socket输出流
     */
    private volatile OutputStream os;

    /**
     * 服务器地址
     */
    private String targetIP;

    /**
     * 端口号
     */
    private int targetPORT;

    /**
     * 发送信息的线程
     */
    private SendDataThread sendDataThread;

    /**
     * 初始化的时候发送的线程
     */
    private SendDataThread initSendDataThread;

    /**
     * 接收信息的线程
     */
    private ReceiveDataThread receiveDataThread;


    /**
     * 事件回调
     */
    private OnDataListener onDataListener;

    /**
     * 初始化的时候的异步任务ID
     */
    private volatile long initTaskId = 0;

    /**
     * 是否打印备注
     */
    private boolean debug;

    /**
     * 最小超时时间
     */
    public static final long TIMEOUT_IN_MILLIS_MIN = 1000;

    /**
     * 超时时间
     * null-永不超时
     */
    private Long timeoutInMillis = null;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getTargetIP() {
        return targetIP;
    }

    /**
     * Only stores the host; it is used by the next init() or async connect task.
     */
    public void setTargetIP(String targetIP) {
        this.targetIP = targetIP;
    }

    public int getTargetPORT() {
        return targetPORT;
    }

    public void setTargetPORT(int targetPORT) {
        this.targetPORT = targetPORT;
    }

    /**
     * 设置超时时间
     * （超时时间最小为TIMEOUT_IN_MILLIS_MIN）
     */
    public void setTimeoutInMillis(Long timeoutInMillis) {
        // Values under the floor are raised, not rejected: 500 becomes 1000 and 5000 stays 5000. A
        // null is kept and means no timeout. The value is read by later connects and by each new
        // async send thread.
        if (timeoutInMillis != null && timeoutInMillis < TIMEOUT_IN_MILLIS_MIN) {
            timeoutInMillis = TIMEOUT_IN_MILLIS_MIN;
        }
        this.timeoutInMillis = timeoutInMillis;
    }

    /**
     * A null listener turns off every notification, because each callback checks for null first.
     */
    public void setOnDataListener(OnDataListener onDataListener) {
        this.onDataListener = onDataListener;
    }

    /**
     * 是否已经初始化
     */
    private volatile boolean init = false;

    public boolean isInit() {
        return this.init;
    }

    /**
     * 初始化
     */
    public boolean init() {
        // The result only says whether the connect task was started. The outcome arrives later
        // through onConnectResult, onConnectTimeout or onConnectError. If no host was set, it
        // returns false.
        return connectAsync(targetIP, targetPORT);
    }

    /**
     * 判断异步线程的执行结果是否属于最近一次下发的初始化任务
     *
     * @param taskId 下发任务id
     * @return 是否为最近一次的初始化任务
     */
    private boolean isTargetTaskId(Long taskId) {
        // connectAsync gives each connect thread the current counter and then increments it, so
        // the newest task always has id initTaskId - 1. Example: the first call tags its thread 0
        // and leaves the counter at 1, so 0 matches. A second call tags 1 and moves the counter to
        // 2. The first thread's id 0 then no longer matches, and its callbacks are ignored.
        boolean compareRet = (taskId != null && taskId == (initTaskId - 1));
        if (debug) {
            System.out.println(TAG + " isTargetTaskId"
                    + " taskId:" + taskId + " initTaskId:" + initTaskId + " compareRet:" + compareRet);
        }
        return compareRet;
    }

    /**
     * 同步连接（连接超时等异常支持在onConnectTimeout、onConnectError回调中获取，并且如果连接建立会将init字段置为true）
     * （如果连接过就先自动关闭之前的socket连接，并将init字段置为false）
     *
     * @param targetIP     服务器IP
     * @param targetPort   端口号
     * @return 是否连接成功
     */
    public boolean connect(String targetIP, int targetPort) {
        // A null or empty host, or a port outside 0 to 65535, returns false without closing
        // anything. Unlike connectAsync, the target is not stored, so a later init() still uses
        // the fields set before.
        boolean ret = (targetIP != null && !targetIP.isEmpty() && targetPort >= 0 && targetPort <= 65535);
        if (ret) {
            //判断，如果连接过就断掉后执行重新连接
            ret = close();
            if (debug) {
                System.out.println(TAG + " connect start. close ret:" + ret);
            }
            // Failures while creating or connecting the socket or getting its streams all end in
            // the catch below, so a failed connect leaves init false.
            try {
                //连接服务器
                if (timeoutInMillis == null) {
                    //没有超时
                    socket = new Socket(targetIP, targetPort);
                } else {
                    //有超时时间
                    int timeoutInMillisInt = timeoutInMillis.intValue();
                    //连接服务器
                    socket = new Socket();
                    // Waits at most the timeout for the connection. Expiry throws
                    // SocketTimeoutException, which the catch reports as onConnectTimeout instead
                    // of onConnectError.
                    socket.connect(new InetSocketAddress(targetIP, targetPort), timeoutInMillisInt);
                }
                //获取输入流
                is = socket.getInputStream();
                //获取输出流
                os = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
                if (onDataListener != null) {
                    if (e instanceof SocketTimeoutException) {
                        onDataListener.onConnectTimeout();
                    } else {
                        onDataListener.onConnectError(e);
                    }
                }
            }
            // init is set only after the streams are in place, so send, sendAsync and the
            // forwarded callbacks see a usable connection. The receive thread starts only on
            // success.
            this.init = ret;
            if (this.init) {
                this.receiveDataThread = new ReceiveDataThread(this);
                this.receiveDataThread.start();
            }
            if (debug) {
                System.out.println(TAG + " connect end. ret:" + ret);
            }
        }
        return ret;
    }

    /**
     * 非同步连接（连接超时等异常支持在onConnectTimeout、onConnectError回调中获取，并且如果连接建立会将init字段置为true）
     * （如果连接过就先自动关闭之前的socket连接，并将init字段置为false）
     *
     * @param targetIP     服务器IP
     * @param targetPort   端口号
     * @return 是否已启动连接任务
     */
    public boolean connectAsync(String targetIP, int targetPort) {
        // Same checks as connect. The target is stored before closing, because the connect task
        // reads the fields and not these parameters.
        boolean ret = (targetIP != null && !targetIP.isEmpty() && targetPort >= 0 && targetPort <= 65535);
        if (ret) {
            //先设置公共变量
            setTargetIP(targetIP);
            setTargetPORT(targetPort);
            //判断，如果连接过就断掉后执行重新连接
            ret = close();
            if (debug) {
                System.out.println(TAG + " connectAsync start. close ret:" + ret + " initTaskId:" + initTaskId);
            }
            // A connect thread is built only if the old streams closed without error. It carries
            // no data, and its send task in initSendDataListener opens the socket.
            if (ret) {
                this.initSendDataThread = new SendDataThread(null, initSendDataListener);
                // The thread takes the counter value before the increment below, which is the id
                // that isTargetTaskId expects.
                this.initSendDataThread.setTaskId(initTaskId);
                this.initSendDataThread.setDebug(debug);
            }
            if (debug) {
                System.out.println(TAG + " connectAsync end. ret:" + ret + " initTaskId:" + initTaskId);
            }
            // The counter moves even when no thread is started, so any earlier pending connect
            // attempt no longer matches either way.
            initTaskId++;
            if (ret) {
                // Started after the increment, so its callbacks already find it to be the newest
                // task whenever they run.
                this.initSendDataThread.start();
            }
        }
        return ret;
    }

    /**
     * 异步发送数据（成功与否可通过OnDataListener的onResult获取回执，根据回执确定是否成功）
     *
     * @param data 数据
     * @return 是否已启动发送线程
     */
    public boolean sendAsync(byte[] data) {
        if (debug) {
            System.out.println(TAG + " sendAsync"
                    + " init:" + init
                    + " data:" + HexUtil.encodeHexStr(data));
        }
        // When not connected, or when data is null or empty, it returns false without any
        // callback.
        boolean ret = init && data != null && data.length != 0 && os != null;
        if (ret) {
            // Only one async send runs at a time: a still-running earlier send is stopped before
            // the new thread replaces it.
            if (sendDataThread != null && sendDataThread.isRunning()) {
                sendDataThread.stopThread();
            }
            sendDataThread = new SendDataThread(data, this);
            // Each send thread gets the timeout setting current at creation; null means no
            // timeout.
            sendDataThread.setTimeoutInMillis(timeoutInMillis);
            sendDataThread.start();
        }
        return ret;
    }

    /**
     * 同步发送数据
     *
     * @param data 数据
     * @return 是否发送成功
     */
    public boolean send(byte[] data) {
        if (debug) {
            System.out.println(TAG + " send"
                    + " init:" + this.init
                    + " data:" + HexUtil.encodeHexStr(data));
        }
        boolean ret = false;
        // Writes on the caller's thread, which is also the send thread when called from
        // onDoSendDataTask. An IOException is only printed, not passed to onDataListener, so it
        // shows up only as the false result.
        if (this.init && data != null && data.length != 0 && os != null) {
            try {
                os.write(data);
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 结束连接
     * （init置为false，is、os及各线程字段都置空处理）
     *
     * @return 是否成功
     */
    public boolean close() {
        boolean ret = true;
        // init is cleared first, so events from threads that are still stopping are dropped by the
        // init checks in the forwarding methods.
        init = false;
        // Closing a socket's stream also closes the socket. An IOException from the input stream
        // skips closing the output stream and makes the result false, but the threads and fields
        // below are still stopped and cleared.
        try {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        if (this.initSendDataThread != null && this.initSendDataThread.isRunning()) {
            this.initSendDataThread.stopThread();
        }
        if (this.sendDataThread != null && this.sendDataThread.isRunning()) {
            this.sendDataThread.stopThread();
        }
        if (this.receiveDataThread != null && this.receiveDataThread.isRunning()) {
            this.receiveDataThread.stopThread();
        }
        this.is = null;
        this.os = null;
        this.initSendDataThread = null;
        this.sendDataThread = null;
        this.receiveDataThread = null;
        return ret;
    }

    @Override
    public boolean onDoSendDataTask(Long taskId, byte[] data) {
        // Send task of the async send thread: performs the synchronous write and returns whether
        // it succeeded.
        return send(data);
    }

    @Override
    public void onSendDataTimeout(Long taskId, byte[] data) {
        if (debug) {
            System.out.println(TAG + " taskId:" + taskId
                    + " onTimeout"
                    + " init:" + init
                    + " data:" + (data != null ? HexUtil.encodeHexStr(data) : data));
        }
        // This and the other forwarding methods pass events on only while connected. They give
        // isSend true for send events and false for receive events, so nothing is reported after
        // close.
        if (init) {
            if (onDataListener != null) {
                onDataListener.onTimeout(true, taskId, data);
            }
        }
    }

    @Override
    public void onSendDataError(Long taskId, Exception e) {
        if (init) {
            if (onDataListener != null) {
                onDataListener.onError(true, taskId, e);
            }
        }
    }

    @Override
    public void onSendDataResult(Long taskId, boolean success) {
        if (init) {
            if (onDataListener != null) {
                onDataListener.onResult(true, taskId, success);
            }
        }
    }

    @Override
    public byte[] onDoReceiveDataTask(Long taskId) {
        if (debug) {
            System.out.println(TAG + " taskId:" + taskId
                    + " onReceiveData"
                    + " init:" + init
                    + " is:" + is);
        }
        //读取当前可用的数据，单次最多BYTE_BUFFER_MAX字节
        byte[] data = null;
        if (this.init && is != null) {
            try {
                // Up to the available byte count, capped at BYTE_BUFFER_MAX, is read. With 3000
                // bytes waiting, this call reads 1024. With none waiting, the array is empty. A
                // shorter read is cut to the bytes it read.
                data = new byte[is.available() < BYTE_BUFFER_MAX ? is.available() : BYTE_BUFFER_MAX];
                int read = is.read(data);
                if (read < data.length) {
                    data = Arrays.copyOf(data, Math.max(read, 0));
                }
            } catch (IOException e) {
                e.printStackTrace();
                data = null;
                // The read failure is passed to onReceiveDataError, which forwards it only while
                // init is still true.
                onReceiveDataError(taskId, e);
            }
            // Empty reads, which occur whenever nothing is waiting, are not passed to
            // onReceiveData.
            if (data != null && data.length > 0 && onDataListener != null) {
                if (debug) {
                    System.out.println(TAG + " taskId:" + taskId
                            + " recv data:" + HexUtil.encodeHexStr(data));
                }
                onDataListener.onReceiveData(taskId, data);
            }
        }
        // Returns null when not connected or when reading the stream throws. Otherwise it
        // returns the array, possibly empty.
        return data;
    }

    @Override
    public void onReceiveDataTimeout(Long taskId) {
        if (init) {
            if (onDataListener != null) {
                // A receive timeout carries no data, so null is passed on.
                onDataListener.onTimeout(false, taskId, null);
            }
        }
    }

    @Override
    public void onReceiveDataError(Long taskId, Exception e) {
        if (init) {
            if (onDataListener != null) {
                onDataListener.onError(false, taskId, e);
            }
        }
    }

    @Override
    public void onReceiveDataResult(Long taskId, boolean success) {
        if (init) {
            if (onDataListener != null) {
                onDataListener.onResult(false, taskId, success);
            }
        }
    }


    /**
     * Listener for the connect thread started by connectAsync. Each callback first checks the task
     * id and returns with no effect for an attempt that a newer one has replaced.
     */
    private SendDataThread.SendDataListener initSendDataListener = new SendDataThread.SendDataListener() {
        @Override
        public boolean onDoSendDataTask(Long taskId, byte[] data) throws Exception {
            if (debug) {
                System.out.println(TAG + " initSendDataListener onDoSendDataTask start."
                        + " taskId:" + taskId);
            }
            // Checked before connecting, so a thread already replaced returns false without
            // opening a socket.
            boolean ret = isTargetTaskId(taskId);
            if (!ret) {
                return false;
            }
            Socket newSocket;
            // Exceptions from the constructor or connect, including SocketTimeoutException,
            // propagate out of this method. onSendDataError below tells a timeout apart from other
            // errors.
            if (timeoutInMillis == null) {
                //没有超时
                newSocket = new Socket(targetIP, targetPORT);
            } else {
                //有超时时间
                int timeoutInMillisInt = timeoutInMillis.intValue();
                //连接服务器
                newSocket = new Socket();
                newSocket.connect(new InetSocketAddress(targetIP, targetPORT), timeoutInMillisInt);
            }
            // A newer attempt may have started while this one was connecting.
            if (!isTargetTaskId(taskId)) {
                newSocket.close();
                return false;
            }
            // Only the newest attempt assigns the shared socket and streams. init stays false
            // until onSendDataResult.
            socket = newSocket;
            //获取输入流
            is = socket.getInputStream();
            //获取输出流
            os = socket.getOutputStream();
            if (debug) {
                System.out.println(TAG + " initSendDataListener onDoSendDataTask end. ret:" + true
                        + " taskId:" + taskId);
            }
            return true;
        }

        @Override
        public void onSendDataTimeout(Long taskId, byte[] data) {
            if (debug) {
                System.out.println(TAG + " initSendDataListener onSendDataTimeout"
                        + " taskId:" + taskId);
            }
            boolean ret = isTargetTaskId(taskId);
            if (!ret) {
                return;
            }
            if (onDataListener != null) {
                onDataListener.onConnectTimeout();
            }
        }

        @Override
        public void onSendDataError(Long taskId, Exception e) {
            if (debug) {
                System.out.println(TAG + " initSendDataListener onSendDataError"
                        + " taskId:" + taskId + " exception:" + e);
            }
            boolean ret = isTargetTaskId(taskId);
            if (!ret) {
                return;
            }
            if (onDataListener != null) {
                // Same mapping as connect: a connect timeout that arrives as an exception still
                // goes to onConnectTimeout.
                if (e instanceof SocketTimeoutException) {
                    onDataListener.onConnectTimeout();
                } else {
                    onDataListener.onConnectError(e);
                }
            }
        }

        @Override
        public void onSendDataResult(Long taskId, boolean success) {
            if (debug) {
                System.out.println(TAG + " initSendDataListener onSendDataResult"
                        + " taskId:" + taskId + " success:" + success);
            }
            boolean ret = isTargetTaskId(taskId);
            if (!ret) {
                return;
            }
            // Success starts the receive thread. Failure calls close, which clears init and any
            // streams this attempt assigned. In both cases the listener gets onConnectResult after
            // this state change.
            init = success;
            if (init) {
                receiveDataThread = new ReceiveDataThread(SocketClient.this);
                receiveDataThread.start();
            } else {
                close();
            }
            if (onDataListener != null) {
                onDataListener.onConnectResult(success);
            }
        }
    };
}
