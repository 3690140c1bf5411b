/*
 * Lets a signed-in user change their password. Either the save view or the title-bar text runs
 * validateInputs and then submitPassword. validateInputs reads the three fields into member
 * strings, and submitPassword reads those strings back, so validation has to run first on every
 * attempt. When all checks pass, the old and new values go as JSON to the change-password
 * endpoint. A successful reply shows a toast and closes the screen.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.ChangePasswordBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ResetUserPwdActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;

    @BindView(R.id.et_old_pwd_content)
    EditText mEtOldPwdContent;

    @BindView(R.id.et_new_pwd_content)
    EditText mEtNewPwdContent;

    @BindView(R.id.et_confirm_new_pwd_content)
    EditText mEtConfirmNewPwdContent;

    /**
     * These three are filled by validateInputs on each attempt and read by submitPassword; they
     * stay null until the first validation.
     */
    private String oldPassword;
    private String confirmPassword;
    private String newPassword;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy, which nulls the bound
     * view fields.
     */
    private Unbinder unbinder;

    /**
     * Starts the screen with no extras, since nothing is read from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ResetUserPwdActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_user_pwd);
        unbinder = ButterKnife.bind(this);
        initTitleBar();
    }

    private void initTitleBar() {
        mTlTitleView.setTitle(getString(R.string.user_reset_password));
        TextView textView = mTlTitleView.getRightTextView();
        // The right text view is hidden at once, so its listener below fires only if the view is
        // later made visible; VdsAgent is told of the visibility change.
        textView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(textView, View.GONE);
        textView.setText(getString(R.string.save));
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (validateInputs()) {
                    submitPassword();
                }
            }
        });
    }

    /**
     * Bound to the save view; runs the same validate-then-submit pair as the title-bar listener.
     */
    @OnClick(R.id.tv_save_pwd) public void onClick() {
        if (validateInputs()) {
            submitPassword();
        }
    }

    private void submitPassword() {
        // 修改密码
        ChangePasswordBean changePasswordBean = new ChangePasswordBean();
        changePasswordBean.setNewPassword(newPassword);
        changePasswordBean.setOrigPassword(oldPassword);
        // Gson turns the bean into the request body; the JSON field names come from
        // ChangePasswordBean.
        String json = new Gson().toJson(changePasswordBean);
        OkHttpManager.getInstance()
                .url(ApiUrls.CHANGE_PASSWORD)
                .body(json)
                .build().execute(new CommonStringCallBack(context) {
            // Runs on a successful reply: shows the success toast, then finishes so the user
            // returns to the previous screen.
            @Override public void onResponse(String response, int id) {
                ToastUtils2.show(mContext, R.string.update_success);
                finish();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each failure showing one toast:
     * empty old, empty new, empty confirm, old format, new format, new versus confirm, and old
     * versus new. Only the old password is trimmed, so a new "abc1234 " and a confirm "abc1234"
     * differ and fail the match check. Old, new and confirm all set to "pass1234" pass every
     * earlier check and are refused by the last one.
     */
    private boolean validateInputs() {
        oldPassword = mEtOldPwdContent.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils2.show(context, getString(R.string.user_old_password_hint));
            return false;
        }
        newPassword = mEtNewPwdContent.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils2.show(context, getString(R.string.user_new_password_hint));
            return false;
        }

        confirmPassword = mEtConfirmNewPwdContent.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils2.show(context, getString(R.string.user_confirm_password_hint));
            return false;
        }

        // The same format rule is applied to the old password, so an old password that fails it is
        // refused before any request is sent.
        if (!StringUtils.isValidPassword(oldPassword)) {
            ToastUtils2.show(context, getString(R.string.user_old_password_error));
            return false;
        }
        if (!StringUtils.isValidPassword(newPassword)) {
            ToastUtils2.show(context, R.string.user_password_format_error);
            return false;
        }

        if (!newPassword.equals(confirmPassword)) {
            ToastUtils2.show(context, getString(R.string.user_password_differ_error));
            return false;
        }

        if (oldPassword.equals(newPassword)) {
            ToastUtils2.show(context, getString(R.string.user_reset_password_the_same_error));
            return false;
        }
        return true;
    }

    @Override protected void onDestroy() {
        // After this call the bound view fields are null, so no view field may be touched later in
        // teardown.
        unbinder.unbind();
        super.onDestroy();
    }
}
