// Stand-in for the NetEase IM SDK's AuthService (com.netease.nimlib.sdk.auth), which is not served
// at a version with the called API: log-in and log-out of the IM account.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    /** Answers the LoginInfo on success, 302 for an unknown account or a wrong token. */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
