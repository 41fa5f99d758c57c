/*
 * Stand-in for the Play services task API (no Play services here). The tasks of the stand-ins
 * finish when they are made, so listeners run when they are added.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class Task<T> {

    private static final Executor DIRECT = Runnable::run;

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /**
     * Whether the task succeeded.
     */
    public boolean b() {
        return exception == null;
    }

    /**
     * The result of a task that succeeded.
     */
    public T d() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(DIRECT, listener);
    }

    public Task<T> addOnCompleteListener(Executor executor, final OnCompleteListener<T> listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    /**
     * The task that the continuation makes from this one, when this one succeeded.
     */
    public <R> Task<R> a(Continuation<T, R> continuation) {
        if (exception != null) {
            return forException(exception);
        }
        try {
            return continuation.then(this);
        } catch (Exception e) {
            return forException(e);
        }
    }

    public <R> Task<R> a(Executor executor, Continuation<T, R> continuation) {
        return a(continuation);
    }
}
