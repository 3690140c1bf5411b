// Stand-in for the NetEase IM SDK's UserInfo (com.netease.nimlib.sdk.uinfo.model), which is not
// served at a version with the called API: the profile of an IM account.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {

    String getAccount();

    String getName();

    String getAvatar();
}
