// Stand-in for the smart band SDK's all-day heart rate detection setting (com.heinlink.library.c.h,
// its obfuscated name), which is not served: whether it is on and every how many minutes.
package com.heinlink.library.c;

public class h {

    private boolean enabled;
    private int interval;

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int interval) {
        this.interval = interval;
    }

    public boolean a() {
        return enabled;
    }

    public int b() {
        return interval;
    }
}
