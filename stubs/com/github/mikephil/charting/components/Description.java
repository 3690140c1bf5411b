// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), which is not
// served: the chart's description label; LineChart draws none (its callers switch it off).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
