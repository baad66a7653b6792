/*
 * Formats chart y-axis values as whole numbers followed by a kw·h unit, truncating toward zero, so
 * 12.9f becomes "12kw·h".
 */
package com.valbevio.rcdk.adapter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class YAxisValueFormatter extends ValueFormatter {

    private DecimalFormat mFormat;

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return ((int)value + "kw·h");
    }

    @Override
    public String getFormattedValue(float value) {
        return ((int)value + "kw·h");
    }
}
