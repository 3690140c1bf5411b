/*
 * Shows a menu screen for third-party booking services, with four rows that lead to other screens.
 * start launches it from any Context. initLayout inflates the layout, and ButterKnife then
 * attaches the generated binding, which routes taps on the four rows to onViewClicked. initViews
 * sets up the title bar. onViewClicked switches on the tapped view's id: two rows open
 * NurseHomeActivity with different type strings, one opens the hospital list, and one only shows a
 * notice.
 */
package cn.evlalia.core.ui.setting.book.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.nurse.NurseHomeActivity;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 第三方 用户预约挂号，用户预约护理首页
 */

public class ThirdBookVisitActivity extends BaseActivity2 {


    public static void start(Context context) {
        Intent intent = new Intent(context, ThirdBookVisitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initLayout() {
        // The layout is inflated without a parent and handed to the base class's addView.
        // ButterKnife.bind must come after this, or it could not find the four clickable rows.
        View layout = View.inflate(this, R.layout.activity_third_book_visit, null);
        addView(layout);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // title, titleRight and titleLeft are title-bar fields inherited from BaseActivity2.
        title.setText(getResources().getString(R.string.user_book_service));
        titleRight.setVisibility(View.GONE);
        // VdsAgent is told about the visibility change next to the real call.
        VdsAgent.onSetViewVisibility(titleRight, View.GONE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                finish();
            }
        });
    }

    @OnClick({R.id.ll_book_register, R.id.ll_book_hospital, R.id.ll_nurse, R.id.ll_top_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_top_service:
                UserBookVisitActivity.start(context);
                break;
            case R.id.ll_book_register:
                // The two NurseHomeActivity rows differ only in the string passed here.
                NurseHomeActivity.start(context, "third_order_doctor");
                break;
            case R.id.ll_book_hospital:
                // This row opens nothing. It only shows a please-wait message using the
                // application context.
                ToastUtils2.showToast(XZLApplication.getAppContext(), getString(R.string.tip_wait_moment_service));
                break;
            case R.id.ll_nurse:
                NurseHomeActivity.start(context, "third_nurse");
                break;
        }
    }
}
