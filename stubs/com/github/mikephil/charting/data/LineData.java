// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data), which is not served: the
// data sets a LineChart draws, with their joint bounds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(ILineDataSet... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** Recomputes every set's bounds after their entries changed. */
    public void notifyDataChanged() {
        for (ILineDataSet set : dataSets) {
            if (set instanceof LineDataSet) {
                ((LineDataSet) set).notifyDataSetChanged();
            }
        }
    }

    public void setValueTextColor(int color) {
        for (ILineDataSet set : dataSets) {
            if (set instanceof LineDataSet) {
                ((LineDataSet) set).setValueTextColor(color);
            }
        }
    }

    public void setValueTextSize(float size) {
        for (ILineDataSet set : dataSets) {
            if (set instanceof LineDataSet) {
                ((LineDataSet) set).setValueTextSize(size);
            }
        }
    }

    /** Smallest and largest x over all sets, or null without entries. */
    public float[] getXRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            if (!set.getValues().isEmpty()) {
                min = Math.min(min, set.getXMin());
                max = Math.max(max, set.getXMax());
            }
        }
        return min > max ? null : new float[]{min, max};
    }

    /** Smallest and largest y of the sets drawn against one axis, or null without entries. */
    public float[] getYRange(YAxis.AxisDependency side) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            if (set.getAxisDependency() == side && !set.getValues().isEmpty()) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        return min > max ? null : new float[]{min, max};
    }
}
