/*
 * Stand-in for Huawei's hmf tasks (not served by a registry here): told why a task failed.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
