/*
 * Stand-in for Huawei's HMS ApiException (not served by a registry here): what a failed HMS call
 * reports.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
