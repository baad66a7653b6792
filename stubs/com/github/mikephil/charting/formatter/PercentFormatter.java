/*
 * Stand-in for MPAndroidChart's PercentFormatter (the library is not served by a registry here):
 * shows a value as a percentage with one decimal, e.g. 12.5 %.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("0.0");

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
