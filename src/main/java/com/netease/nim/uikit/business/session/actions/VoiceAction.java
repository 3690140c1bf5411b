/*
 * Input-panel action whose click posts a RequestVoiceRecordPermissionEvent that carries this
 * action, so the subscriber receives a reference to it.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.event.RequestVoiceRecordPermissionEvent;

import org.greenrobot.eventbus.EventBus;

public class VoiceAction extends BaseAction {

	public VoiceAction() {
		super(R.drawable.ic_menu_voice, R.string.input_panel_voice);
	}

	@Override
	public void onClick() {
		EventBus.getDefault().post(new RequestVoiceRecordPermissionEvent(this));
	}
}
