package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Where the kit gets the profile (name, avatar) of an IM account.
 */
public interface UserInfoProvider {

    /** null when the account is unknown. */
    UserInfo getUserInfo(String account);
}
