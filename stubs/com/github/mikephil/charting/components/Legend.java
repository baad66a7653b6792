/*
 * Stand-in for MPAndroidChart's Legend (the library is not served by a registry here): the list of
 * slice colours and labels that PieChart draws beside the pie. This stand-in knows one placement,
 * the one the app asks for: a column at the top right.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { VERTICAL }

    private boolean mEnabled = true;
    private boolean mDrawInside;
    private float mTextSize = 10f;
    private float mMaxSizePercent = 0.95f;
    private float mYEntrySpace;
    private float mYOffset = 3f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        // TOP is the only placement this stand-in draws.
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        // RIGHT is the only placement this stand-in draws.
    }

    public void setOrientation(LegendOrientation orientation) {
        // VERTICAL is the only orientation this stand-in draws.
    }

    public void setXEntrySpace(float space) {
        // Space between entries side by side; a column has none.
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Inside: drawn over the chart; outside: the pie shrinks to leave room for it. */
    public void setDrawInside(boolean inside) {
        mDrawInside = inside;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    /** Largest share (0..1) of the chart's width that the legend may take from the pie. */
    public void setMaxSizePercent(float percent) {
        mMaxSizePercent = percent;
    }

    public float getMaxSizePercent() {
        return mMaxSizePercent;
    }

    /** Space between rows in dp. */
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    /** Distance from the top in dp. */
    public void setYOffset(float offset) {
        mYOffset = offset;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
