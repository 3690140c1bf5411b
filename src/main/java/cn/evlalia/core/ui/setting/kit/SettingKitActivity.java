/*
 * Kit settings screen with find and unbind rows, a power text and two SlideSwitchButton toggles.
 * Each toggle has its own listener, which shows a long toast carrying the int state the switch
 * reports. The title's left button closes the screen, and the title's right button is hidden.
 */
package cn.evlalia.core.ui.setting.kit;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.views.SlideSwitchButton;

public class SettingKitActivity extends TitleActivity
        implements View.OnClickListener {
    private RelativeLayout findKitLayout;
    private RelativeLayout unbindKitLayout;
    private TextView powerText;
    private SlideSwitchButton voiceSwitch;
    private SlideSwitchButton quakeSwitch;

    @Override
    protected void initViews() {
        // The kit layout is added to the TitleActivity content, and the views below are looked up
        // from it.
        addView(View.inflate(this, R.layout.activity_set_kit, null));
        findKitLayout = (RelativeLayout) findViewById(R.id.rl_menu_kit_find);
        unbindKitLayout = (RelativeLayout) findViewById(R.id.rl_menu_unbind_kit);
        powerText = (TextView) findViewById(R.id.tv_kit_power);
        voiceSwitch = (SlideSwitchButton) findViewById(R.id.ssb_kit_voice);
        quakeSwitch = (SlideSwitchButton) findViewById(R.id.ssb_kit_quake);
    }

    @Override
    protected void initListeners() {
        hideButton(rl_title_right);
        setTitle2(getString(R.string.menu_set_kit_title));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        // These three views share this activity's onClick, which switches on the clicked view's
        // id.
        rl_title_left.setOnClickListener(this);
        unbindKitLayout.setOnClickListener(this);
        findKitLayout.setOnClickListener(this);
        // Each listener is set on a single switch, so its id check matches that switch. Both
        // toasts use the same fixed prefix followed by the state number; for example, a state of 1
        // ends the message with 1.
        voiceSwitch.setOnSwitchChangedListener(new SlideSwitchButton.OnSwitchChangedListener() {

            @Override
            public void onSwitchChanged(SlideSwitchButton view, int isChecked) {
                switch (view.getId()){
                    case R.id.ssb_kit_voice:
                        Toast.makeText(SettingKitActivity.this,"slideSwitch1 状态："+isChecked, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
        quakeSwitch.setOnSwitchChangedListener(new SlideSwitchButton.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(SlideSwitchButton view, int isChecked) {
                switch (view.getId()){
                    case R.id.ssb_kit_quake:
                        Toast.makeText(SettingKitActivity.this,"slideSwitch1 状态："+isChecked, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
        }
    }
}
