/*
 * Stand-in for the Play services task API (no Play services here): makes the next task from a
 * finished one.
 */
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    Task<R> then(Task<T> task) throws Exception;
}
