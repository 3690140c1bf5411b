// Stand-in for the smart band itself (the device the band SDK talks to), which can't be had here.
// It is found by a scan while in range, takes the phone's commands (BandCommand) and answers them
// as a band does, in packets BandDataParser reads: its settings, its id, the steps it counted
// today, the night it recorded and measurements of the wearer, a packet a second. What the wearer
// does (walk, sleep, heart rate, blood pressure, blood oxygen) is set through its public methods.
package com.heinlink.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.heinlink.library.bean.BandSettings;
import com.heinlink.library.bean.BindResult;
import com.heinlink.library.bean.BloodOxygenData;
import com.heinlink.library.bean.BloodPressureData;
import com.heinlink.library.bean.CommandResult;
import com.heinlink.library.bean.DeviceIdInfo;
import com.heinlink.library.bean.DisturbSetting;
import com.heinlink.library.bean.HeartRateData;
import com.heinlink.library.bean.HeartRateSetting;
import com.heinlink.library.bean.MessageNotice;
import com.heinlink.library.bean.SleepData;
import com.heinlink.library.bean.StepData;
import com.heinlink.library.c.f;
import com.heinlink.library.c.h;
import com.heinlink.library.model.SedentarySettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VirtualBand {

    public static final String NAME = "Band-H1";
    public static final String MAC = "D4:36:39:5A:7C:21";

    private static final int DEFAULT_STEP_GOAL = 10000;
    private static final long ANSWER_DELAY_MS = 100;
    private static final long PACKET_INTERVAL_MS = 1000;
    private static final int HEART_PACKETS = 6;
    private static final int PRESSURE_PACKETS = 4;
    private static final int OXYGEN_PACKETS = 5;

    private static final VirtualBand INSTANCE = new VirtualBand();

    private BluetoothDevice device;
    private boolean available = true;
    private int rssi = -58;

    // Whether a phone bound it; then what it keeps, which a factory reset restores.
    private boolean bound;
    private int stepGoal;
    private int remindFlags;
    private final SedentarySettings sedentary = new SedentarySettings();
    private final f disturb = new f();
    private final h heartSetting = new h();

    // What it recorded today: step counts, heart rates and the night that ended this morning.
    private int recordDay;
    private final List<StepData.Record> steps = new ArrayList<>();
    private final List<HeartRateData.Record> heartRates = new ArrayList<>();
    private final List<SleepData.Record> sleep = new ArrayList<>();
    private final List<MessageNotice> notices = new ArrayList<>();
    private int vibrations;

    // The wearer as the band measures them.
    private int heartRate = 72;
    private int systolic = 118;
    private int diastolic = 76;
    private int oxygen = 98;

    private VirtualBand() {
        restoreFactorySettings();
    }

    public static VirtualBand get() {
        return INSTANCE;
    }

    // ---- the wearer ----

    public synchronized void setHeartRate(int bpm) {
        heartRate = bpm;
    }

    public synchronized void setBloodPressure(int high, int low) {
        systolic = high;
        diastolic = low;
    }

    public synchronized void setOxygen(int percent) {
        oxygen = percent;
    }

    /** The wearer walks: the band counts the steps, about 0.7 m and 40 cal each. */
    public synchronized void walk(int count) {
        newDayCheck();
        int total = (steps.isEmpty() ? 0 : steps.get(steps.size() - 1).getStep()) + count;
        steps.add(new StepData.Record(minuteOfDay(), total, total * 40, total * 7 / 10, 1,
                System.currentTimeMillis()));
    }

    /** From minute (of the day) on the wearer sleeps in mode (0 awake, 1 light, 2 deep). */
    public synchronized void sleep(int minute, int mode) {
        newDayCheck();
        sleep.add(new SleepData.Record(minute, mode));
    }

    /** The wearer presses the band's find-phone key. */
    public void findPhone() {
        answer((byte) 0x80, new CommandResult(0x80, true));
    }

    /** A band out of range is not found and drops its link. */
    public void setAvailable(boolean available) {
        this.available = available;
        if (!available) {
            BandConnectionManager.getInstance().lose();
        }
    }

    /** A band as it comes out of its box: in range, bound to no phone, nothing recorded. */
    public synchronized void reset() {
        available = true;
        bound = false;
        restoreFactorySettings();
        recordDay = 0;
        newDayCheck();
        notices.clear();
        vibrations = 0;
        heartRate = 72;
        systolic = 118;
        diastolic = 76;
        oxygen = 98;
    }

    // ---- what the band shows ----

    public synchronized boolean isBound() {
        return bound;
    }

    public synchronized int getStepGoal() {
        return stepGoal;
    }

    public synchronized int getRemindFlags() {
        return remindFlags;
    }

    public synchronized List<MessageNotice> getNotices() {
        return new ArrayList<>(notices);
    }

    public synchronized int getVibrations() {
        return vibrations;
    }

    // ---- the link ----

    boolean isAvailable() {
        return available;
    }

    int getRssi() {
        return rssi;
    }

    /** The band as a Bluetooth device of the phone, or null when the phone has no Bluetooth. */
    synchronized BluetoothDevice getDevice(Context context) {
        if (device == null) {
            BluetoothAdapter adapter = null;
            if (context != null) {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = manager == null ? null : manager.getAdapter();
            }
            if (adapter == null) {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (adapter == null) {
                return null;
            }
            device = adapter.getRemoteDevice(MAC);
            nameDevice(device);
        }
        return device;
    }

    /**
     * The phone learns a device's name from its advertisement. Under Robolectric that name is held
     * by the device's shadow, so it is set there; elsewhere this does nothing.
     */
    private static void nameDevice(BluetoothDevice device) {
        try {
            Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow");
            Object deviceShadow = shadow.getMethod("extract", Object.class).invoke(null, device);
            deviceShadow.getClass().getMethod("setName", String.class).invoke(deviceShadow, NAME);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // not under Robolectric
        }
    }

    synchronized void onCommand(int command, Object value) {
        newDayCheck();
        switch (command) {
            case BandCommand.STEP_GOAL:
                if (value instanceof Integer) {
                    stepGoal = (Integer) value;
                }
                answer(1, stepGoal);
                break;
            case BandCommand.SEDENTARY:
                if (value instanceof SedentarySettings) {
                    copy((SedentarySettings) value, sedentary);
                }
                BandSettings settings = new BandSettings();
                copy(sedentary, settings);
                answer(4, settings);
                break;
            case BandCommand.DISTURB:
                if (value instanceof f) {
                    copy((f) value, disturb);
                }
                DisturbSetting disturbSetting = new DisturbSetting();
                copy(disturb, disturbSetting);
                answer(5, disturbSetting);
                break;
            case BandCommand.RESET:
                restoreFactorySettings();
                steps.clear();
                heartRates.clear();
                sleep.clear();
                answer(8, Boolean.TRUE);
                answer(1, stepGoal);
                break;
            case BandCommand.HEART_SETTING:
                if (value instanceof h) {
                    heartSetting.a(((h) value).a());
                    heartSetting.a(((h) value).b());
                }
                HeartRateSetting heart = new HeartRateSetting();
                heart.a(heartSetting.a());
                heart.a(heartSetting.b());
                answer(11, heart);
                break;
            case BandCommand.HEART_HISTORY:
                if (!heartRates.isEmpty()) {
                    answer(0x24, heartRateData(new ArrayList<>(heartRates)));
                }
                break;
            case BandCommand.STEP_DATA:
                answer(34, new StepData(year(), month(), day(), new ArrayList<>(steps)));
                break;
            case BandCommand.SLEEP_DATA:
                if (!sleep.isEmpty()) {
                    answer(35, new SleepData(year(), month(), day(), new ArrayList<>(sleep)));
                }
                break;
            case BandCommand.HEART_RATE:
                measureHeartRate();
                break;
            case BandCommand.BLOOD_PRESSURE:
                for (int i = 1; i <= PRESSURE_PACKETS; i++) {
                    List<BloodPressureData.Record> items = new ArrayList<>();
                    items.add(new BloodPressureData.Record(minuteOfDay(), systolic, diastolic));
                    answer(0x25, new BloodPressureData(year(), month(), day(), items), i * PACKET_INTERVAL_MS);
                }
                break;
            case BandCommand.BLOOD_OXYGEN:
                for (int i = 1; i <= OXYGEN_PACKETS; i++) {
                    List<BloodOxygenData.Record> items = new ArrayList<>();
                    items.add(new BloodOxygenData.Record(minuteOfDay(), oxygen));
                    answer(0x26, new BloodOxygenData(year(), month(), day(), items), i * PACKET_INTERVAL_MS);
                }
                break;
            case BandCommand.DEVICE_ID:
                answer(0x28, new DeviceIdInfo(deviceId()));
                break;
            case BandCommand.MESSAGE_REMIND:
                if (value instanceof Integer) {
                    remindFlags = (Integer) value;
                }
                answer(0x40, remindFlags);
                break;
            case BandCommand.BIND:
                bound = true;
                answer(0x61, new BindResult(deviceId()));
                break;
            case BandCommand.UNBIND:
                bound = false;
                answer(-1, new CommandResult(BandCommand.UNBIND, true));
                break;
            case BandCommand.FIND_BAND:
                vibrations++;
                answer(-1, new CommandResult(BandCommand.FIND_BAND, true));
                break;
            case BandCommand.NOTIFICATION:
                if (value instanceof MessageNotice && (remindFlags & (1 << ((MessageNotice) value).getType())) != 0) {
                    notices.add((MessageNotice) value);
                    vibrations++;
                }
                answer(-1, new CommandResult(BandCommand.NOTIFICATION, true));
                break;
            default:
                answer(-1, new CommandResult(command, false));
                break;
        }
    }

    private void measureHeartRate() {
        int minute = minuteOfDay();
        heartRates.add(new HeartRateData.Record(minute, heartRate));
        for (int i = 1; i <= HEART_PACKETS; i++) {
            List<HeartRateData.Record> items = new ArrayList<>();
            items.add(new HeartRateData.Record(minute, heartRate));
            answer(0x24, heartRateData(items), i * PACKET_INTERVAL_MS);
        }
    }

    private HeartRateData heartRateData(List<HeartRateData.Record> items) {
        return new HeartRateData(year(), month(), day(), items);
    }

    private void restoreFactorySettings() {
        stepGoal = DEFAULT_STEP_GOAL;
        remindFlags = 0;
        sedentary.setEnabled(false);
        sedentary.setStartHour(9);
        sedentary.setStartMinute(0);
        sedentary.setEndHour(18);
        sedentary.setEndMinute(0);
        sedentary.setInterval(60);
        sedentary.setWeekdays(0x7f);
        disturb.a(false);
        disturb.a(22);
        disturb.b(0);
        disturb.c(23);
        disturb.d(59);
        heartSetting.a(false);
        heartSetting.a(30);
    }

    private static void copy(SedentarySettings from, SedentarySettings to) {
        to.setEnabled(from.isEnabled());
        to.setStartHour(from.getStartHour());
        to.setStartMinute(from.getStartMinute());
        to.setEndHour(from.getEndHour());
        to.setEndMinute(from.getEndMinute());
        to.setInterval(from.getInterval());
        to.setWeekdays(from.getWeekdays());
    }

    private static void copy(f from, f to) {
        to.a(from.a());
        to.a(from.b());
        to.b(from.c());
        to.c(from.d());
        to.d(from.e());
    }

    private void answer(int key, Object value) {
        answer(key, value, ANSWER_DELAY_MS);
    }

    private void answer(int key, Object value, long delay) {
        BandConnectionManager.getInstance().deliver(BandDataParser.encode(key, value), delay);
    }

    /** What the band recorded belongs to the day it was recorded on. */
    private void newDayCheck() {
        int today = year() * 10000 + month() * 100 + day();
        if (today != recordDay) {
            recordDay = today;
            steps.clear();
            heartRates.clear();
            sleep.clear();
        }
    }

    private static String deviceId() {
        return "HB" + MAC.replace(":", "");
    }

    private static int minuteOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    private static int year() {
        return Calendar.getInstance().get(Calendar.YEAR) % 100;
    }

    private static int month() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    private static int day() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
