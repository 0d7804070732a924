/*
 * Owns a scheduled thread pool and a cached thread pool, and runs Runnables on the scheduled pool,
 * either once after a delay or repeatedly at a fixed rate. init must run before doTask, which
 * returns null until then. close shuts both pools down at once and clears the flag, so a later
 * init builds fresh pools.
 */
package com.belnolix.devicelib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {

    private static final String TAG = "TaskManager";

    protected boolean debug = false;

    /**
     * 默认任务超时时间
     */
    public static final long TIMEOUT_IN_MILLIS_MIN = 15 * 1000;
    protected long timeoutInMillis = TIMEOUT_IN_MILLIS_MIN;

    /**
     * 定时任务循环执行的最小间隔时间
     * 单位毫秒
     */
    public static final long RETRY_PERIOD_IN_MILLIS_MIN = 100;
    /**
     * Default gap between runs of a periodic task, used by the two-argument doTask.
     */
    protected long retryPeriodInMillis = 2 * 1000;


    /**
     * 指定的任务需要执行的次数
     */
    protected int doSingleTaskCntLimit = 3;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setRetryPeriodInMillis(long retryPeriodInMillis) {
        // Values under the 100 ms floor are raised to it, so 50 becomes 100.
        this.retryPeriodInMillis = retryPeriodInMillis < RETRY_PERIOD_IN_MILLIS_MIN ? RETRY_PERIOD_IN_MILLIS_MIN : retryPeriodInMillis;
    }

    public void setDoSingleTaskCntLimit(int doSingleTaskCntLimit) {
        // Zero or negative limits become 1.
        this.doSingleTaskCntLimit = doSingleTaskCntLimit <= 0 ? 1 : doSingleTaskCntLimit;
    }

    /**
     * 定时任务线程池
     */
    protected ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = null;

    /**
     * 任务线程池
     */
    protected ExecutorService executorService = null;


    protected boolean init = false;

    public boolean init() {
        // Repeated calls keep the existing pools and return true.
        if (init) return init;

        // With this core size, new threads keep being added as tasks are scheduled instead of
        // tasks queuing behind a fixed set. Allowing core timeout lets idle threads end after 60
        // seconds.
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(Integer.MAX_VALUE);
        scheduledThreadPoolExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        scheduledThreadPoolExecutor.allowCoreThreadTimeOut(true);
        executorService = Executors.newCachedThreadPool();
        init = true;
        return init;
    }

    public boolean isInit() {
        return init;
    }

    public void close() {
        if (null != scheduledThreadPoolExecutor) {
            // shutdownNow interrupts running tasks and drops queued ones; nulling the field lets
            // init create a new pool.
            scheduledThreadPoolExecutor.shutdownNow();
            scheduledThreadPoolExecutor = null;
        }

        if (null != executorService) {
            executorService.shutdownNow();
            executorService = null;
        }

        init = false;
    }

    public Future doTask(boolean periodicTask, Runnable task) {
        return doTask(periodicTask, task, 0, retryPeriodInMillis);
    }

    /**
     * The retryPeriodInMillis parameter shadows the field. Only periodic tasks use it, running at
     * a fixed rate measured from each start; one-shot tasks ignore it. The returned Future can
     * cancel the task.
     */
    public Future doTask(boolean periodicTask, Runnable task, long initialDelayInMillis, long retryPeriodInMillis) {
        if (!isInit() || null == task)
            return null;

        if (periodicTask) {
            return scheduledThreadPoolExecutor.scheduleAtFixedRate(task, initialDelayInMillis, retryPeriodInMillis, TimeUnit.MILLISECONDS);
        } else {
            return scheduledThreadPoolExecutor.schedule(task, initialDelayInMillis, TimeUnit.MILLISECONDS);
        }

    }


}
