/*
 * Shows the account settings screen. On create it reads from the launching intent whether a newer
 * version exists, marks the upgrade row with a dot when one does, and prints the version label.
 * Each resume re-reads the stored user to show the real-name certification state. Row taps open
 * another screen, run an upgrade check when a network is available, or, for logout, ask for
 * confirmation first. A confirmed logout posts the bearer token to the logout endpoint, and on a
 * success reply runs the session teardown around the messaging logout.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.about.SettingAboutAppActivity;
import cn.evlalia.core.ui.setting.activity.PermissionSettingActivity;
import cn.evlalia.core.ui.setting.kitbox.activity.SettingKitActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.okhttp.request.HeaderPostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.session.SessionUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.tencent.bugly.beta.Beta;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingMyAccountActivity extends BaseActivity {
    @BindView(R.id.iv_upgrade_dot)
    ImageView mIvUpgradeDot;
    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.ll_user_name_certification)
    LinearLayout ll_user_name_certification;
    @BindView(R.id.iv_user_name_certification_status)
    ImageView iv_user_name_certification_status;

    /**
     * Taken from the "has_new" extra, and false when that extra is absent.
     */
    private boolean hasNewVersion = false;
    private String versionName;

    private Unbinder unbinder;

    /**
     * The flag travels as the "has_new" extra, which loadIntentData reads back with false as the
     * default.
     */
    public static void start(Context context, boolean hasNewVersion) {
        Intent intent = new Intent(context, SettingMyAccountActivity.class);
        intent.putExtra("has_new", hasNewVersion);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        unbinder = ButterKnife.bind(this);

        loadIntentData();
        initView();
    }

    private void loadIntentData() {
        hasNewVersion = getIntent().getBooleanExtra("has_new", false);
        versionName = AppUtils.getVersionName(context);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the certification mark is refreshed on
        // returning from the authentication screen; with no stored user nothing changes.
        UserBean userBean = UserDao.findUser(TokenStore.getUserId(context));
        if (userBean != null) {
            // "UN_CERTIFIED" keeps the row tappable, and "CERTIFIED" disables it so the
            // authentication screen cannot be reopened from here. Any other status leaves the row
            // and icon as they were.
            if (TextUtils.equals(userBean.getRealStatus(), "UN_CERTIFIED")) {
                //未认证
                ll_user_name_certification.setEnabled(true);
                iv_user_name_certification_status.setBackgroundResource(R.drawable.user_name_certification_normal);
            } else if (TextUtils.equals(userBean.getRealStatus(), "CERTIFIED")) {
                //已认证
                ll_user_name_certification.setEnabled(false);
                iv_user_name_certification_status.setBackgroundResource(R.drawable.user_name_certification_success);
            }
        }
    }

    private void initView() {
        mTlTitleView.setTitle(getString(R.string.user_my_settings));
        if (hasNewVersion) {
            mIvUpgradeDot.setVisibility(View.VISIBLE);
        } else {
            mIvUpgradeDot.setVisibility(View.GONE);
        }
        // The literal "Undefined" is shown unchanged. Otherwise the label is built from the
        // version name and code: name "2.1" with code 30 gives "V2.1(2.1.30)".
        if ("Undefined".equalsIgnoreCase(versionName)) {
            mTvVersionName.setText(versionName);
        } else {
            int versionCode = AppUtils.getVersionCode(context);
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("V").append(versionName) .append("(").append(versionName).append(".").append(versionCode).append(")");
            mTvVersionName.setText(sBuffer.toString());
        }

    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.ll_check_upgrade)
    public void onCheckUpgradeClick() {
        // Without a network a toast is shown and no upgrade check is made.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Beta.checkUpgrade();
        } else {
            ToastUtils2.show(context, R.string.exception_network_connect);
        }
    }

    @OnClick(R.id.ll_user_device)
    public void onUserDeviceClick() {
        SettingKitActivity.start(context);
    }

    @OnClick(R.id.ll_reset_pwd)
    public void onResetPwdClick() {
        ResetUserPwdActivity.start(context);
    }

    @OnClick(R.id.ll_about_app)
    public void onAboutAppClick() {
        SettingAboutAppActivity.start(context);
    }

    @OnClick(R.id.ll_user_name_certification)
    public void onUserNameCertificationAction() {
        RealNameAuthenticationActivity.start5(this);
    }

    @OnClick(R.id.ll_user_medic_plan_setting)
    public void onUserMedicPlanSettingAction() {
        PermissionSettingActivity.start(this);
    }

    @OnClick(R.id.tv_log_out)
    public void onLogoutClick() {
        showLogoutDialog();
    }

    /**
     * The dialog is dismissed for either button before the choice is checked, and only the
     * positive button leads to logout.
     */
    private void showLogoutDialog() {
        DialogUtils.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.user_logout_tip), getString(R.string.sure),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            logoutAccount();
                        }
                    }
                });
    }

    /**
     * The token is sent in an Authorization header as "Bearer " followed by the stored token.
     */
    private void logoutAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + TokenStore.getToken(this));
        HeaderPostRequest postRequest = new HeaderPostRequest(ApiUrls.LOGOUT, null, params);
        RequestCall requestCall = new RequestCall(postRequest);
        requestCall.execute(new StringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                JsonParser<BaseResponseBean> jsonParser = new JsonParser<>();
                BaseResponseBean responseBean = jsonParser.parse(response, BaseResponseBean.class);
                // Only a reply whose isSuccess is true ends the session; any other reply leaves
                // the user signed in with no message. The teardown runs beforeLogout first, then
                // the messaging logout, then afterLogout.
                if (responseBean.isSuccess()) {
                    SessionUtils.beforeLogout();
                    logoutIm();
                    SessionUtils.afterLogout();
                }
            }

        });
    }

    /**
     * 注销云信
     */
    public void logoutIm() {
        // Called from the logout flow only after beforeLogout and before afterLogout.
        NIMClient.getService(AuthService.class).logout();
    }

}
