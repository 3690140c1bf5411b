// Stand-in for the NetEase AV-chat kit's IUserInfoProvider (com.netease.nim.avchatkit.model), which
// is not served at a version with the called API: where the call screens get the other side's
// profile and name.
package com.netease.nim.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {

    UserInfo getUserInfo(String account);

    String getUserDisplayName(String account);
}
