// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
