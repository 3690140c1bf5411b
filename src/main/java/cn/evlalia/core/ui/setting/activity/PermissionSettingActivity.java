/*
 * Shows three steps, each with a button that opens a system settings page for this app: app
 * details, battery optimisation and drawing over other apps. initData puts the app name into the
 * step texts and hides the battery and overlay rows below Android 6. onViewClicked picks the
 * intent by button id and falls back to the app details page when the chosen page cannot be
 * opened.
 */
package cn.evlalia.core.ui.setting.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.ui.ToastUtils2;

/**
 * Tells the user which system settings keep the medication reminders working (starting on its
 * own, no battery saving, showing over the lock screen) and opens each setting.
 */
public class PermissionSettingActivity extends BaseActivity2 {

    @BindView(R.id.tv_launch_step)
    TextView tvLaunchStep;
    @BindView(R.id.tv_screen_permission_step)
    TextView tvScreenPermissionStep;
    @BindView(R.id.ll_screen_permission)
    LinearLayout llScreenPermission;
    @BindView(R.id.ll_battery)
    LinearLayout llBattery;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PermissionSettingActivity.class));
    }

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_permission_setting, null));
        // Binds the @BindView fields and click handler, so it must follow the inflate, once the
        // layout's views exist.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        tvLaunchStep.setText(getString(R.string.permission_launch_step, getString(R.string.app_name)));
        tvScreenPermissionStep.setText(getString(R.string.permission_screen_step, getString(R.string.app_name)));
        // Battery optimisation and drawing over other apps are settings of Android 6 and later.
        boolean hasSettings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        llBattery.setVisibility(hasSettings ? View.VISIBLE : View.GONE);
        llScreenPermission.setVisibility(hasSettings ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupTitle() {
        setTitleText(getString(R.string.permission_setting_title));
        hideView(titleRightView);
    }

    @OnClick({R.id.tv_launch_setting, R.id.tv_battery_setting, R.id.tv_screen_permission_setting})
    public void onViewClicked(View view) {
        // The package URI points the overlay and details pages at this app; the battery page takes
        // no URI and opens the system's general list.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_battery_setting:
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                break;
            case R.id.tv_screen_permission_setting:
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
                break;
            case R.id.tv_launch_setting:
            // The launch button, and any other id, open the app details page.
            default:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                break;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Some systems have no such page: the app's own details page always exists.
            try {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri));
            } catch (ActivityNotFoundException e2) {
                // Reached only when the details page cannot be started either, so the user sees a
                // toast instead of the activity crashing.
                ToastUtils2.show(this, R.string.permission_setting_not_found);
            }
        }
    }
}
