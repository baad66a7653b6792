package com.valbevio.rcdk.utils;

public class MathUtils {

    /**
     * A zero-padded wheel label as a plain number: "03" gives "3".
     */
    public static String convertToNum(String text) {
        return String.valueOf(Integer.parseInt(text));
    }
}
