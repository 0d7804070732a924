/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks), a plain replacement
 * written for this project. The stand-in services finish their work before they hand a task out,
 * so a task is always complete; listeners are called later on the main thread, as with the real
 * library.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with this result (used by the other stand-ins). */
    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    /** A task that failed with this exception (used by the other stand-ins). */
    public static <T> Task<T> forException(Exception exception) {
        if (exception == null) {
            throw new IllegalArgumentException("exception is null");
        }
        return new Task<T>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * @return the result of a successful task
     * @throws X the task's exception when it is of this type; other failures come as a
     *           RuntimeException around the exception
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** The listener is called on the main thread after the current message is handled. */
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Task.this);
                }
            });
        }
        return this;
    }

    @Override
    public String toString() {
        return "Task{" + (exception == null ? "success" : "failure: " + exception) + "}";
    }
}
