// Stand-in for the smart band SDK's packet parser (com.heinlink.library.ble), which is not served.
// A packet from the band is its key byte followed by what it holds as UTF-8 JSON; parse turns it
// into the SDK's type for that key and hands it to the listener.
package com.heinlink.library.ble;

import android.content.Context;

import com.google.gson.Gson;
import com.heinlink.library.bean.BandSettings;
import com.heinlink.library.bean.BindResult;
import com.heinlink.library.bean.BloodOxygenData;
import com.heinlink.library.bean.BloodPressureData;
import com.heinlink.library.bean.CommandResult;
import com.heinlink.library.bean.DeviceIdInfo;
import com.heinlink.library.bean.DisturbSetting;
import com.heinlink.library.bean.HeartRateData;
import com.heinlink.library.bean.HeartRateSetting;
import com.heinlink.library.bean.SleepData;
import com.heinlink.library.bean.StepData;

import java.nio.charset.StandardCharsets;

public class BandDataParser {

    private static final BandDataParser INSTANCE = new BandDataParser();
    private static final Gson GSON = new Gson();

    private BandDataParser() {
    }

    public static BandDataParser getInstance() {
        return INSTANCE;
    }

    public void parse(Context context, byte[] value, BandDataListener listener) {
        if (value == null || value.length == 0 || listener == null) {
            return;
        }
        byte key = value[0];
        Class<?> type = typeOf(key);
        if (type == null) {
            return;
        }
        Object ret = GSON.fromJson(new String(value, 1, value.length - 1, StandardCharsets.UTF_8), type);
        if (ret != null) {
            listener.onDataReceived(key, ret);
        }
    }

    /** The packet the band sends for key and what it holds. */
    static byte[] encode(int key, Object ret) {
        byte[] json = GSON.toJson(ret).getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[json.length + 1];
        packet[0] = (byte) key;
        System.arraycopy(json, 0, packet, 1, json.length);
        return packet;
    }

    private static Class<?> typeOf(byte key) {
        switch (key) {
            case 1:
            case 0x40:
                return Integer.class;
            case 4:
                return BandSettings.class;
            case 5:
                return DisturbSetting.class;
            case 8:
                return Boolean.class;
            case 11:
                return HeartRateSetting.class;
            case -1:
            case (byte) 0x80:
                return CommandResult.class;
            case 0x24:
                return HeartRateData.class;
            case 0x25:
                return BloodPressureData.class;
            case 0x26:
                return BloodOxygenData.class;
            case 0x28:
                return DeviceIdInfo.class;
            case 0x61:
                return BindResult.class;
            case 34:
                return StepData.class;
            case 35:
                return SleepData.class;
            default:
                return null;
        }
    }
}
