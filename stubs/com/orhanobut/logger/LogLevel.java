// Stand-in for Logger's LogLevel (com.orhanobut.logger.LogLevel), which is not served: FULL
// prints, NONE prints nothing.
package com.orhanobut.logger;

public enum LogLevel {
    FULL,
    NONE
}
