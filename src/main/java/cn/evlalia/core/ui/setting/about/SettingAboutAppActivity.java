/*
 * Shows the app's version and opens the user agreement in a web view. initView must run before
 * initData and initListeners, because it finds the two text views that they use.
 */
package cn.evlalia.core.ui.setting.about;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.constant.ApiUrls;

/**
 * About the app: its name and version, and the user agreement.
 */
public class SettingAboutAppActivity extends BaseActivity2 {

    private TextView versionText;
    private TextView agreementText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingAboutAppActivity.class));
    }

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_about_app, null));
        versionText = (TextView) findViewById(R.id.tv_app_version);
        agreementText = (TextView) findViewById(R.id.tv_user_agreement);
    }

    @Override
    protected void initData() {
        // The version name from AppUtils is formatted into the about_app_version string.
        versionText.setText(getString(R.string.about_app_version, AppUtils.getVersionName(this)));
    }

    @Override
    protected void setupTitle() {
        setTitleText(getString(R.string.about_app_title));
        // The title bar's right view is hidden on this screen.
        hideView(titleRightView);
    }

    @Override
    protected void initListeners() {
        // Opens ApiUrls.USER_AGREEMENT_URL in WebViewActivity, with the agreement string as the
        // page title.
        agreementText.setOnClickListener(v -> WebViewActivity.start2(this, ApiUrls.USER_AGREEMENT_URL,
                getString(R.string.user_user_agreement)));
    }
}
