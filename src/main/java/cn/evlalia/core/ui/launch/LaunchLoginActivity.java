/*
 * Presents a second entry screen that offers WeChat login, the regular login screen, or the user
 * agreement in a web view. It joins the default EventBus in initData and leaves it in onDestroy,
 * and finishes itself on any CloseEvent3 posted in between.
 */
package cn.evlalia.core.ui.launch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.CloseEvent3;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.wechat.WxLoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LaunchLoginActivity extends BaseActivity2 implements View.OnClickListener {

    private LinearLayout wxLoginLayout;
    private TextView loginText;
    private TextView agreementText;

    /**
     * Kept empty, so this screen applies no window style of its own.
     */
    @Override
    protected void initWindow() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login_launch);
        loginText = (TextView) findViewById(R.id.tv_user_login);
        agreementText = (TextView) findViewById(R.id.tv_user_agreement);
        wxLoginLayout = (LinearLayout) findViewById(R.id.ll_wx_login);
    }

    @Override
    protected void initData() {
        // Registration happens here rather than in onCreate, so it depends on initData having run;
        // the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        wxLoginLayout.setOnClickListener(this);
        loginText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Subscribe
    public void onEventMainThread(CloseEvent3 closeEvent) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx_login:
                // A new helper is created on every tap and receives this activity both at
                // construction and for the login call.
                WxLoginHelper wxLoginHelper = new WxLoginHelper(this);
                wxLoginHelper.login(this);
                break;
            case R.id.tv_user_login:
                openActivity(LoginActivity.class);
                break;
            case R.id.tv_user_agreement:
                WebViewActivity.start2(LaunchLoginActivity.this, ApiUrls.USER_AGREEMENT_URL, getString(R.string.user_user_agreement));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
