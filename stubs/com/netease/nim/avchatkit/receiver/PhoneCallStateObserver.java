// Stand-in for the NetEase AV-chat kit's PhoneCallStateObserver (com.netease.nim.avchatkit.receiver),
// which is not served at a version with the called API: the state of the phone's own (cellular)
// calls, as the kit's phone-state receiver reports it with onCallStateChanged (TelephonyManager's
// EXTRA_STATE_* values). A test plays the phone with it; the phone starts idle.
package com.netease.nim.avchatkit.receiver;

import android.telephony.TelephonyManager;

public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        IDLE,
        INCOMING_CALL,
        DIALING_OUT,
        DIALING_IN
    }

    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    private volatile PhoneCallStateEnum state = PhoneCallStateEnum.IDLE;

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    /** The phone's call state changed: ringing, off the hook (in a call) or idle. */
    public void onCallStateChanged(String extraState) {
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(extraState)) {
            state = PhoneCallStateEnum.INCOMING_CALL;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState)) {
            state = state == PhoneCallStateEnum.INCOMING_CALL ? PhoneCallStateEnum.DIALING_IN
                    : PhoneCallStateEnum.DIALING_OUT;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(extraState)) {
            state = PhoneCallStateEnum.IDLE;
        }
    }

    public PhoneCallStateEnum getPhoneCallState() {
        return state;
    }
}
