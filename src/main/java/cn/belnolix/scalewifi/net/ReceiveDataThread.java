/*
 * Polls for incoming data on its own thread. run() calls the listener's receive task once per
 * sampling period, reports whether each call returned any bytes, and forwards exceptions as
 * errors. An optional timeout is scheduled once when run() starts; when it fires, it reports a
 * timeout plus a failed result and stops the loop. stopThread() clears the listener and the
 * running flag and interrupts the sleep, and both outside callers and the timeout end the loop
 * this way. The timeout must be set before start(), and a listener must be present when run()
 * begins.
 */
package cn.belnolix.scalewifi.net;

import java.text.SimpleDateFormat;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ReceiveDataThread extends Thread
{
    public static final long SAMPLING_PERIOD_IN_MILLIS_MIN = 100;//接收数据的最小采样周期，单位毫秒
    public static final long TIMEOUT_IN_MILLIS_MIN = 1000;//接收数据超时的间最小间隔单位毫秒 设置超时时间不能小于1000毫秒

    private boolean debug = false;//是否调试模式

    /**
     * 数据的采样周期，单位毫秒
     */
    private long samplingPeriodInMillis = SAMPLING_PERIOD_IN_MILLIS_MIN;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Null means no timeout. The value is read only once, when run() starts, so later changes do
     * not affect a running loop.
     */
    private Long timeoutInMillis = null;//接收数据超时的间隔，单位毫秒，用于设置线程超时时间，超过时间就结束线程

    //新建定时执行器
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    //runnable定义调用回调和停止线程
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (debug) System.out.println(">>>>>taskId:" + taskId + " Timeout in runnable " + simpleDateFormat.format(System.currentTimeMillis()));
            // Copied to a local because stopThread() may null the field from another thread
            // between the check and the calls.
            ReceiveDataListener timeoutListener = getDataListener;
            if (isRunning && timeoutListener != null) {
                //通知执行超时
                timeoutListener.onReceiveDataTimeout(taskId);
                //通知总体结果
                timeoutListener.onReceiveDataResult(taskId, false);
            }
            // Called even when nothing was reported, so the loop ends at its next isRunning check
            // and the interrupt cuts short any sampling sleep.
            stopThread();
        }
    };

    private Long taskId = null;

    /**
     * 是否在运行
     */
    private boolean isRunning = false;
    private ReceiveDataListener getDataListener;

    public ReceiveDataThread(ReceiveDataListener getDataListener)
    {
        this.getDataListener = getDataListener;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public long getSamplingPeriodInMillis() {
        return samplingPeriodInMillis;
    }

    /**
     * 数据的采样周期，单位毫秒，不小于最小采样周期
     *
     * @param periodInMillis
     */
    public void setSamplingPeriodInMillis(long periodInMillis)
    {
        // Clamps to the minimum: 50 becomes 100, and 250 stays 250. The new value applies from the
        // next sleep in the loop.
        this.samplingPeriodInMillis = periodInMillis < SAMPLING_PERIOD_IN_MILLIS_MIN ? SAMPLING_PERIOD_IN_MILLIS_MIN : periodInMillis;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setGetDataListener(ReceiveDataListener getDataListener) {
        this.getDataListener = getDataListener;
    }

    public void setTimeoutInMillis(Long timeoutInMillis) {
        // Null disables the timeout. Any value under 1000, including 0 or a negative one, becomes
        // 1000, so 500 becomes 1000 and 3000 stays 3000.
        this.timeoutInMillis = timeoutInMillis != null && timeoutInMillis < TIMEOUT_IN_MILLIS_MIN ? Long.valueOf(TIMEOUT_IN_MILLIS_MIN) : timeoutInMillis;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void stopThread()
    {
        // Clearing the listener first stops later callbacks, because each callback site rereads
        // the field and skips a null.
        getDataListener = null;
        isRunning = false;
        interrupt();
    }

    @Override
    public void run() {

        // The thread was created without a Runnable, so this call does nothing.
        super.run();

        isRunning = true;

        // Without a listener there is nothing to call, so the thread ends at once and schedules no
        // timeout.
        if (getDataListener == null)
        {
            isRunning = false;
            return;
        }

        if (timeoutInMillis != null) scheduledThreadPoolExecutor.schedule(runnable, timeoutInMillis , TimeUnit.MILLISECONDS);

        //按采样周期循环接收数据，直到停止或超时
        while (isRunning)
        {
            ReceiveDataListener listener = getDataListener;
            if (listener == null) break;

            try {
                byte[] data = listener.onDoReceiveDataTask(taskId);
                ReceiveDataListener resultListener = getDataListener;
                // A null or zero-length array counts as a failed receive. A result is reported on
                // every sample, not only once.
                if (resultListener != null) resultListener.onReceiveDataResult(taskId, data != null && data.length > 0);
            } catch (Exception e) {
                e.printStackTrace();
                ReceiveDataListener errorListener = getDataListener;
                if (errorListener != null) errorListener.onReceiveDataError(taskId, e);
            }

            try {
                // The sleep follows every attempt, success or failure. An interrupt from
                // stopThread() wakes it, and the loop condition then ends the loop.
                Thread.sleep(samplingPeriodInMillis);
            } catch (InterruptedException e) {
                if (debug) e.printStackTrace();
            }
        }//while

        scheduledThreadPoolExecutor.shutdownNow();

        isRunning = false;
    }

    /**
     * 获取数据的回调接口
     */
    public interface ReceiveDataListener
    {
        /**
         * 执行获取数据的具体任务
         *
         * @param taskId
         * @return 返回获取的数据
         * @throws Exception
         */
        public byte[] onDoReceiveDataTask(Long taskId) throws Exception;

        /**
         * 接收数据出错
         *
         * @param taskId
         * @param e
         */
        public void onReceiveDataError(Long taskId, Exception e);
        /**
         * 接收数据超时
         *
         * @param taskId
         */
        public void onReceiveDataTimeout(Long taskId);

        /**
         * 接收数据结果
         *
         * @param taskId
         * @param receiveResult
         */
        public void onReceiveDataResult(Long taskId, boolean receiveResult);
    }
}
