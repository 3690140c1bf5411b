// Stand-in for the smart band SDK's command codes (com.heinlink.library.ble), which is not served:
// what the phone can ask of the band. A request without a value asks the band for the setting or
// data; with a value it sets it. The band answers under the keys BandDataParser reads.
package com.heinlink.library.ble;

public final class BandCommand {

    /** Integer step goal; answered under key 1. */
    public static final int STEP_GOAL = 0x01;
    /** SedentarySettings; answered under key 4 with BandSettings. */
    public static final int SEDENTARY = 0x04;
    /** The do-not-disturb setting (c.f); answered under key 5 with DisturbSetting. */
    public static final int DISTURB = 0x05;
    /** Factory reset; answered under key 8 with Boolean, then key 1 with the goal. */
    public static final int RESET = 0x08;
    /** The heart detection setting (c.h); answered under key 11 with HeartRateSetting. */
    public static final int HEART_SETTING = 0x0B;
    /** The heart rates the band recorded today; answered under key 0x24. */
    public static final int HEART_HISTORY = 0x14;
    /** Today's steps; answered under key 34 with StepData. */
    public static final int STEP_DATA = 0x22;
    /** Last night's sleep; answered under key 35 with SleepData when the band recorded one. */
    public static final int SLEEP_DATA = 0x23;
    /** Measure the heart rate; a packet a second under key 0x24. */
    public static final int HEART_RATE = 0x24;
    /** Measure the blood pressure; a packet a second under key 0x25. */
    public static final int BLOOD_PRESSURE = 0x25;
    /** Measure the blood oxygen; a packet a second under key 0x26. */
    public static final int BLOOD_OXYGEN = 0x26;
    /** The band's id; answered under key 0x28 with DeviceIdInfo. */
    public static final int DEVICE_ID = 0x28;
    /** Integer mask of message reminders (1 call, 2 SMS, 4 QQ, 8 WeChat); answered under key 0x40. */
    public static final int MESSAGE_REMIND = 0x40;
    /** Bind the phone; answered under key 0x61 with BindResult. */
    public static final int BIND = 0x61;
    /** Unbind the phone; answered under key -1 with CommandResult. */
    public static final int UNBIND = 0x62;
    /** Make the band vibrate; answered under key -1 with CommandResult. */
    public static final int FIND_BAND = 0x71;
    /** Show a MessageNotice; answered under key -1 with CommandResult. */
    public static final int NOTIFICATION = 0x72;

    private BandCommand() {
    }
}
