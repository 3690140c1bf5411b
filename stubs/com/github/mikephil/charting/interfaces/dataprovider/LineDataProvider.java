// Stand-in for MPAndroidChart's LineDataProvider (com.github.mikephil.charting.interfaces.dataprovider),
// which is not served: the chart that draws line data, as handed to an IFillFormatter.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();
}
