/*
 * Builds the account settings screen. start passes a has_new flag, which initData reads along with
 * the stored version name, and initListeners turns both into the upgrade dot and the version
 * label. initEvents routes every menu row and the back area to the single onClick. Logging out
 * goes through a confirm dialog to logout, which posts CloseAllEvent, clears the saved account,
 * opens LoginActivity and finishes this screen.
 */
package cn.evlalia.core.ui.setting.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.database.prefs.SettingStore;
import cn.evlalia.core.model.event.CloseAllEvent;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.views.SlideSwitchButton;
import cn.evlalia.core.ui.setting.about.SettingAboutAppActivity;
import cn.evlalia.core.ui.setting.account.update.ResetUserPwdActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.utils.ui.DialogUtils;

import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人设置页面 </br>
 */
public class SettingMyAccountActivity extends TitleActivity implements View.OnClickListener {
    private RelativeLayout menuSetData, menuResetPwd, menuSetAppAbout, menuLogout;
    private SlideSwitchButton slideSwitchButton;
    private RelativeLayout menuCheckUpgrade;
    private ImageView upgradeDot;
    private TextView versionNameView;
    private String version;
    /**
     * Stays false unless the launching intent carries has_new set to true.
     */
    private boolean hasNew = false;

    public static void start(Context context, boolean hasNew) {
        Intent intent = new Intent(context, SettingMyAccountActivity.class);
        // This key must match the one read in initData; a launch without it shows no upgrade dot.
        intent.putExtra("has_new", hasNew);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.addView(View.inflate(this, R.layout.activity_my_account, null));
        menuSetData = (RelativeLayout) findViewById(R.id.rl_menu_set_data);
        menuResetPwd = (RelativeLayout) findViewById(R.id.rl_menu_reset_pwd);
        menuSetAppAbout = (RelativeLayout) findViewById(R.id.rl_menu_set_appabout);
        menuLogout = (RelativeLayout) findViewById(R.id.rl_menu_logout);
        menuCheckUpgrade = (RelativeLayout) findViewById(R.id.rl_menu_check_upgrade);
        slideSwitchButton = (SlideSwitchButton) findViewById(R.id.mSlideSwitchButton);
        upgradeDot = (ImageView) findViewById(R.id.iv_menu_upgrade_dot);
        versionNameView = (TextView) findViewById(R.id.tv_menu_version_name);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to false, so the dot stays hidden.
        hasNew = getIntent().getBooleanExtra("has_new", false);
        version = SettingStore.getInstance(app).getVersionName();
    }

    @Override
    protected void initListeners() {
        hideButton(rl_title_right);
        setTitle2(getString(R.string.menu_set));
        // Depends on initData having filled hasNew and version before this runs.
        if (hasNew) {
            upgradeDot.setVisibility(View.VISIBLE);
        } else {
            upgradeDot.setVisibility(View.GONE);
        }
        // The match ignores case, so "undefined" is shown as it is while "1.2.0" becomes "V1.2.0".
        // A null version fails equalsIgnoreCase, falls to the else branch and shows "Vnull".
        if ("Undefined".equalsIgnoreCase(version)) {
            versionNameView.setText(version);
        } else {
            versionNameView.setText("V" + version);
        }
    }

    @Override
    protected void initEvents() {
        // The activity itself handles all these clicks, so each view's id needs a case in onClick
        // or a tap on it does nothing.
        rl_title_left.setOnClickListener(this);
        menuSetData.setOnClickListener(this);
        menuResetPwd.setOnClickListener(this);
        menuSetAppAbout.setOnClickListener(this);
        menuLogout.setOnClickListener(this);
        menuCheckUpgrade.setOnClickListener(this);
        slideSwitchButton.setOnSwitchChangedListener(new SlideSwitchButton.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(SlideSwitchButton view, int mCurrentStatus) {
                // Only this switch's id is matched, and the toast shows the raw status integer the
                // switch reports.
                switch (view.getId()) {
                    case R.id.mSlideSwitchButton:
                        Toast.makeText(SettingMyAccountActivity.this, "slideSwitch1 状态：" + mCurrentStatus, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_menu_check_upgrade: {
                // Hands the check to Beta; nothing here waits for or reads a result.
                Beta.checkUpgrade();
                break;
            }
            case R.id.rl_menu_reset_pwd: {
                openActivity(ResetUserPwdActivity.class);
                break;
            }
            // 关于
            case R.id.rl_menu_set_appabout: {
                openActivity(SettingAboutAppActivity.class);
                break;
            }
            // 注销
            case R.id.rl_menu_logout:
                // Only opens the confirmation; no account data changes until the user confirms.
                initScreenParams();
                break;
            // 返回
            case R.id.rl_title_left: {
                finish();
                break;
            }

        }
    }

    private void initScreenParams() {
        DialogUtils.showConfirmDialog(SettingMyAccountActivity.this, getString(R.string.prompt), getString(R
                        .string.logout_prompt), getString(R.string.sure), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Dismissed before logout so the dialog is not left attached to an
                        // activity that logout finishes.
                        dialog.dismiss();
                        logout();
                    }
                }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void logout() {
        // Posted before LoginActivity is started, so that new screen is not among those already
        // open when the event is sent.
        EventBus.getDefault().post(new CloseAllEvent());
        AccountUtil.clearAccount(this);
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes this screen, so going back from login does not return to settings for
        // a cleared account.
        finish();
    }
}
