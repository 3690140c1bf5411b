/*
 * Looks up a doctor by the id the patient types and offers to bind that doctor. Once the code view
 * reports a complete id, queryDoctor sends it to DOCTOR_INFO. A usable answer opens
 * BindDoctorDialog with the whole response. Every other outcome goes through showError, which
 * shows the tip, clears the input for a new try and shows a toast. The activity runs in
 * BaseActivity2's title-bar frame, so initViews fills the content before initListeners wires the
 * buttons.
 */
package cn.evlalia.core.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDoctorInfoResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.VerificationCodeView;
import cn.evlalia.core.ui.home.dialog.BindDoctorDialog;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

/**
 * Binding a doctor by the id the doctor gave: once the id is typed in full the doctor is looked
 * up (DOCTOR_INFO) and the bind dialog opens; an unknown or invalid id shows the tip instead.
 */
public class InputBindDoctorIdActivity extends BaseActivity2 {

    LinearLayout llParent;
    VerificationCodeView etCode;
    TextView tvInputTip;

    private Unbinder unbinder;

    /**
     * Nothing is passed to the screen, so the Intent carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InputBindDoctorIdActivity.class));
    }

    @Override
    protected void initViews() {
        // The layout is added to the base screen before ButterKnife.bind runs, so binding sees the
        // full view tree; the Unbinder it returns is released in onDestroy.
        addView(View.inflate(this, R.layout.activity_input_bind_doctor_id, null));
        unbinder = ButterKnife.bind(this);
        setTitleText(getString(R.string.input_doctor_id_title));
        // Only the left title button is used, to close the screen; the right one is hidden.
        hideButton(titleRightLayout);
    }

    @Override
    protected void initListeners() {
        titleLeftLayout.setOnClickListener(v -> finish());
        // Each time the code view reports a complete id, a new lookup starts with that id.
        etCode.setOnCodeFinishListener(this::queryDoctor);
    }

    private void queryDoctor(String doctorId) {
        // Hiding the tip first keeps an earlier error from showing while the new lookup is
        // running.
        tvInputTip.setVisibility(View.INVISIBLE);
        OkHttpManager.get().url(ApiUrls.DOCTOR_INFO)
                .addParam("id", doctorId)
                .build().execute(new ResultCallBack<SucDoctorInfoResponseBean>(this, SucDoctorInfoResponseBean.class, false) {
            @Override
            public void onResult(SucDoctorInfoResponseBean result, int id) {
                // A failed response, or one without data, is given the status "INVALID" so that it
                // takes the error branch below.
                String status = result.isSuccess() && result.data != null ? result.data.getStatus() : "INVALID";
                // An empty or null status counts the same as "NORMAL": both open the dialog. Any
                // other status, such as "INVALID", only shows the error tip.
                if (TextUtils.isEmpty(status) || "NORMAL".equals(status)) {
                    new BindDoctorDialog(InputBindDoctorIdActivity.this, result).show();
                } else {
                    showError(getString(R.string.input_doctor_id_error_tip));
                }
            }

            @Override
            public void onError(String errMsg) {
                // The server's own message is shown when there is one; otherwise the default tip
                // is used.
                showError(TextUtils.isEmpty(errMsg) ? getString(R.string.input_doctor_id_error_tip) : errMsg);
            }
        });
    }

    private void showError(String message) {
        tvInputTip.setText(message);
        tvInputTip.setVisibility(View.VISIBLE);
        // The typed id is cleared, so the next complete entry starts a fresh lookup.
        etCode.clear();
        ToastUtils2.show(this, message);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
