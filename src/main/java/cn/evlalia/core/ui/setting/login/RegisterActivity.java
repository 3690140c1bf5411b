/*
 * Sign-up screen that requests an SMS verification code, registers the account, then signs in with
 * the same credentials. Tapping the get-code view starts a once-per-second countdown driven by
 * handler messages and requests a code. The countdown field doubles as state: 60 means idle and
 * any lower value means a countdown is running. Tapping the icon area toggles whether the register
 * button is enabled. register validates the fields and posts them as JSON, and on success
 * loginAfterRegister repeats LoginActivity's sign-in request, saves the account and opens
 * ConversateActivity.
 */
package cn.evlalia.core.ui.setting.login;

import okhttp3.MediaType;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.net.callback.LoginCallback;
import cn.evlalia.core.utils.http.callback.ResponseCallback;
import cn.evlalia.core.utils.net.request.ApiRequest2;
import cn.evlalia.core.utils.http.request.JsonPostRequest;
import cn.evlalia.core.utils.http.request.RequestExecutor;
import cn.evlalia.core.utils.layout.LayoutUtil;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.avos.avoscloud.AVInstallation;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */
public class RegisterActivity extends TitleActivity implements
		View.OnClickListener {
	private EditText phoneInput, pwdInput, pwdAgainInput,
			codeInput;
	private TextView registerView, loginLinkView, getCodeView;
	private ImageView logoView, selectedIcon;
	private RelativeLayout iconLayout;
	
	private LoadingDialog progressHelper;//进度条显示

	/**
	 * Seconds left before a new code can be requested. 60 is the idle value that onClick tests
	 * before starting, and handleMessage sets it back to 60 when it reaches zero.
	 */
	private int countdown = 60;

	/**
	 * A Handler built without a Looper argument binds to the thread creating the activity, which
	 * is the main thread, so handleMessage may update getCodeView directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message takes one second off. The immediate message from onClick turns 60 into
			// 59, and every later delayed message repeats this until the 59th, about 59 seconds
			// later, brings it to 0.
			countdown--;
			if (countdown <= 0) {
				// 重置为60秒，可继续获取验证码
				getCodeView.setEnabled(true);
				if (Build.VERSION.SDK_INT > 15) {
					getCodeView.setAlpha(1.0f);
				}else {
					getCodeView.setAlpha(1.0f);
				}
				// Resetting to 60 is what lets onClick start a new countdown.
				countdown = 60;
				getCodeView.setText(getString(R.string.click_resend_identifying_code));
			} else {
				// 重复发送消息
				handler.sendEmptyMessageDelayed(0, 1000);
				getCodeView.setText(countdown + getString(R.string.tv_resend_identifying_code));
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void initListeners() {
		// 将密码输入类型改为文本，这样密码输入框会以圆点形式显示
		pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdAgainInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_register);

		iconLayout = (RelativeLayout) findViewById(R.id.rl_icon_select);
		logoView = (ImageView) findViewById(R.id.iv_icon_logo);
		selectedIcon = (ImageView) findViewById(R.id.iv_icon_selected);

		phoneInput = (EditText) findViewById(R.id.et_telephone_content);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		pwdInput = (EditText) findViewById(R.id.et_pwd_content);
		pwdAgainInput = (EditText) findViewById(R.id.et_pwd_content_again);

		codeInput = (EditText) findViewById(R.id.et_identify_code_content);
		codeInput.setInputType(InputType.TYPE_CLASS_PHONE);

		registerView = (TextView) findViewById(R.id.tv_register_and_login);
		loginLinkView = (TextView) findViewById(R.id.tv_have_count_and_login);
		getCodeView = (TextView) findViewById(R.id.tv_get_identifying_code);

		LinearLayout.LayoutParams logoParams = LayoutUtil.createLayoutParams(XZLApplication.getContext(), 160);
		logoView.setLayoutParams(logoParams);
		progressHelper = new LoadingDialog(this, false);
	}

	@Override
	protected void initEvents() {
		// 设置监听器
		registerView.setOnClickListener(this);
		loginLinkView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		iconLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_identifying_code:
			// An empty phone shows a toast and stops; unlike LoginActivity, no format check is
			// done here.
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				showToast(getString(R.string.et_telephone_default));
				break;
			}
			// Taps during a running countdown are ignored because countdown is below 60 then,
			// which prevents a second code request and a second chain of ticks.
			if (countdown == 60) {
				getCodeView.setEnabled(false);
				if (Build.VERSION.SDK_INT > 15) {
					getCodeView.setAlpha(0.5f);
				}else {
					getCodeView.setAlpha(0.5f);
				}
				// The first message is sent without delay so the label switches to the remaining
				// seconds at once.
				handler.sendEmptyMessage(0);
				getIdentifyingCode();
			}
			break;
		case R.id.rl_icon_select:
			// The selected icon's visibility is the only state kept here: hiding it dims and
			// disables the register button, and showing it restores both.
			if (selectedIcon.getVisibility() == View.VISIBLE) {
				selectedIcon.setVisibility(View.GONE);
				registerView.setAlpha(0.5f);
				registerView.setEnabled(false);
			}else {
				selectedIcon.setVisibility(View.VISIBLE);
				registerView.setAlpha(1f);
				registerView.setEnabled(true);
			}
			break;
		case R.id.tv_register_and_login:
			// 注册并登陆
			register();
			break;
		case R.id.tv_have_count_and_login:
			// 已有账号去登陆
			openActivity(LoginActivity.class);
			// Finishing here means going back from the login screen does not return to this one.
			finish();
			break;
		}
		// As in LoginActivity, this runs after every click and loads imageBaseUrl + userId +
		// ".jpg" once a user id is set.
		if (ApiUrls.userId != null) {
			ImageLoader.load(ApiUrls.imageBaseUrl+ApiUrls.userId+".jpg");
		}
	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyingCode() {
		final String phone = phoneInput.getText().toString();
		Map<String, String> map = new HashMap<>();
		map.put("username", phone);
		// Gson turns the one-entry map into a JSON object such as {"username":"<phone>"}, which is
		// posted as a UTF-8 JSON body.
		String json = new Gson().toJson(map);
		JsonPostRequest request = new JsonPostRequest(ApiUrls.identifyingCodeUrl, null, null, json,
				MediaType.parse("application/json; charset=utf-8"));
		new RequestExecutor(request).execute(new ResponseCallback(this) {
			@Override
			public void onSuccess(String response, int id) {
				// Only success shows a message; failures are left to ResponseCallback, and the
				// countdown keeps running either way.
				ToastUtils.show(RegisterActivity.this.context, R.string.identifying_code_get_success);
			}
		});
	}

	/**
	 * 注册并登录
	 */
	private void register() {
		// All four fields are trimmed, so spaces around the password are dropped before it is
		// registered and reused for the sign-in.
		final String phone = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		final String password = pwdInput.getText().toString().trim();
		String passwordAgain = pwdAgainInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(getString(R.string.et_telephone_default));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast(getString(R.string.identifying_code_default));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast(getString(R.string.input_pwd));
			return;
		}
		// The match check also rejects an empty confirmation, since password is already known to
		// be non-empty here; unlike LoginActivity.checkInputs, no length or character checks run.
		if (!password.equals(passwordAgain)) {
			showToast(getString(R.string.confirm_pwd_difference));
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("username", phone);
		map.put("vcode", code);
		map.put("password", password);
		map.put("doctorId", "");
		String json = new Gson().toJson(map);
		JsonPostRequest request = new JsonPostRequest(ApiUrls.registerUrl, null, null, json, MediaType.parse("application/json; charset=utf-8"));
		new RequestExecutor(request).execute(new ResponseCallback(this) {
			@Override
			public void onSuccess(String response, int id) {
				// phone and password are final so this callback can pass exactly the registered
				// values on to the automatic sign-in.
				loginAfterRegister(phone, password);
			}
		});
	}

	private void loginAfterRegister(String phone, String pwd) {
		Map<String, String> param = new HashMap<>();
		param.put("grant_type", "password");
		param.put("username", phone);
		param.put("password", pwd);
		param.put("device_type", "android");
		param.put("device_token", AVInstallation.getCurrentInstallation().getInstallationId());

		Map<String, String> head = new HashMap<>();
		// This is the same fixed Basic Authorization value that LoginActivity.login sends.
		head.put("Authorization", "Basic cGF0aWVudF9hcHA6");

		ApiRequest2 request = new ApiRequest2(ApiUrls.loginUrl, param, head);
		// There is no onError override, so a failed sign-in gets only LoginCallback's default
		// handling.
		new RequestExecutor(request).execute(new LoginCallback(this) {

			@Override
			public void onSuccess(String response, int id) {
				JsonParser<SucLoginBean> jsonParser = new JsonParser<>();
				SucLoginBean info = jsonParser.parse(response, SucLoginBean.class);
				if (info != null) {
					// The failure rule matches LoginActivity: any error value or status "error"
					// shows the network-error toast, and the user stays on this screen.
					if (info.getError() != null || "error".equals(info.getStatus())) {
						showToast(getString(R.string.request_internet_exception));
					}else {
						saveLogin(info);
						// Unlike LoginActivity, success opens ConversateActivity instead of
						// HomeActivity and does not look for a running HomeActivity.
						openActivity(ConversateActivity.class);
						finish();
					}
				}else {
					showToast(getString(R.string.request_internet_exception));
				}
			}
		});
	}

	private void saveLogin(SucLoginBean info) {
		// The id goes into the static ApiUrls.userId that onClick uses for the avatar URL, and the
		// account is then saved.
		ApiUrls.userId = info.getUid();
		AccountUtil.save(RegisterActivity.this, info);
	}

	@Override
	protected void onDestroy() {
		// Removing all pending messages stops the countdown chain from calling handleMessage and
		// touching getCodeView after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
