package cn.evlalia.core.utils.cloud;

import android.content.Context;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.device.remote.api.RemoteBoxClient;
import cn.evlalia.core.device.remote.callback.RequestCallback;
import cn.evlalia.core.model.event.DialogEvent;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.global.Globals;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the chosen cell of the current box through the server (cloud send); the outcome comes as
 * a DialogEvent of the given type, and the command is kept in Globals.cloudSendCmd.
 */
public class CloudSender {

    public static void send(Context context, int dialogType) {
        int position = TokenStore.getBoxPosition(context);
        DialogEvent event = new DialogEvent();
        event.type = dialogType;
        event.action = ApiUrls.boxActionAddMedic;
        if (Globals.currentMedicBox == null) {
            EventBus.getDefault().post(event);
            return;
        }
        Globals.cloudSendCmd = ApiUrls.boxActionAddMedic;
        RemoteBoxClient.get(context, Globals.currentMedicBox.getImei()).switchCell(true, position, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                event.success = true;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(String message) {
                EventBus.getDefault().post(event);
            }
        });
    }
}
