/*
 * Phone-and-password sign-in screen. A tap on the login button runs checkInputs, which validates
 * the fields and stores the phone and password it read. login then sends a password-grant request
 * with those values and the device's installation id. A parsed reply without an error goes to
 * onLoginSuccess, which writes the user id into the shared static ApiUrls.userId, saves the
 * account, replaces any running HomeActivity with a new one and closes this screen. initListeners
 * uses pwdInput, which initViews assigns, so the base class must call initViews first.
 */
package cn.evlalia.core.ui.setting.login;

import okhttp3.Call;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.views.BottomLineTextView;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.setting.login.check.CheckRegainPwdActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.net.callback.LoginCallback;
import cn.evlalia.core.utils.net.request.ApiRequest2;
import cn.evlalia.core.utils.http.request.RequestExecutor;
import cn.evlalia.core.utils.validate.InputValidator;
import cn.evlalia.core.utils.layout.LayoutUtil;

import com.avos.avoscloud.AVInstallation;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends TitleActivity implements
		View.OnClickListener {
	private EditText phoneInput;
	private EditText pwdInput;
	private TextView loginView, registerView;
	private BottomLineTextView forgetPwdView;
	/**
	 * checkInputs fills these as it validates and login reads them, so login must run only after
	 * checkInputs returns true; if the phone check fails, password is never read and keeps its
	 * earlier value.
	 */
	private String phone, password;
	private ImageView logoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The translucent status flag lets the window content extend under the status bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void initListeners() {
		// 将密码输入类型改为文本，这样密码输入框会以圆点形式显示
		pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login);

		phoneInput = (EditText) findViewById(R.id.et_telephone_content);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);

		pwdInput = (EditText) findViewById(R.id.et_pwd_content);

		loginView = (TextView) findViewById(R.id.tv_login);
		forgetPwdView = (BottomLineTextView) findViewById(R.id.tv_forget_pwd);
		logoView = (ImageView) findViewById(R.id.iv_icon_logo);
		registerView = (TextView) findViewById(R.id.tv_register_user);
		
		LinearLayout.LayoutParams logoParams = LayoutUtil.createLayoutParams(XZLApplication.getContext(), 160);
		logoView.setLayoutParams(logoParams);
	}

	@Override
	protected void initEvents() {
		// 设置监听器
		loginView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		registerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// 登录
			if (checkInputs()) {
				login();
			}
			break;
		case R.id.tv_register_user:
			// 没有账号注册
			openActivity(RegisterActivity.class);
			// Finishing here means going back from the register screen does not return to this
			// one, while the forgot-password case below leaves this screen open underneath.
			finish();
			break;
		case R.id.tv_forget_pwd:
			// 忘记密码
			openActivity(CheckRegainPwdActivity.class);
			break;
		}
		// This runs after every click, whichever case matched and even when validation failed;
		// with userId "42" it loads imageBaseUrl followed by "42.jpg".
		if (ApiUrls.userId != null) {
			ImageLoader.load(ApiUrls.imageBaseUrl+ApiUrls.userId+".jpg");
		}
	}

	/**
	 * 检查输入内容
	 */
	private boolean checkInputs() {
		// Checks run in this order: phone empty, phone format, password empty, password length,
		// password characters. The first failure shows its toast and returns false, so at most one
		// message appears per tap.
		boolean isCheckPass = false;
		// 先检查手机号是否为空
		phone = phoneInput.getText().toString();
		if (phone == null || phone.equals("")) {
			showToast(getString(R.string.et_telephone_default));
			return isCheckPass;
		}

		if (!InputValidator.isPhoneNumber(phone)) {
			showToast(getString(R.string.phone_format_error));

			return isCheckPass;
		}

		// 检查密码
		password = pwdInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showToast(getString(R.string.input_pwd));
			return isCheckPass;
		}

		// 检查密码长度
		if (!InputValidator.isPasswordLength(password)) {
			showToast(getString(R.string.input_pwd_6_16_length));
			return isCheckPass;
		}

		// 检查密码的输入格式
		if (!InputValidator.isPasswordFormat(password)) {
			showToast(getString(R.string.input_pwd_a_z_0_9));
			return isCheckPass;
		}

		isCheckPass = true;
		return isCheckPass;
	}

	/**
	 * 发送登录请求,成功后保存用户信息并进入首页
	 */
	private void login() {
		Map<String, String> param = new HashMap<>();
		param.put("grant_type", "password");
		param.put("username", phone);
		param.put("password", password);
		param.put("device_type", "android");
		Log.v("getInstallationId", AVInstallation.getCurrentInstallation().getInstallationId());
		// The installation id of the current AVInstallation is sent as device_token alongside the
		// credentials.
		param.put("device_token", AVInstallation.getCurrentInstallation().getInstallationId());

		Map<String, String> head = new HashMap<>();
		// This fixed Basic Authorization value is the same one RegisterActivity.loginAfterRegister
		// sends, and the user's own credentials travel in the params, not in this header.
		head.put("Authorization", "Basic cGF0aWVudF9hcHA6");

		ApiRequest2 request = new ApiRequest2(ApiUrls.loginUrl, param, head);
		new RequestExecutor(request).execute(new LoginCallback(this) {

			@Override
			public void onSuccess(String response, int id) {
				JsonParser<SucLoginBean> jsonParser = new JsonParser<>();
				SucLoginBean info = jsonParser.parse(response, SucLoginBean.class);
				if (info != null) {
					// A parsed reply counts as a failure if it carries any error value or has
					// status "error"; writing "error".equals(...) keeps a null status from
					// throwing.
					if (info.getError() != null || "error".equals(info.getStatus())) {
						showToast(getString(R.string.request_internet_exception));
					}else {
						onLoginSuccess(info);
					}
				}else {
					// When the parser returns null, the reply gets the same network-error toast as
					// an error reply.
					showToast(getString(R.string.request_internet_exception));
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// Every request failure is reported to the user as a wrong phone or password,
				// after the base callback's own handling has run.
				super.onError(call, e, id);
				showToast(getString(R.string.user_telep_pwd_error));
			}
		});
	}

	private void onLoginSuccess(SucLoginBean info) {
		// ApiUrls.userId is static and shared, and onClick in both screens reads it to build the
		// avatar image URL.
		ApiUrls.userId = info.getUid();
		AccountUtil.save(LoginActivity.this, info);
		XZLApplication application = (XZLApplication) getApplication();
		// Finishing the HomeActivity found through the application keeps the old instance from
		// staying in the back stack beneath the new one that goHome opens.
		HomeActivity homeActivity = (HomeActivity) application.findActivity(HomeActivity.class);
		if (homeActivity != null) {
			homeActivity.finish();
		}
		
		goHome();
	}

	private void goHome() {
		Bundle bundle = new Bundle();
		// The new HomeActivity receives isLogin true, and finish then removes this screen from the
		// back stack.
		bundle.putBoolean("isLogin", true);
		openActivity(HomeActivity.class, bundle);
		finish();
	}
}
