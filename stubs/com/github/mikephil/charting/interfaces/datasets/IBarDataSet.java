// Replacement for MPAndroidChart's IBarDataSet (library not served here): the type of the data sets a BarData holds.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
