// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
