/*
 * Shows blood-pressure history as a week-long curve and a list of records. initData fills the axis
 * labels and then calls initScreenParams, which fetches the data with the stored bearer token. On
 * success it feeds the detail records to PressureListAdapter and the week's high and low series to
 * PressureCurveLineView. The screen is registered with EventBus from onCreate to onDestroy:
 * PressureSavedEvent, which PressureInputActivity posts after a save, triggers the same fetch
 * again, while CloseAllEvent and LogoutEvent close the screen, the latter after starting
 * LoginActivity. The right title button opens PressureInputActivity.
 */
package cn.evlalia.core.ui.medicine.pressure_set.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.model.event.CloseAllEvent;
import cn.evlalia.core.model.event.LogoutEvent;
import cn.evlalia.core.model.event.PressureSavedEvent;
import cn.evlalia.core.model.bean.PressureAddBean;
import cn.evlalia.core.model.bean.success.SucGetPressureBean;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.views.PressureCurveLineView;
import cn.evlalia.core.ui.medicine.pressure_set.adapter.PressureListAdapter;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.http.callback.ResponseCallback;
import cn.evlalia.core.utils.http.request.ApiRequest;
import cn.evlalia.core.utils.http.request.RequestExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 血压记录曲线图和列表 Activity
 * 
 */
public class PressureCurveActivity extends TitleActivity implements View.OnClickListener {

	private TextView dateText;
	private PressureCurveLineView curveView;
	private ListView resultList;

	private PressureListAdapter adapter;

	// 定义 血压曲线坐标值
	private List<String> dateLabels, valueLabels;
	/**
	 * Both series start empty and are replaced by the server's lists on each successful fetch.
	 */
	private List<Integer> highValues = new ArrayList<Integer>();
	private List<Integer> lowValues  = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// Registered for the activity's whole life so that a save made on the input screen
		// refreshes this one.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews() {
		addView(View.inflate(PressureCurveActivity.this, R.layout.activity_pressure_curve, null));

		curveView = (PressureCurveLineView) findViewById(R.id.pclv_view);
		dateText  = (TextView) findViewById(R.id.tv_measure_pressure_date);
		resultList= (ListView) findViewById(R.id.lv_pressure_results);
	}

	@Override
	protected void initListeners() {
		setTitle2(getString(R.string.menu_pressure_curve));
		hideButton(tv_title_right);
	}

	@Override
	protected void initData() {

		// 获取当前日期
		Calendar calendar = Calendar.getInstance();
		// Calendar months start at zero, hence the plus one.
		dateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");

		// 计算前6天的日期和今天的日期，并按顺序装入list
		dateLabels = new ArrayList<String>();
		// Offsets -6 through 0 give seven labels, oldest first and ending with today.
		for (int i = -6; i < 1; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, i);
			// 日期格式末尾带一个空格
			String dateString = new SimpleDateFormat("MM/dd ").format(c.getTime());
			dateLabels.add(dateString);
		}

		valueLabels = new ArrayList<String>();
		// Ten value labels from 40 to 220 in steps of 20: 40, 60, 80, up to 220.
		for (int i = 0; i < 10; i++) {
			String value = 40 + (i * 20) + "";
			valueLabels.add(value);
		}

		// 设置血压曲线的坐标值
		curveView.setLabels(this, dateLabels, valueLabels);

		// 请求血压数据
		initScreenParams();
	}

	private void initScreenParams() {

		Map<String, String> mapHeader = new HashMap<String, String>();
		// The token is sent in a bearer Authorization header, and the request carries no
		// parameters.
		mapHeader.put("Authorization", "bearer " + AccountUtil.getToken(this));

		ApiRequest request = new ApiRequest(ApiUrls.PRESSURE_URL, null, mapHeader);

		RequestExecutor executor = new RequestExecutor(request);
		executor.execute(new ResponseCallback(this) {

			@Override
			public void onSuccess(String response, int statusCode) {

				// A null parse result leaves the list and the curve unchanged.
				SucGetPressureBean bean = new JsonParser<SucGetPressureBean>().fromJson(response, SucGetPressureBean.class);

				if (null != bean) {
					// adapter
					List<PressureAddBean> list = bean.data.bps.detail;
					// Reuses the adapter on refreshes, so only its data changes and the ListView
					// keeps the same adapter.
					if (null != adapter) {
						adapter.setData(list);
					} else {
						adapter = new PressureListAdapter(PressureCurveActivity.this, list);
						resultList.setAdapter(adapter);
					}

					// 修改血压曲线图表对应的坐标值
					highValues = bean.data.bps.week.high;
					//兼容服务器返回值为null
					for (int i = 0; i < highValues.size(); i++) {
						// Null points from the server become 0 in place, so the curve view
						// receives only numbers.
						if(highValues.get(i)==null){
							highValues.set(i, 0);
						}
					}
					
					// The low series gets the same null-to-zero treatment.
					lowValues  = bean.data.bps.week.low;
					for (int i = 0; i < lowValues.size(); i++) {
						if(lowValues.get(i)==null){
							lowValues.set(i, 0);
						}
					}

					curveView.setValues(highValues, lowValues);

					// A redraw is requested explicitly once both new series are set.
					curveView.invalidate();
				}
			}

		});
	}

	@Override
	protected void initEvents() {
		rl_title_left.setOnClickListener(this);
		rl_title_right.setOnClickListener(this);
	}

	/**
	 * 接收EventBus发送的关闭所有页面的消息，关闭当前页面
	 * 
	 * @param event
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onEventMainThread(CloseAllEvent event) {
		PressureCurveActivity.this.finish();
	}

	/**
	 * 接收EventBus发送的血压信息保存完成的消息，重新刷新血压主页面相关信息
	 * 
	 * @param event
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onEventMainThread(PressureSavedEvent event) {
		// Reloads from the server rather than adding the saved record locally, so the list and
		// curve reflect the server's data.
		initScreenParams();
	}
	/**接收EventBus消息，退出登陆重新加载页面到登录页
	 * @param event
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onEventMainThread(LogoutEvent event){
		// Starts LoginActivity, then finishes this screen.
		PressureCurveActivity.this.startActivity(new Intent(PressureCurveActivity.this,LoginActivity.class));
		PressureCurveActivity.this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_title_left:
			finish();
			break;

		case R.id.rl_title_right:
			// Opens the manual input screen, whose successful save posts PressureSavedEvent back
			// here.
			openActivity(PressureInputActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters so the destroyed activity no longer receives events.
		EventBus.getDefault().unregister(this);
	}

}
