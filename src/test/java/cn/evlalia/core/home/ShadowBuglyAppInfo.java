package cn.evlalia.core.home;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part, not a stand-in: Bugly names the current process from /proc/&lt;pid&gt;/cmdline, which
 * Robolectric's process (pid 0) does not have, so Bugly took every start for another process and
 * left its upgrade module (Beta) uninitialised. The app runs in its one process, named as the
 * package, which is what the device's file says.
 */
@Implements(className = "com.tencent.bugly.crashreport.common.info.AppInfo", isInAndroidSdk = false)
public class ShadowBuglyAppInfo {

    @Implementation
    protected static String a(int pid) {
        return RuntimeEnvironment.getApplication().getPackageName();
    }
}
