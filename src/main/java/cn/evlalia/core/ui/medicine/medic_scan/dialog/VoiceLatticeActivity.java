/*
 * Sends a medicine's name and then a voice recording to the connected box as two Bluetooth tasks,
 * with a status row for each and one progress ring over both. initData starts the name send. Its
 * success, or its third failure, starts the voice send, and the voice outcome finishes both this
 * screen and MedicEditPlanActivity.instance. A dataExceed failure on either task skips retries and
 * ends the flow at once. Progress arrives as VoiceSendProgressEvent over EventBus, and
 * latticeIsSendOver decides which half of the ring it fills.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.model.bean.MedicBoxVoiceLatticeBean;
import cn.evlalia.core.model.bean.box.BoxActionResponseBean;
import cn.evlalia.core.model.event.VoiceSendProgressEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.view.CircleProgressBar;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity;
import cn.evlalia.core.utils.bdtts.utils.AudioFileUtil;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.LogUtils;

import com.pelnefen.btsdk.BtTaskType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceLatticeActivity extends BaseActivity2 {

    TextView tv_lattice_status;
    private ImageView iv_lattice_status, iv_voice_status;
    TextView tv_voice_status;
    CircleProgressBar cpb_view;
    private MedicBoxVoiceLatticeBean latticeBean;
    private int progress;
    /**
     * Attempt counters, each incremented before a send. A failure other than dataExceed retries
     * while the count is below 3, giving at most three attempts per task.
     */
    private int latticeSendtryCount = 0;
    private int voiceSendtryCount = 0;
    /**
     * Loaded once in readIntentExtras and reused by every voice attempt. When it is null, the
     * voice row is marked failed and nothing is sent.
     */
    private byte[] sendVoiceByte;


    /**
     * The extra key here must match the one read in readIntentExtras.
     */
    public static void start(Context context, MedicBoxVoiceLatticeBean MedicBoxVoiceLatticeBean) {
        Intent intent = new Intent(context, VoiceLatticeActivity.class);
        intent.putExtra("BOX_VOICE_LATTICE_BEAN", MedicBoxVoiceLatticeBean);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_voice_lattice);
        // Registered here and unregistered in onDestroy, so progress events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        tv_lattice_status = (TextView) findViewById(R.id.tv_lattice_status);
        tv_voice_status = (TextView) findViewById(R.id.tv_voice_status);
        iv_lattice_status = (ImageView) findViewById(R.id.iv_lattice_status);
        iv_voice_status = (ImageView) findViewById(R.id.iv_voice_status);
        cpb_view = (CircleProgressBar) findViewById(R.id.cpb_view);
        cpb_view.setCircleWidth(10);

    }

    @Override
    protected void readIntentExtras() {
        latticeBean = getIntent().getParcelableExtra("BOX_VOICE_LATTICE_BEAN");
        sendVoiceByte = AudioFileUtil.readBytes(latticeBean.getSendVoicePath());
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        sendLattice(latticeBean.getMedicName(), latticeBean.getMedicBoxCode());
    }

    /**
     * Resets both rows to sending, then sends the encoded name as GBK bytes in a PIXELS task for
     * the given cell position. The try block covers the checked encoding exception of getBytes.
     * Any exception is only printed, and the rows keep showing sending.
     */
    private void sendLattice(String name, final int position) {
        try {
            LogUtils.debug("Lattice send start!!!");
            setLatticeStatus(0);
            setVoiceStatus(0);
            latticeSendtryCount++;
            BluetoothSender.getInstance(context).sendTask(ApiUrls.currentBox, BtTaskType.PIXELS, encodeLatticeName(name).getBytes("GBK"), position, 90 * 1000, new BluetoothSendCallback<BoxActionResponseBean>() {
                @Override
                public void onSuccess(BoxActionResponseBean response) {
                    LogUtils.debug("Lattice send over!!!");
                    // Set before the voice send starts, so later progress events fill the ring's
                    // second half.
                    latticeIsSendOver = true;
                    setLatticeStatus(1);
                    LogUtils.debug("Voice send start!!!");
                    if (sendVoiceByte != null) {
                        sendVoice(sendVoiceByte, position);
                    } else {
                        LogUtils.debug("medic name change error!!!");
                        setVoiceStatus(2);
                        MedicEditPlanActivity.instance.finish();
                        VoiceLatticeActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(String message) {
                    //传输的文件过大，不用重复上传
                    if (TextUtils.equals(message, "dataExceed")) {
                        LogUtils.debug("Lattice send Failed !!!");
                        setVoiceStatus(2);
                        MedicEditPlanActivity.instance.finish();
                        VoiceLatticeActivity.this.finish();
                    } else {
                        // After the third failed attempt the name row shows failure, but the voice
                        // is still sent; each task reports its own result.
                        if (latticeSendtryCount < 3) {
                            sendLattice(latticeBean.getMedicName(), position);
                        } else {
                            LogUtils.debug("Lattice send Failed !!!");
                            setLatticeStatus(2);
                            latticeIsSendOver = true;
                            LogUtils.debug("Voice send start!!!");
                            if (sendVoiceByte != null) {
                                sendVoice(sendVoiceByte, position);
                            } else {
                                LogUtils.debug("medic name change error!!!");
                                setVoiceStatus(2);
                                MedicEditPlanActivity.instance.finish();
                                VoiceLatticeActivity.this.finish();
                            }
                        }
                    }
                }
            });
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }

    private boolean latticeIsSendOver = false;

    /**
     * Maps each task to half the ring with integer math. Before the name send completes, 30 of 60
     * gives 30*50/60 = 25; afterwards the same event gives 75.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceSendProgressEvent sendProgressEvent) {
        LogUtils.debug("=====" + sendProgressEvent.getCurrent() + "========" + sendProgressEvent.getTotal());
        if (!latticeIsSendOver)
            progress = ((sendProgressEvent.getCurrent() * 50) / sendProgressEvent.getTotal());
        else
            progress = ((sendProgressEvent.getCurrent() * 50) / sendProgressEvent.getTotal()) + 50;
        cpb_view.setProgress(progress);

    }


    /**
     * Uses the same retry rules as sendLattice. Every final outcome finishes
     * MedicEditPlanActivity.instance and this screen; only the voice row differs.
     */
    private void sendVoice(final byte[] sendVoiceByte, final int posit) {
        voiceSendtryCount++;
        BluetoothSender.getInstance(VoiceLatticeActivity.this).sendTask(ApiUrls.currentBox, BtTaskType.VOICE, sendVoiceByte, posit, 90 * 1000, new BluetoothSendCallback<BoxActionResponseBean>() {
            @Override
            public void onSuccess(BoxActionResponseBean response) {
                LogUtils.debug("Voice send over!!!");
                setVoiceStatus(1);
                MedicEditPlanActivity.instance.finish();
                VoiceLatticeActivity.this.finish();
            }

            @Override
            public void onFailure(String message) {

                if (TextUtils.equals(message, "dataExceed")) {
                    LogUtils.debug("Voice send Failed !!!");
                    setVoiceStatus(2);
                    MedicEditPlanActivity.instance.finish();
                    VoiceLatticeActivity.this.finish();
                } else {
                    if (voiceSendtryCount < 3) {
                        sendVoice(sendVoiceByte, posit);
                    } else {
                        LogUtils.debug("Voice send Failed !!!");
                        setVoiceStatus(2);
                        MedicEditPlanActivity.instance.finish();
                        VoiceLatticeActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * 0 shows sending and hides the icon, 1 shows success and 2 shows failure. Other codes leave
     * the row unchanged, and setVoiceStatus uses the same codes.
     */
    private void setLatticeStatus(int status) {
        switch (status) {
            case 0:
                tv_lattice_status.setText(getString(R.string.text_sending));
                iv_lattice_status.setVisibility(View.GONE);
                break;
            case 1:
                tv_lattice_status.setText(getString(R.string.text_send_success));
                iv_lattice_status.setVisibility(View.VISIBLE);
                iv_lattice_status.setBackgroundResource(R.drawable.voice_send_success);
                break;
            case 2:
                tv_lattice_status.setText(getString(R.string.text_send_fail));
                iv_lattice_status.setVisibility(View.VISIBLE);
                iv_lattice_status.setBackgroundResource(R.drawable.voice_send_failed);
                break;
        }
    }

    private void setVoiceStatus(int status) {
        switch (status) {
            case 0:
                tv_voice_status.setText(getString(R.string.voice_sending));
                iv_voice_status.setVisibility(View.GONE);
                break;
            case 1:
                tv_voice_status.setText(getString(R.string.voice_send_success));
                iv_voice_status.setVisibility(View.VISIBLE);
                iv_voice_status.setBackgroundResource(R.drawable.voice_send_success);
                break;
            case 2:
                tv_voice_status.setText(getString(R.string.voice_send_fail));
                iv_voice_status.setVisibility(View.VISIBLE);
                iv_voice_status.setBackgroundResource(R.drawable.voice_send_failed);
                break;
        }
    }

    /**
     * Passing 0, 0 turns off the window transition animation on entering and leaving.
     */
    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * With no box the result is an empty string. A V3 box gets empty text when the filtered name
     * is blank, and otherwise at most the first 5 chars: a 7-character name keeps chars 0 to 4. V4
     * and any other version get the name unchanged.
     */
    private static String encodeLatticeName(String name) {
        String mString = "";
        if (ApiUrls.currentBox != null) {
            if (TextUtils.equals(ApiUrls.currentBox.getBoxVer(), "V3")) {
                if (StringUtils.isBlank(StringUtils.filterText(name))){
                    mString="";
                }else if(name.length()>5){
                    mString = name.substring(0, 5);
                }else {
                    mString = name;
                }

            } else if (TextUtils.equals(ApiUrls.currentBox.getBoxVer(), "V4")) {
                mString = name;
            } else {
                mString = name;
            }

        } else {
            mString = "";
        }
        return mString;
    }

    /**
     * Unregisters after super.onDestroy, pairing the register in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
