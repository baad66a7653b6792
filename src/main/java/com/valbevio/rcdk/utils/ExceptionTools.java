package com.valbevio.rcdk.utils;

/**
 * The same helper as ExceptionUtils under the name some callers use.
 */
public class ExceptionTools extends ExceptionUtils {
}
