/*
 * Shows a full-screen splash with a logo, then, after a two-second pause on a background thread,
 * stores the guide flag as false through SettingStore, opens LoginActivity and finishes.
 */
package cn.evlalia.core.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.prefs.SettingStore;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.utils.layout.LayoutUtil;

/**
 * 项目引导activity 用于绘制项目名称
 * 
 */
public class GuideActivity extends TitleActivity {

	private ImageView logoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_guide);

		logoView = (ImageView) findViewById(R.id.iv_icon_logo);
		// The logo's size is derived from the screen width through LayoutUtil.
		logoView.setLayoutParams(LayoutUtil.layoutParamsByWidth(screenWidth,
				160));

	}

	@Override
	protected void initData() {

		// The wait runs on its own thread so the splash stays responsive. Any exception, including
		// an interrupted sleep, is printed, and in that case the flag is not written and login is
		// not opened.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// sleep
					Thread.sleep(2 * 1000);
					// 将“第一次启动”标志游标改为false
					SettingStore.getInstance(GuideActivity.this).setGuideShown(
							false);
					Intent intent = new Intent(GuideActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	protected void initEvents() {

	}

}
