/*
 * Shows four switches for band notification reminders and keeps them in step with a four-bit flag
 * value that is stored locally and on the band. On start, the stored flags set the switches, and a
 * request asks the band for its current setting. The band's reply arrives later as a
 * BandRemindEvent, which repaints the switches. Any switch change rebuilds the whole flag value
 * from all four switches, saves it and sends it to the band. The EventBus registration made after
 * binding is dropped in onDestroy.
 */
package cn.evlalia.core.ui.band.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.ui.band.event.BandRemindEvent;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.ui.LogUtils;

import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BandMessageRemindActivity extends BaseActivity2 {

    @BindView(R.id.switch_button_phone)
    SwitchButton switchButtonPhone;
    @BindView(R.id.switch_button_message)
    SwitchButton switchButtonMessage;
    @BindView(R.id.switch_button_wechat)
    SwitchButton switchButtonWechat;
    @BindView(R.id.switch_button_qq)
    SwitchButton switchButtonQq;
    /**
     * Holds the last value read from the store or the band, or built by saveSettings; only the low
     * four bits are read or set.
     */
    int remindFlags;


    public static void launch(Context context) {
        context.startActivity(new Intent(context, BandMessageRemindActivity.class));
    }


    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_band_message_remind, null));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitle() {
        setTitleText(getResources().getString(R.string.title_message_push));
        hideView(this.rightMenuView);
        hideView(this.rightTextView);

        // The band's answer is not returned here; it comes back later through onEventMainThread.
        BandManager.getInstance().requestMessageRemind();
    }

    @Override
    protected void initData() {
        // The locally saved flags are shown first, so the switches have a state before the band
        // answers.
        remindFlags = BandDataStore.getInstance().getRemindFlags();
        LogUtils.log("--------- " + Integer.toBinaryString(remindFlags));
        updateSwitches();

    }

    /**
     * Each switch shows one bit; for flags 0x5 (binary 0101) the phone and QQ switches are on, and
     * message and WeChat are off.
     */
    private void updateSwitches() {
        switchButtonPhone.setChecked(((remindFlags & 1) == 1));
        switchButtonMessage.setChecked(((remindFlags & 0x2) == 0x2));
        switchButtonQq.setChecked(((remindFlags & 0x4) == 0x4));
        switchButtonWechat.setChecked(((remindFlags & 0x8) == 0x8));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandRemindEvent event) {
        // Returns early if the event arrives before the switch views are bound.
        if(switchButtonPhone == null) {
            return;
        }

        // Logs the previous value, before the band's flags replace it.
        LogUtils.log("============ "+Integer.toBinaryString(remindFlags));

        remindFlags = event.getRemindFlags();
        updateSwitches();
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(v -> onBackClicked(v));
        // All four listeners ignore the switch and state they receive and call saveSettings, which
        // reads every switch again.
        switchButtonPhone.setOnCheckedChangeListener((view, isChecked) -> onPhoneChecked(view, isChecked));
        switchButtonMessage.setOnCheckedChangeListener((view, isChecked) -> onMessageChecked(view, isChecked));
        switchButtonWechat.setOnCheckedChangeListener((view, isChecked) -> onWechatChecked(view, isChecked));
        switchButtonQq.setOnCheckedChangeListener((view, isChecked) -> onQqChecked(view, isChecked));
    }

    private void onBackClicked(View v) {
        finish();
    }


    private void onPhoneChecked(SwitchButton view, boolean isChecked) {

        saveSettings();
    }

    private void onMessageChecked(SwitchButton view, boolean isChecked) {
        saveSettings();

    }

    private void onWechatChecked(SwitchButton view, boolean isChecked) {
        saveSettings();
    }


    private void onQqChecked(SwitchButton view, boolean isChecked) {
        saveSettings();
    }

    private void saveSettings() {
        // Starts with all four bits set and clears one bit for each switch that is off; with only
        // phone and QQ on, 0xf loses 0x2 and 0x8, leaving 0x5.
        remindFlags = 0xf;

        // bit 0: phone, bit 1: message, bit 2: QQ, bit 3: WeChat

        if (!switchButtonPhone.isChecked()) {
            remindFlags &= ~0x1;
        }

        if (!switchButtonMessage.isChecked()) {
            remindFlags &= ~0x2;
        }

        if (!switchButtonQq.isChecked()) {
            remindFlags &= ~0x4;
        }

        if (!switchButtonWechat.isChecked()) {
            remindFlags &= ~0x8;
        }

        LogUtils.log("--------------- "+ Integer.toBinaryString(remindFlags));

        // The same value goes to local storage first and then to the band.
        BandDataStore.getInstance().saveRemindFlags(remindFlags);

        BandManager.getInstance().setMessageRemind(remindFlags);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
