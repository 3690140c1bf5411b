// Stand-in for the smart band SDK's do-not-disturb setting (com.heinlink.library.c.f, its obfuscated
// name), which is not served: whether it is on and the quiet hours, set and read under the names
// the app calls.
package com.heinlink.library.c;

public class f {

    private boolean enabled;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int startHour) {
        this.startHour = startHour;
    }

    public void b(int startMinute) {
        this.startMinute = startMinute;
    }

    public void c(int endHour) {
        this.endHour = endHour;
    }

    public void d(int endMinute) {
        this.endMinute = endMinute;
    }

    public boolean a() {
        return enabled;
    }

    public int b() {
        return startHour;
    }

    public int c() {
        return startMinute;
    }

    public int d() {
        return endHour;
    }

    public int e() {
        return endMinute;
    }
}
