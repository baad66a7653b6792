/*
 * Stand-in for MPAndroidChart's Highlight (the library is not served by a registry here): which
 * entry of the chart is selected (its index in the data set).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float mX;

    public Highlight(float x) {
        mX = x;
    }

    public float getX() {
        return mX;
    }
}
