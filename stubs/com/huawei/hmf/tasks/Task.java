/*
 * Stand-in for Huawei's hmf tasks (not served by a registry here): a task that has already ended,
 * with a result or with the exception it failed with. A listener added to it is told at once.
 */
package com.huawei.hmf.tasks;

public class Task<T> {

    private final T mResult;
    private final Exception mException;

    /** A finished task: failed when exception is not null, else succeeded with result. */
    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public T getResult() {
        return mResult;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (isSuccessful()) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(mException);
        }
        return this;
    }
}
