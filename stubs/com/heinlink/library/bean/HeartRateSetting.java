// Stand-in for the smart band SDK's heart detection answer (com.heinlink.library.bean), which is not
// served: the band's setting, readable as the SDK's setting type.
package com.heinlink.library.bean;

import com.heinlink.library.c.h;

public class HeartRateSetting extends h {

    @Override
    public String toString() {
        return "HeartRateSetting{enabled=" + a() + ", interval=" + b() + "}";
    }
}
