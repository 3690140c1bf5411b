/*
 * Input-panel action for audio or video calls. Its click posts a VoiceVideoEvent with the stored
 * call type to the default EventBus.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.event.VoiceVideoEvent;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.log.Dlog;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import org.greenrobot.eventbus.EventBus;

public class VoiceVideoAction extends BaseAction {
	private AVChatType avChatType;

	public VoiceVideoAction(AVChatType avChatType) {
		// AUDIO picks the voice icon and the audio-call label. Any other type, null included, gets
		// the video icon and the video-call label.
		super(avChatType == AVChatType.AUDIO ? R.drawable.ic_menu_voice : R.drawable.ic_menu_video,
				avChatType == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
		this.avChatType = avChatType;
	}

	@Override
	public void onClick() {
		EventBus.getDefault().post(new VoiceVideoEvent(avChatType));
	}

	private void startAudioVideoCall(AVChatType avChatType) {
		Dlog.e("account = " + getAccount() + " , username = " + UserInfoHelper.getUserDisplayName(getAccount()));
		// Places an outgoing call to the session account, passing its display name and the call
		// type's numeric value.
		AVChatKit.outgoingCall(getActivity(), getAccount(), UserInfoHelper.getUserDisplayName(getAccount()), avChatType.getValue(), 1);
	}
}
