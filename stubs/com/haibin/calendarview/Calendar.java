// Stand-in for CalendarView's Calendar (com.haibin.calendarview), which is not served: a day, and the
// marks (schemes) put on it; the obfuscated getters and setters are b_2's.
package com.haibin.calendarview;

public class Calendar extends b_2 {

    /** A mark on a day. */
    public static class Scheme {
    }

    /** Adds a mark. */
    public void a(Scheme scheme) {
        schemes.add(scheme);
    }
}
