/*
 * Stand-in for MPAndroidChart's PieEntry (the library is not served by a registry here): the value
 * of one slice and its label.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String mLabel;

    public PieEntry(float value, String label) {
        super(value);
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
