/*
 * Pushes a medicine's name and voice clip to the current medicine box over Bluetooth.
 * onStartCommand reads the name, box code and voice bytes from the intent. sendLattice then sends
 * the shortened name as a PIXELS task. On success, or after its last retry, sendVoice sends the
 * audio as a VOICE task. The voice task is only started from a name-task callback, and the service
 * stops itself once the voice task succeeds or runs out of retries.
 */
package cn.evlalia.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.model.bean.box.BoxActionResponseBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.LogUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelnefen.btsdk.BtTaskType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public class SyncService extends Service {

    private Context context;
    private String medicName;
    private int boxCode;
    private byte[] voiceData;
    /**
     * Attempt counters shared by the retry callbacks. Each send increments its counter first, and
     * a failure retries only while fewer than three attempts have been made, giving at most three
     * per task.
     */
    private int latticeRetryCount = 0;
    private int voiceRetryCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return new SyncBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        context = this;
        // A null intent carries no data, so this start is ended at once and START_NOT_STICKY asks
        // for no restart.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        medicName = intent.getStringExtra("MEDIC_NAME");
        boxCode = intent.getIntExtra("BOX_CODE", 0);
        voiceData = intent.getByteArrayExtra("BOX_VOICE_DATA");

        sendLattice(medicName, boxCode, voiceData);

        return super.onStartCommand(intent, flags, startId);
    }

    private void sendLattice(final String medicName, final int boxCode, final byte[] voiceData) {
        try {
            LogUtils.debug("Lattice send start!!!");
            latticeRetryCount++;

            // The name is encoded as GBK bytes. An encoding error lands in the catch below, which
            // only prints the stack, so in that case no voice task starts.
            BluetoothSender.getInstance(context).sendTask(ApiUrls.currentMedicBox, BtTaskType.PIXELS, shortName(medicName).getBytes("GBK"), boxCode, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                @Override
                public void onSuccess(BoxActionResponseBean result) {
                    LogUtils.debug("Lattice send over!!!");
                    LogUtils.debug("Voice send start!!!");

                    sendVoice(voiceData, boxCode);
                }

                @Override
                public void onFailure(String msg) {
                    // After the third failed name attempt the voice is still sent, so a failed
                    // name does not hold back the audio.
                    if (latticeRetryCount < 3) {
                        sendLattice(medicName, boxCode, voiceData);
                    }
                    else {
                        LogUtils.debug("Lattice send Failed !!!");

                        LogUtils.debug("Voice send start!!!");

                        sendVoice(voiceData, boxCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendVoice(final byte[] data, final int boxCode) {
        voiceRetryCount++;

        BluetoothSender.getInstance(this).sendTask(ApiUrls.currentMedicBox, BtTaskType.VOICE, data, boxCode, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
            @Override
            public void onSuccess(BoxActionResponseBean result) {
                LogUtils.debug("Voice send over!!!");
                stopSelf();
            }

            @Override
            public void onFailure(String msg) {
                if (voiceRetryCount < 3) {
                    sendVoice(data, boxCode);
                }
                else {
                    LogUtils.debug("Voice send Failed !!!");
                    stopSelf();
                }
            }
        });
    }

    /**
     * Returns the first five characters of the whole name, Latin ones included, but only when it
     * contains a character in the range U+4E00 to U+9FA5. For example, "阿司匹林肠溶片" gives "阿司匹林肠" and
     * "Aspirin" gives "".
     */
    private static String shortName(String name) {
        String chinese = extractChinese(name);

        if (!StringUtils.isEmpty(chinese)) {
            if (name.length() > 5) {
                return name.substring(0, 5);
            }

            return name;
        }
        else {
            return "";
        }
    }

    /**
     * Joins every run of characters in that range and drops the rest, so "a阿b司" yields "阿司".
     */
    public static String extractChinese(String str) {
        String regEx = "([\u4e00-\u9fa5]+)";    //+表示一个或多个中括号里的字符
        String result = "";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        while(matcher.find()) {
            result = result + matcher.group(0);
        }
        return result;
    }

    class SyncBinder extends Binder {
    }
}
