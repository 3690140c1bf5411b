// Stand-in for the NetEase IM SDK's UserService (com.netease.nimlib.sdk.uinfo), which is not served
// at a version with the called API: the profiles the IM server keeps of its accounts.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserService {

    /** The account's profile, null for an account the server does not know. */
    UserInfo getUserInfo(String account);
}
