// Stand-in for the smart band SDK's settings report (com.heinlink.library.bean), which is not served:
// the band answers a settings request with its sedentary reminder.
package com.heinlink.library.bean;

import com.heinlink.library.model.SedentarySettings;

public class BandSettings extends SedentarySettings {

    @Override
    public String toString() {
        return "BandSettings{enabled=" + isEnabled() + ", " + getStartHour() + ":" + getStartMinute()
                + "-" + getEndHour() + ":" + getEndMinute() + ", interval=" + getInterval() + "}";
    }
}
