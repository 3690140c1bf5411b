// Stand-in for the NetEase IM SDK's AVChatNetworkStats (com.netease.nimlib.sdk.avchat.model), which
// is not served at a version with the called API: a call's network quality figures. The stand-in's
// calls carry no media, so none is ever made; the type is what AVChatStateObserver's methods name.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
