package cn.evlalia.core.ui.im;

import cn.evlalia.core.utils.constant.ApiUrls;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

/**
 * Watches the IM login while enabled: when the account is signed in elsewhere (kicked out), the
 * app is marked forced offline, which the application shows at the next screen start.
 */
public class ImSessionManager {

    private static final ImSessionManager INSTANCE = new ImSessionManager();

    private boolean enabled;

    private final Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code == StatusCode.KICKOUT) {
                ApiUrls.forceOffline = true;
            }
        }
    };

    private ImSessionManager() {
    }

    public static ImSessionManager getInstance() {
        return INSTANCE;
    }

    /** Starts (true) or stops (false) watching the IM login. */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, enabled);
    }
}
