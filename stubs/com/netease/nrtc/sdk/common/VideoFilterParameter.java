// Stand-in for the NetEase RTC engine's VideoFilterParameter (com.netease.nrtc.sdk.common), which is
// not served: how a video frame is to be filtered. The stand-in's calls carry no media, so none is
// ever made; the type is what AVChatStateObserver's frame filter names.
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
}
