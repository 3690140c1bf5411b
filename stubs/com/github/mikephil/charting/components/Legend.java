// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which is not
// served: when enabled, LineChart draws one line sample and label per data set under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
