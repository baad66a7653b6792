/*
 * Stand-in for MPAndroidChart's AxisBase (the library is not served by a registry here). A pie has
 * no axes, so it is only the type that the value formatters name.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}
