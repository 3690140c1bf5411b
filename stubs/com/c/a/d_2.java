// Stand-in for the log level of the obfuscated logger library the app uses (com.c.a, d_2), which
// is not served: FULL prints, NONE prints nothing.
package com.c.a;

public enum d_2 {
    FULL,
    NONE
}
