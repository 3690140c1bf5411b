/*
 * Shows a kit image and two rows. Tapping the auto-bind row just closes this screen, while tapping
 * the no-kit row sets ApiUrls.hasBoundKit to false and opens MedicAddPlanActivity on top, leaving
 * this screen open. initViews finds and sizes the views and initEvents attaches the click
 * listeners, so initEvents needs the rows already found.
 */
package cn.evlalia.core.ui.medicine.kit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicAddPlanActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.layout.LayoutUtil;

/**
 * 绑定kit箱activity
 * 
 */
public class BindKitActivity extends TitleActivity implements View.OnClickListener {

	private LinearLayout autoBindLayout, addPlanLayout;
	private ImageView boxImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bind_kit);

		boxImage = (ImageView) findViewById(R.id.iv_bind_box);
		autoBindLayout = (LinearLayout) findViewById(R.id.ll_bind_auto_kit);
		addPlanLayout = (LinearLayout) findViewById(R.id.ll_no_kit_add_plan);

		// LayoutUtil computes the image size from the screen dimensions stored on XZLApplication
		// together with the fixed 380 and 440.
		boxImage.setLayoutParams(LayoutUtil.layoutParamsFixed(
				XZLApplication.screenWidth, XZLApplication.screenHeight,
				380, 440));

	}

	@Override
	protected void initEvents() {
		autoBindLayout.setOnClickListener(this);
		addPlanLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bind_auto_kit:
			finish();
			break;

		case R.id.ll_no_kit_add_plan:
			// The static flag is set before the new activity starts, so any code that reads it
			// from that screen already sees false.
			ApiUrls.hasBoundKit = false;
			startActivity(new Intent(this, MedicAddPlanActivity.class));
			break;

		default:
			break;
		}

	}

}
