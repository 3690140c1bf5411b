// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), which is not served:
// a vertical axis, left or right; each data set is scaled against the one it depends on.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }
}
