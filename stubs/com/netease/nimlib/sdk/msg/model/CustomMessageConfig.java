// Stand-in for the NetEase IM SDK's CustomMessageConfig (com.netease.nimlib.sdk.msg.model), which is
// not served at a version with the called API: how a message is handled (history, roaming, push);
// no caller reads its settings.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
}
