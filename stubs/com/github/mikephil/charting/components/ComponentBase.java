// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components), which is not
// served: what every chart part (axes, legend, description) has, whether it is drawn.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
