// Stand-in for the smart band SDK's do-not-disturb answer (com.heinlink.library.bean), which is not
// served: the band's setting, readable as the SDK's setting type.
package com.heinlink.library.bean;

import com.heinlink.library.c.f;

public class DisturbSetting extends f {

    @Override
    public String toString() {
        return "DisturbSetting{enabled=" + a() + ", " + b() + ":" + c() + "-" + d() + ":" + e() + "}";
    }
}
