/*
 * Receives audio and video call state callbacks from the NIM SDK and forwards one of them to Dart.
 * Only the call-established event has a body: it writes a log line and invokes "onCallEstablished"
 * with true as the argument on the method channel passed to the constructor. Every other listener
 * method is left empty, and the three frame filter hooks always return false.
 */
package cn.melrelia.nim.flutter_nim;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import io.flutter.Log;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Set;

/**
 * NimSDK 回调
 */
class SimpleAVChatStateObserver implements AVChatStateObserver {
    /**
     * The channel supplied at construction; onCallEstablished is the only method that sends
     * anything over it, so the Dart side must handle a method named onCallEstablished to see the
     * event.
     */
    private MethodChannel _nimSdkChannel;

    SimpleAVChatStateObserver(MethodChannel nimSdkChannel) {
        _nimSdkChannel = nimSdkChannel;
    }

    /**
     * Empty, like the leave, user join and leave, protocol, disconnect, network and device
     * callbacks that follow, so none of these events reaches Dart.
     */
    @Override
    public void onJoinedChannel(int i, String s, String s1, int i1) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onUserJoined(String s) {

    }

    @Override
    public void onUserLeave(String s, int i) {

    }

    @Override
    public void onProtocolIncompatible(int i) {

    }

    @Override
    public void onDisconnectServer(int i) {

    }

    @Override
    public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {

    }

    /**
     * Posts one invocation with a fixed true argument; this callback receives no call details from
     * the SDK, so none are passed along.
     */
    @Override
    public void onCallEstablished() {
        Log.i("devlog","onCallEstablished");
        _nimSdkChannel.invokeMethod("onCallEstablished", true);
    }

    @Override
    public void onDeviceEvent(int i, String s) {

    }

    @Override
    public void onConnectionTypeChanged(int i) {

    }

    @Override
    public void onRemotePublishVideo(String s, int[] ints) {

    }

    @Override
    public void onRemoteUnpublishVideo(String s) {

    }

    @Override
    public void onPublishVideoResult(int i) {

    }

    @Override
    public void onUnpublishVideoResult(int i) {

    }

    @Override
    public void onSubscribeVideoResult(String s, int i, int i1) {

    }

    @Override
    public void onUnsubscribeVideoResult(String s, int i, int i1) {

    }

    @Override
    public void onSubscribeAudioResult(int i) {

    }

    @Override
    public void onUnsubscribeAudioResult(int i) {

    }

    /**
     * Per-account speaker volumes arrive here but are dropped.
     */
    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    @Override
    public void onAVRecordingCompletion(String s, String s1) {

    }

    @Override
    public void onAudioRecordingCompletion(String s) {

    }

    @Override
    public void onLowStorageSpaceWarning(long l) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String s) {

    }

    @Override
    public void onFirstVideoFrameRendered(String s) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {

    }

    @Override
    public void onVideoFpsReported(String s, int i) {

    }

    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {

    }

    /**
     * Returns false for each frame without reading or changing it; the audio filter and the
     * three-argument video filter below do the same.
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int i, Set<Integer> set, boolean b) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats avChatSessionStats) {

    }

    @Override
    public void onLiveEvent(int i) {

    }

    @Override
    public void onAudioEffectPlayEvent(int i, int i1) {

    }

    @Override
    public void onAudioEffectPreload(int i, int i1) {

    }

    @Override
    public void onAudioMixingEvent(int i) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long l, long l1) {

    }

    @Override
    public void onAudioRecordingStart(String s) {

    }

    @Override
    public void onAVRecordingStart(String s, String s1) {

    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] videoFrames,
                                      VideoFilterParameter videoFilterParameter) {
        return false;
    }
}
