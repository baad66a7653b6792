/*
 * Stand-in for MPAndroidChart's Entry (the library is not served by a registry here): one value of
 * a chart.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float mY;

    public Entry(float y) {
        mY = y;
    }

    public float getY() {
        return mY;
    }
}
