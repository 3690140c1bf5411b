// Stand-in for the NetEase RTC engine's VideoFrame (com.netease.nrtc.sdk.video), which is not served:
// one frame of a call's video. The stand-in's calls carry no media, so none is ever made; the type is
// what AVChatStateObserver's frame filter names.
package com.netease.nrtc.sdk.video;

public class VideoFrame {
}
