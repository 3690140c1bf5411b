// Stand-in for the NetEase IM SDK's NIMAntiSpamOption (com.netease.nimlib.sdk.msg.model), which is
// not served at a version with the called API: a message's anti-spam settings; no caller reads them.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class NIMAntiSpamOption implements Serializable {
}
