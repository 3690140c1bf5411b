// Stand-in for Logger's Settings (com.orhanobut.logger.Settings), which is not served: returned by
// Logger.init, it sets the level of later messages.
package com.orhanobut.logger;

public final class Settings {

    Settings() {
    }

    public Settings logLevel(LogLevel newLevel) {
        Logger.level = newLevel;
        return this;
    }
}
