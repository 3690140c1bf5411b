// Stand-in for the NetEase IM SDK's AVChatStateObserver (com.netease.nimlib.sdk.avchat), which is not
// served at a version with the called API: told what happens in a call's media session. The
// stand-in's calls carry no media, so of these only onCallEstablished is ever called (when both
// sides are in the call); the others are declared as the app's observer implements them.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

public interface AVChatStateObserver {

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onLeaveChannel();

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onProtocolIncompatible(int status);

    void onDisconnectServer(int code);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    /** Both sides are in the call. */
    void onCallEstablished();

    void onDeviceEvent(int code, String desc);

    void onConnectionTypeChanged(int netType);

    void onRemotePublishVideo(String account, int[] profiles);

    void onRemoteUnpublishVideo(String account);

    void onPublishVideoResult(int result);

    void onUnpublishVideoResult(int result);

    void onSubscribeVideoResult(String account, int videoType, int result);

    void onUnsubscribeVideoResult(String account, int videoType, int result);

    void onSubscribeAudioResult(int result);

    void onUnsubscribeAudioResult(int result);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onAVRecordingCompletion(String account, String filePath);

    void onAudioRecordingCompletion(String filePath);

    void onLowStorageSpaceWarning(long availableSize);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onVideoFpsReported(String account, int fps);

    void onTakeSnapshotResult(String account, boolean success, String file);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onAudioDeviceChanged(int device, Set<Integer> devices, boolean shouldSelect);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onLiveEvent(int event);

    void onAudioEffectPlayEvent(int effectId, int event);

    void onAudioEffectPreload(int effectId, int event);

    void onAudioMixingEvent(int event);

    void onAudioMixingProgressUpdated(long progressMs, long durationMs);

    void onAudioRecordingStart(String filePath);

    void onAVRecordingStart(String account, String filePath);

    boolean onVideoFrameFilter(VideoFrame input, VideoFrame[] outputFrames, VideoFilterParameter filterParameter);
}
