// Stand-in for the MPAndroidChart chart library (v3.1.0 API subset): a highlighted value.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
