// Replacement for MPAndroidChart's Description (library not served here): the chart's description text, which the screens switch off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
