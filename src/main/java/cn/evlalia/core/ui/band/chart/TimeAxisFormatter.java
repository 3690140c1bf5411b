package cn.evlalia.core.ui.band.chart;

import cn.evlalia.core.ui.band.util.BandTimeFormatUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels a chart's x axis, whose values are minutes of the day, as clock times ("08:30").
 */
public class TimeAxisFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return BandTimeFormatUtils.formatClock(Math.round(value), ":");
    }
}
