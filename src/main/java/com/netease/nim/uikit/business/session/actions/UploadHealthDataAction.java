/*
 * Input-panel action whose click only posts a RequestHealthDataEvent to the default EventBus, so a
 * subscriber elsewhere decides what happens next.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.event.RequestHealthDataEvent;

import org.greenrobot.eventbus.EventBus;

public class UploadHealthDataAction extends BaseAction {
	
	public UploadHealthDataAction() {
		super(R.drawable.ic_menu_health_data, R.string.input_panel_health_data);
	}

	@Override
	public void onClick() {
		EventBus.getDefault().post(new RequestHealthDataEvent());
	}
}
