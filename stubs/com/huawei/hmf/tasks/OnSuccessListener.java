/*
 * Stand-in for Huawei's hmf tasks (not served by a registry here): told the result of a task that
 * succeeded.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
