/*
 * Wraps BluetoothSender to send one cell number to a box and passes the reply or the failure
 * message straight through to a BindCallback.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog;

import android.content.Context;

import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;

import java.util.Collections;

/**
 * Connects to the box over Bluetooth and opens one cell for filling; the cell's lid reports then
 * come as BoxStatusEvent.
 */
class BoxConnector {

    /**
     * Time allowed for the whole send, in milliseconds (90 seconds).
     */
    private static final long TIMEOUT_MS = 90000L;

    static void connect(Context context, MedicBoxBean box, int slot, BindCallback<Object> callback) {
        // The slot goes to the sender as a one-element list. The reply string is forwarded
        // unchanged as the callback's Object result.
        BluetoothSender.of(context).send(box, Collections.singletonList(slot), 1, TIMEOUT_MS,
                new BluetoothSendCallback<String>() {
                    @Override
                    public void onSuccess(String reply) {
                        callback.onSuccess(reply);
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFailure(message);
                    }
                });
    }
}
