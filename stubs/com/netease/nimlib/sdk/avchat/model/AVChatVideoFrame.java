// Stand-in for the NetEase IM SDK's AVChatVideoFrame (com.netease.nimlib.sdk.avchat.model), which
// is not served at a version with the called API: one frame of a call's video, handed to a video
// filter. The stand-in's calls carry no media, so none is ever made; the type is what
// AVChatStateObserver's methods name.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
