/*
 * Stand-in for the two switches of Umeng analytics that XZLApplication.initUmeng sets under
 * obfuscated names (no served Umeng version has them): it keeps both settings.
 */
package com.umeng.analytics;

public final class b_2 {

    private static boolean first = true;
    private static boolean second = true;

    private b_2() {
    }

    public static void a(boolean enabled) {
        first = enabled;
    }

    public static void b(boolean enabled) {
        second = enabled;
    }
}
