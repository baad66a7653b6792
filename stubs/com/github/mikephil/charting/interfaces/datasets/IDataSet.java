/*
 * Stand-in for MPAndroidChart's IDataSet (the library is not served by a registry here).
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {

    /** Whether the values of this set are drawn on the chart. */
    void setDrawValues(boolean enabled);
}
