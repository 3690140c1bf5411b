/*
 * Lets the user enter a blood-pressure reading by dragging two horizontal rulers, one for the low
 * value and one for the high, and by picking the measurement hour and minute on a wheel. The
 * rulers are built once, on the first window-focus change when their widths are known, and are
 * then scrolled to a default of 90. Touch listeners turn each ruler's scroll offset into the
 * number shown beside it, at 20 pixels per unit. The right title button reads the four text fields
 * back, builds a PressureAddBean timed today at the chosen hour and minute, and posts it as JSON.
 * On success it posts PressureSavedEvent so PressureCurveActivity reloads, then finishes.
 */
package cn.evlalia.core.ui.medicine.pressure_set.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.CloseAllEvent;
import cn.evlalia.core.model.event.LogoutEvent;
import cn.evlalia.core.model.event.PressureSavedEvent;
import cn.evlalia.core.model.bean.PressureAddBean;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.wheelview.TimeWheelData;
import cn.evlalia.core.ui.common.wheelview.TimeWheelPicker;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.http.request.JsonPostRequest;
import cn.evlalia.core.utils.http.request.RequestExecutor;
import cn.evlalia.core.utils.http.callback.ResponseCallback;
import cn.evlalia.core.utils.layout.LayoutUtil;

import com.google.gson.Gson;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 血压手动输入Activity
 * 
 */
public class PressureInputActivity extends TitleActivity implements
		View.OnClickListener {

	private HorizontalScrollView lowRuler, highRuler;
	private LinearLayout lowRulerContainer, highRulerContainer;
	private TextView lowValueText, highValueText;

	private TextView dateText, hourText, minuteText;

	/**
	 * Ruler viewport widths, captured on first focus, and the value each ruler shows at scroll 0,
	 * which both builders set to 40.
	 */
	private int lowRulerWidth, highRulerWidth, highRulerStart, lowRulerStart;

	private ImageView selectTimeButton;

	private RelativeLayout wheelViewRoot, cancelButton, sureButton;
	private LinearLayout wheelContent;

	/**
	 * Guards onWindowFocusChanged so the rulers are built only once.
	 */
	private boolean firstLayout = true;
	/**
	 * Built by showTimePicker; the sure button reads from it, so the picker must have been opened
	 * at least once first.
	 */
	private TimeWheelPicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews() {
		addView(View.inflate(PressureInputActivity.this, R.layout.activity_pressure_input, null));

		lowRuler = (HorizontalScrollView) findViewById(R.id.hsv_low_press_rule);
		highRuler = (HorizontalScrollView) findViewById(R.id.hsv_high_press_rule);
		lowRulerContainer = (LinearLayout) findViewById(R.id.ll_low_press_ruler);
		highRulerContainer = (LinearLayout) findViewById(R.id.ll_high_press_ruler);

		lowValueText = (TextView) findViewById(R.id.tv_low_press_content);
		highValueText = (TextView) findViewById(R.id.tv_high_press_content);

		dateText = (TextView) findViewById(R.id.tv_measure_pressure_date);
		hourText = (TextView) findViewById(R.id.tv_measure_pressure_hour);
		minuteText = (TextView) findViewById(R.id.tv_measure_pressure_min);

		selectTimeButton = (ImageView) findViewById(R.id.iv_btn_select_time);
		wheelViewRoot = (RelativeLayout) findViewById(R.id.rl_wheel_view_time_root);
		cancelButton = (RelativeLayout) findViewById(R.id.rl_select_cancle_btn);
		sureButton = (RelativeLayout) findViewById(R.id.rl_select_sure_btn);
		wheelContent = (LinearLayout) findViewById(R.id.ll_wheelview_content);

		// 设置横向滚动条
		lowRuler.setLayoutParams(LayoutUtil.layoutParamsWithMargin(screenWidth,
				screenHeight, 480, 120, 20));
		// Both rulers get the same size from LayoutUtil, using the screen size and the fixed 480,
		// 120 and 20.
		highRuler.setLayoutParams(LayoutUtil.layoutParamsWithMargin(
				screenWidth, screenHeight, 480, 120, 20));

	}

	@Override
	protected void initListeners() {
		setTitle2(getString(R.string.menu_pressure_input));
		hideButton(iv_title_right);
	}

	@Override
	protected void initData() {
		// 初始化测量时间
		Calendar calendar = Calendar.getInstance();
		dateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");

		// The hour is shown without padding, so 8 stays "8".
		hourText.setText(calendar.get(Calendar.HOUR_OF_DAY) + "");

		// Minutes below 10 get a leading zero, so 5 becomes "05", which parseInt later reads back
		// as 5.
		if (calendar.get(Calendar.MINUTE) < 10) {
			minuteText.setText("0" + calendar.get(Calendar.MINUTE));
		} else {
			minuteText.setText(calendar.get(Calendar.MINUTE) + "");
		}
	}

	@Override
	protected void initEvents() {
		rl_title_left.setOnClickListener(this);
		rl_title_right.setOnClickListener(this);
		rl_navi_bar_mask.setOnClickListener(this);
		selectTimeButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		lowRuler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// The reading is 40 plus the scroll offset divided by 20 in integer arithmetic, so
				// 1005 px gives 40 + 50 = 90; it updates on every touch event while dragging.
				lowValueText.setText((lowRulerStart + (int) Math
						.ceil(lowRuler.getScrollX() / 20)) + "");
				switch (action) {
				// The scroll can keep moving after the finger lifts, so the value is read again
				// one second later, once the fling has settled.
				case MotionEvent.ACTION_UP:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							lowValueText.setText(lowRulerStart
									+ (int) Math.ceil(lowRuler.getScrollX() / 20) + "");
						}
					}, 1000);
					break;

				default:
					break;
				}
				// Returning false leaves the event to the HorizontalScrollView so it still
				// scrolls.
				return false;
			}
		});

		highRuler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// The same conversion is used for the high ruler: 40 plus the scroll offset
				// divided by 20.
				highValueText.setText((highRulerStart
						+ (int) Math.ceil(highRuler.getScrollX() / 20)) + "");
				switch (action) {
				case MotionEvent.ACTION_UP:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							highValueText.setText(highRulerStart
									+ (int) Math.ceil(highRuler.getScrollX() / 20) + "");
						}
					}, 1000);
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel hides the picker and the mask without touching the time texts.
		case R.id.rl_select_cancle_btn:
			wheelViewRoot.setVisibility(View.GONE);
			rl_navi_bar_mask.setVisibility(View.GONE);
			break;
		case R.id.rl_select_sure_btn:
			// Copies the wheel's chosen hour and minute as text, which initScreenParams later
			// parses as integers.
			hourText.setText(timePicker.getSelectedHour());
			minuteText.setText(timePicker.getSelectedMinute());
			wheelViewRoot.setVisibility(View.GONE);
			rl_navi_bar_mask.setVisibility(View.GONE);
			break;
		case R.id.iv_btn_select_time:
			showTimePicker();
			break;

		case R.id.rl_title_left:
			finish();
			break;

		case R.id.rl_title_right:
			// The right title button submits the reading.
			initScreenParams();
			break;

		default:
			break;
		}
	}

	private void initScreenParams() {

		PressureAddBean bean = new PressureAddBean();
		// Each of the four texts must hold a plain integer; otherwise parseInt throws
		// NumberFormatException, and nothing here catches it.
		int high = Integer.parseInt(highValueText.getText().toString().trim());
		int low = Integer.parseInt(lowValueText.getText().toString().trim());

		bean.setHigh(high);
		bean.setLow(low);
		// 读取测量时间的小时和分钟
		int hour = Integer.parseInt(hourText.getText().toString().trim());
		int min = Integer.parseInt(minuteText.getText().toString().trim());

		// The measurement time is today's date at the chosen hour and minute with zero seconds, so
		// "8" and "05" give today 08:05:00.000 as epoch milliseconds; the shown date text is never
		// read.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		bean.setMeasuredAt(c.getTimeInMillis());
		// 装入手动输入json中
		String json = new Gson().toJson(bean);
		Log.v("血压添加json", json);
		// Posted to the same URL that the curve screen fetches from.
		JsonPostRequest request = new JsonPostRequest(ApiUrls.PRESSURE_URL, json);
		RequestExecutor executor = new RequestExecutor(request);
		executor.execute(new ResponseCallback(this) {

			@Override
			public void onSuccess(String response, int statusCode) {
				// 通知血压主页面刷新并关闭当前页面

				PressureSavedEvent event = new PressureSavedEvent();
				// The event makes PressureCurveActivity fetch its data again; this screen then
				// closes.
				EventBus.getDefault().post(event);

				PressureInputActivity.this.finish();

			}
		});
	}

	private void showTimePicker() {
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.popu_hour_min_picker, null);
		// A fresh picker and layout are built on every open, preset from the current texts, so "8"
		// and "05" give 8 and 5.
		TimeWheelData wheelData = new TimeWheelData(this);

		timePicker = new TimeWheelPicker(this, inflate);
		timePicker.data = wheelData.build();
		if (hourText.getText().equals("") && minuteText.getText().equals("")) {
			timePicker.setTime(0, 0);
		} else {
			timePicker.setTime(
					Integer.parseInt(hourText.getText().toString()),
					Integer.parseInt(minuteText.getText().toString()));
		}

		wheelViewRoot.setVisibility(View.VISIBLE);
		rl_navi_bar_mask.setVisibility(View.VISIBLE);
		// The old picker view is removed first so repeated opens do not stack layouts.
		wheelContent.removeAllViews();
		wheelContent.addView(inflate);
	}

	/**
	 * Layout的宽高传值 不能在onCrate时候getWidth 因为这时候layout还没加载完 onWindowFocusChanged
	 * 这在activity获取焦点後会被调用。因此是获取layout宽高的最好实际
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Widths are nonzero only after layout, and focus can change many times, so without
		// firstLayout each change would append another set of ruler units.
		if (firstLayout) {
			// 获取标尺横向控件的width,并动态建立子视图
			lowRulerWidth = lowRuler.getWidth();
			highRulerWidth = highRuler.getWidth();

			// 建立横向滚动条
			buildLowRuler();
			buildHighRuler();
			firstLayout = false;

			// The scroll is posted 100 ms later, giving the newly added units a layout pass before
			// the offset is applied.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollRulersToDefault();
				}
			}, 100);

		}

	}

	private void scrollRulersToDefault() {
		// Both rulers start at 90: (90 - 40) * 20 = 1000 px, which the touch formula reads back as
		// 90.
		int default_low_value = 90, default_high_value = 90;
		int default_low_ruler_scroll = (default_low_value - lowRulerStart) * 20;
		int default_high_ruler_scroll = (default_high_value - highRulerStart) * 20;
		lowRuler.smoothScrollTo(default_low_ruler_scroll, 0);
		highRuler.smoothScrollTo(default_high_ruler_scroll, 0);
	}

	private void buildLowRuler() {
		// The value at scroll 0; the scroll-to-value formulas depend on it matching the label base
		// used below.
		lowRulerStart = 40;

		View inflate = LayoutInflater.from(this).inflate(
				R.layout.ruler_left_right_unit, null);
		// The leading spacer is half the ruler's width, so with the children side by side the
		// first unit starts at the ruler's midpoint at scroll 0.
		inflate.setLayoutParams(new ViewGroup.LayoutParams(lowRulerWidth / 2,
				ViewGroup.LayoutParams.MATCH_PARENT));
		lowRulerContainer.addView(inflate);

		// 通过循环动态添加子视图
		for (int i = 0; i < 19; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.ruler_main_unit, null);
			// 倒数第二个刻度使用双线背景
			if (i == 17) {
				((ImageView) view.findViewById(R.id.iv_ruler_unit))
						.setBackgroundResource(R.drawable.rule_double);
			}
			// Each unit is 200 px wide and spans 10 on its label, which gives the 20 px per unit
			// used by the touch listeners.
			view.setLayoutParams(new ViewGroup.LayoutParams(200,
					ViewGroup.LayoutParams.MATCH_PARENT));
			TextView valueText = (TextView) view
					.findViewById(R.id.tv_ruler_unit);
			// Labels run 40, 50, and so on up to 220 across the 19 units.
			valueText.setText(lowRulerStart + i * 10 + "");
			// The last unit, labeled 220, has no tick image background.
			if (i == 18) {
				View tagView = ((ImageView) view
						.findViewById(R.id.iv_ruler_unit));
				tagView.setBackground(null);
			}
			lowRulerContainer.addView(view);
		}

		inflate = LayoutInflater.from(this).inflate(
				R.layout.ruler_left_right_unit, null);
		// The trailing spacer is 200 px narrower than the leading one, so side by side the content
		// is width + 3600 px and scrolling ends at 3600 px, which reads 40 + 180 = 220.
		inflate.setLayoutParams(new ViewGroup.LayoutParams(
				lowRulerWidth / 2 - 200, ViewGroup.LayoutParams.MATCH_PARENT));
		lowRulerContainer.addView(inflate);
	}

	private void buildHighRuler() {
		// Same layout as the low ruler; the two builders differ only in which container, width and
		// start field they use.
		highRulerStart = 40;
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.ruler_left_right_unit, null);
		inflate.setLayoutParams(new ViewGroup.LayoutParams(highRulerWidth / 2,
				ViewGroup.LayoutParams.MATCH_PARENT));
		highRulerContainer.addView(inflate);

		// 通过循环动态添加子视图
		for (int i = 0; i < 19; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.ruler_main_unit, null);
			// 倒数第二个刻度使用双线背景
			if (i == 17) {
				((ImageView) view.findViewById(R.id.iv_ruler_unit))
						.setBackgroundResource(R.drawable.rule_double);
			}
			view.setLayoutParams(new ViewGroup.LayoutParams(200,
					ViewGroup.LayoutParams.MATCH_PARENT));
			TextView valueText = (TextView) view
					.findViewById(R.id.tv_ruler_unit);
			valueText.setText(highRulerStart + i * 10 + "");
			if (i == 18) {
				View tagView = ((ImageView) view
						.findViewById(R.id.iv_ruler_unit));
				tagView.setBackground(null);
			}
			highRulerContainer.addView(view);
		}

		inflate = LayoutInflater.from(this).inflate(
				R.layout.ruler_left_right_unit, null);
		inflate.setLayoutParams(new ViewGroup.LayoutParams(highRulerWidth / 2
				- 200, ViewGroup.LayoutParams.MATCH_PARENT));
		highRulerContainer.addView(inflate);
	}

	/**
	 * 接收EventBus发送的关闭所有页面的消息，关闭当前页面
	 * 
	 * @param event
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onEventMainThread(CloseAllEvent event) {
		PressureInputActivity.this.finish();
	}

	/**
	 * 接收EventBus发送的退出登录消息，重新加载登录页
	 * 
	 * @param event
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onEventMainThread(LogoutEvent event) {
		// Starts LoginActivity, then finishes this screen.
		PressureInputActivity.this.startActivity(new Intent(PressureInputActivity.this, LoginActivity.class));
		PressureInputActivity.this.finish();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters so no events reach the activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

}
