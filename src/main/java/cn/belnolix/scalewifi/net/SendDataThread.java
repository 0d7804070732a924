/*
 * Sends one byte array on its own thread and retries until the send succeeds, the thread is
 * stopped, an optional timeout fires, or a retry limit is reached. run() calls the listener's send
 * task and forwards exceptions as errors, counting them as failures. It sleeps for the retry
 * period between attempts. When a timeout is set, retries go on until the timer fires and the
 * limit is ignored; without a timeout, the limit alone ends the loop. The timeout task and the end
 * of run() report under one lock, so the listener gets at most one final result.
 */
package cn.belnolix.scalewifi.net;

import java.text.SimpleDateFormat;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SendDataThread extends Thread
{
    private static final String TAG = "SendDataThread";

    public static final int RETRY_CNT_MIN = 1;//发送数据重试最小次数
    public static final long RETRY_PERIOD_IN_MILLIS_MIN = 100;//默认发送数据重试最小间隔单位毫秒 代码内部不能小于100
    public static final long TIMEOUT_IN_MILLIS_MIN = 1000;//默认发送数据超时的间最小间隔单位毫秒 代码内部不能小于1000

    private boolean debug = false;//是否调试模式

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * 发送具体数据
     */
    private byte[] data;
    /**
     * 发送重试时间间隔，单位毫秒，用于设置发送失败重试时间间隔
     */
    private long retryPeriodInMillis = 1000;
    /**
     * Not clamped. Any value below 1 turns off limit-based retries, and a limit of N allows N
     * retries after the first attempt.
     */
    private int retryCntLimit = 0;//重试次数
    /**
     * Incremented in the loop condition only after a failed attempt while retrying is on. After a
     * limit of 2 is used up, it reads 3.
     */
    private int retryCnt = 0;//实际已经重试的次数

    /**
     * Null means no timeout. run() reads it once to schedule the timer, and needRetry() and
     * isTimeout() read it on every pass.
     */
    private Long timeoutInMillis = null;//发送数据超时的间隔，单位毫秒，用于设置线程超时时间，超过时间就结束线程

    //新建定时执行器
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    //保证超时回调与线程结束时的结果回调只有一方执行
    private final Object resultLock = new Object();
    //runnable定义调用回调和停止线程
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (debug) System.out.println(TAG + " >>>>>taskId:" + taskId + " Timeout in runnable isRunning:" + isRunning + " " + simpleDateFormat.format(System.currentTimeMillis()));
            // Shares the lock with the end of run(). Whichever side enters first clears isRunning,
            // so the other side finds it false and reports nothing.
            synchronized (resultLock) {
                SendDataListener timeoutListener = sendDataListener;
                if (isRunning && timeoutListener != null) {
                    //通知执行超时
                    timeoutListener.onSendDataTimeout(taskId, data);
                    //通知总体结果
                    timeoutListener.onSendDataResult(taskId, false);
                }
                // Stops the loop even when nothing was reported. The interrupt cuts short a retry
                // sleep.
                stopThread();
            }
        }
    };

    private Long taskId;

    /**
     * 是否在运行
     */
    private boolean isRunning = false;
    private SendDataListener sendDataListener;

    public SendDataThread(byte[] data, SendDataListener sendDataListener)
    {
        this.data = data;
        this.sendDataListener = sendDataListener;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSendDataListener(SendDataListener sendDataListener) {
        this.sendDataListener = sendDataListener;
    }

    public void setRetryCntLimit(int retryCntLimit) {
        this.retryCntLimit = retryCntLimit;
    }

    public void setRetryPeriodInMillis(long retryPeriodInMillis)
    {
        // 50 becomes 100, and 1500 stays 1500.
        this.retryPeriodInMillis = retryPeriodInMillis < RETRY_PERIOD_IN_MILLIS_MIN ? RETRY_PERIOD_IN_MILLIS_MIN : retryPeriodInMillis;
    }

    public void setTimeoutInMillis(Long timeoutInMillis) {
        // Null disables the timeout. 0, negative values and anything below 1000 become 1000.
        this.timeoutInMillis = timeoutInMillis != null && timeoutInMillis < TIMEOUT_IN_MILLIS_MIN ? Long.valueOf(TIMEOUT_IN_MILLIS_MIN) : timeoutInMillis;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void stopThread()
    {
        // Nulling the listener first makes every later callback site skip, because each copies the
        // field into a local before calling.
        sendDataListener = null;
        isRunning = false;
        interrupt();
    }

    private boolean needRetry()
    {
        // Retrying is on when a positive timeout is set or the limit is at least 1. With neither,
        // the loop makes exactly one attempt and never sleeps.
        return (timeoutInMillis != null && timeoutInMillis > 0) || (retryCntLimit >= RETRY_CNT_MIN);
    }

    private boolean isTimeout(int retryCount)
    {
        // Always false when a timeout is set. Example: with a limit of 2 and every send failing,
        // isTimeout(0) and isTimeout(1) are false and isTimeout(2) is true, so three attempts run.
        return timeoutInMillis == null && retryCntLimit >= RETRY_CNT_MIN && retryCount >= retryCntLimit;
    }

    @Override
    public void run() {

        super.run();

        isRunning = true;

        // Nothing to call, so the thread exits before scheduling any timeout.
        if (sendDataListener == null)
        {
            isRunning = false;
            return;
        }

        if (timeoutInMillis != null) scheduledThreadPoolExecutor.schedule(runnable, timeoutInMillis , TimeUnit.MILLISECONDS);

        //发送数据，失败时按重试间隔重试，直到成功、停止、超时或超过重试次数
        boolean sendResult = false;
        do
        {
            SendDataListener listener = sendDataListener;
            if (listener == null) break;

            try {
                sendResult =  listener.onDoSendDataTask(taskId, data);
            } catch (Exception e) {
                e.printStackTrace();

                if (debug) System.out.println(TAG + " taskId:" + taskId + " isRunning:" + isRunning + " onDoSendDataTask catch exception:" + e + simpleDateFormat.format(System.currentTimeMillis()));

                // The exception is reported as an error and then counted as a failed send, so it
                // can be retried.
                SendDataListener errorListener = sendDataListener;
                if (errorListener != null) errorListener.onSendDataError(taskId, e);

                sendResult = false;
            }

            // The sleep also follows the last failed attempt, before the loop condition finds the
            // limit used up.
            if (!sendResult && needRetry())
            {
                try {
                    Thread.sleep(retryPeriodInMillis);
                } catch (InterruptedException e) {
                    if (debug) e.printStackTrace();
                }
            }

            if (debug) System.out.println(TAG + " Do taskId:" + taskId + " isRunning:" + isRunning + " sendResult:" + sendResult + " retryCnt:" + retryCnt + " retryCntLimit:" + retryCntLimit + " needRetry:" + needRetry() + " isTimeout:" + isTimeout(retryCnt) + " " + simpleDateFormat.format(System.currentTimeMillis()));
        } while (isRunning && !sendResult && needRetry() && !isTimeout(retryCnt++));

        // Cancels a pending timeout. A timeout task that is already running can still report, and
        // the lock below settles that case.
        scheduledThreadPoolExecutor.shutdownNow();

        if (debug) System.out.println(TAG + " taskId:" + taskId + " Has shutdownNow isRunning:" + isRunning + " sendResult:" + sendResult + " retryCnt:" + retryCnt + " retryCntLimit:" + retryCntLimit + " " + simpleDateFormat.format(System.currentTimeMillis()));

        synchronized (resultLock) {
            SendDataListener resultListener = sendDataListener;
            if (isRunning && resultListener != null) {
                // retryCnt was already incremented past the limit, so this still holds when the
                // limit ended the loop. The timeout callback then precedes the failed result, in
                // the same order the timer uses.
                if (!sendResult && isTimeout(retryCnt))
                {
                    //通知执行超时
                    if (debug) System.out.println(TAG + " taskId:" + taskId + " >>>>>Timeout after while " + simpleDateFormat.format(System.currentTimeMillis()));
                    resultListener.onSendDataTimeout(taskId, data);
                }

                //通知总体结果
                resultListener.onSendDataResult(taskId, sendResult);
            }

            // Cleared inside the lock, so a timeout task that runs later finds isRunning false and
            // reports nothing more.
            isRunning = false;
        }
    }

    /**
     * 发送数据的回调接口
     */
    public interface SendDataListener
    {
        /**
         * 执行发送数据的具体任务
         *
         * @param taskId
         * @param data
         * @return 发送成功true 发送失败false
         * @throws Exception
         */
        public boolean onDoSendDataTask(Long taskId, byte[] data) throws Exception;

        /**
         * 发送数据超时
         *
         * @param taskId
         * @param data
         */
        public void onSendDataTimeout(Long taskId, byte[] data);

        /**
         * 发送数据出错
         *
         * @param taskId
         * @param e
         */
        public void onSendDataError(Long taskId, Exception e);

        /**
         * 发送数据结果
         *
         * @param taskId
         * @param sendResult
         */
        public void onSendDataResult(Long taskId, boolean sendResult);
    }
}
