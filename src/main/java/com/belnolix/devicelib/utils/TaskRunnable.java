/*
 * Wraps work as a Runnable that carries an id, sender and receiver objects, a byte payload and
 * typed extra data, and passes them to a TaskListener on each run. Each run increments a counter.
 * While the counter stays below cntMax, the listener's onDoTask is called; once it reaches cntMax,
 * later runs call onDoTaskTimeout instead, unless the task is marked infinite. The setters and
 * constructors keep infiniteTask true only while periodicTask is true.
 */
package com.belnolix.devicelib.utils;

public class TaskRunnable<T> implements Runnable {


    /**
     * 标记指定任务标识
     */
    private Long taskId;


    /**
     * 标记指定的任务是否为定时任务
     */
    private boolean periodicTask = false;

    /**
     * 标记指定的任务是否为无限循环任务
     */
    private boolean infiniteTask = false;

    /**
     * 标记指定的任务需要执行的次数
     */
    public static final int CNT_MAX_DEFAULT = 1;
    /**
     * setCntMax keeps this at 1 or more, so a non-infinite task always gets at least one normal
     * run before timing out.
     */
    private int cntMax = CNT_MAX_DEFAULT;

    /**
     * 标记指定的任务已执行的次数
     */
    private int cnt = 0;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public boolean isPeriodicTask() {
        return periodicTask;
    }

    public void setPeriodicTask(boolean periodicTask) {
        this.periodicTask = periodicTask;
        // Turning periodic off also clears infinite, so an infinite task is always periodic.
        if (!periodicTask)
            infiniteTask = false;
    }

    public boolean isInfiniteTask() {
        return infiniteTask;
    }

    /**
     * Returns false and forces infinite off when the task is not periodic.
     */
    public boolean setInfiniteTask(boolean infiniteTask) {
        if (periodicTask) {
            this.infiniteTask = infiniteTask;
            return true;
        } else {
            this.infiniteTask = false;
            return false;
        }
    }

    public int getCntMax() {
        return cntMax;
    }

    public void setCntMax(int cntMax) {
        this.cntMax = cntMax <= 0 ? CNT_MAX_DEFAULT : cntMax;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }


    /**
     * 发送方附带信息
     */
    private Object sender;
    /**
     * 接收方附带信息
     */
    private Object receiver;

    public Object getSender() {
        return sender;
    }

    public void setSender(Object sender) {
        this.sender = sender;
    }

    public Object getReceiver() {
        return receiver;
    }

    public void setReceiver(Object receiver) {
        this.receiver = receiver;
    }

    /**
     * 指定任务需传递的数据
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * 附带额外信息
     */
    private T extraInfo;

    public T getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(T extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 任务回调
     */
    private TaskListener taskListener;

    public void setTaskListener(TaskListener<T> taskListener) {
        this.taskListener = taskListener;
    }


    public TaskRunnable(Long taskId, int cntMax) {
        this.taskId = taskId;
        setCntMax(cntMax);
    }

    public TaskRunnable(Long taskId, boolean periodicTask, boolean infiniteTask, Object sender, Object receiver, byte[] data, int cntMax, TaskListener taskListener) {
        this.taskId = taskId;
        // periodicTask must be assigned before setInfiniteTask, which reads it; in the reverse
        // order a periodic infinite task would lose its infinite flag.
        this.periodicTask = periodicTask;
        setInfiniteTask(infiniteTask);
        this.sender = sender;
        this.receiver = receiver;
        this.data = data;
        setCntMax(cntMax);
        this.taskListener = taskListener;
    }


    @Override
    public void run() {
        // For infinite tasks the && short-circuits, so cnt never increments. Otherwise the old
        // count is compared: with cntMax 3, runs one to three see 0, 1 and 2 and call onDoTask,
        // and the fourth and every later run sees 3 or more and calls onDoTaskTimeout.
        boolean timeOutCheck = !infiniteTask && cnt++ >= cntMax;

        if (null != taskListener) {
            // Listener exceptions are caught and printed so they never leave run; when a scheduled
            // executor runs a periodic task, an exception that escapes stops all later runs.
            try {
                if (timeOutCheck) {
                    taskListener.onDoTaskTimeout(this, taskId, periodicTask, sender, receiver, data, extraInfo);
                } else {
                    taskListener.onDoTask(this, taskId, periodicTask, infiniteTask, sender, receiver, data, extraInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface TaskListener<Z> {
        /**
         * 指定任务超时的回调。
         */
        void onDoTaskTimeout(TaskRunnable taskRunnable, Long taskId, boolean periodicTask, Object sender, Object receiver, byte[] data, Z extraInfo);

        /**
         * 指定任务执行的回调。
         */
        void onDoTask(TaskRunnable taskRunnable, Long taskId, boolean periodicTask, boolean infiniteTask, Object sender, Object receiver, byte[] data, Z extraInfo);
    }


}
