/*
 * Input-panel action whose click only posts a RequestRecommendEvent to the default EventBus,
 * leaving all handling to whichever subscriber receives it.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.event.RequestRecommendEvent;

import org.greenrobot.eventbus.EventBus;

public class RecommendAction extends BaseAction {
	public RecommendAction() {
		super(R.drawable.ic_menu_recommend, R.string.input_panel_recommend);
	}

	@Override
	public void onClick() {
		EventBus.getDefault().post(new RequestRecommendEvent());
	}
}
