/*
 * Supplies call data to the NIM SDK from static state in FlutterNIMPreferences instead of its own
 * fields, so each getter returns whatever argumentsProto and avChatType hold when it runs.
 */
package cn.melrelia.nim.flutter_nim;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

class SimpleAvChatData implements AVChatData, Serializable {
    @Override
    public long getChatId() {
        // The chat ID is stored as a string and parsed here; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(FlutterNIMPreferences.argumentsProto.getChatID());
    }

    @Override
    public String getAccount() {
        return FlutterNIMPreferences.argumentsProto.getAccount();
    }

    @Override
    public AVChatType getChatType() {
        return FlutterNIMPreferences.avChatType;
    }

    @Override
    public long getTimeTag() {
        return 0;
    }

    @Override
    public String getExtra() {
        final Map<String, String> extraDic = new HashMap<>();
        extraDic.put("appointmentId", FlutterNIMPreferences.argumentsProto.getAppointmentId());
        extraDic.put("remainTime", FlutterNIMPreferences.argumentsProto.getRemainTime());
        // Produces a JSON object with two string keys, e.g. appointmentId "12" and remainTime
        // "300" give {"appointmentId":"12","remainTime":"300"}, in either key order.
        return new Gson().toJson(extraDic);
    }

    @Override
    public String getPushSound() {
        return "";
    }
}
