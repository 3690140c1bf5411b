package cn.evlalia.core.ui.medicine.medic_scan.dialog;

import android.content.Context;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.device.remote.api.RemoteBoxClient;
import cn.evlalia.core.device.remote.callback.RequestCallback;

/**
 * Opens or closes a cell of a box on the mobile network and waits for the server's answer.
 */
class BoxActionHelper {

    static void switchCell(Context context, MedicBoxBean box, int position, boolean open, RequestCallback callback) {
        if (box == null) {
            callback.onFailure(null);
            return;
        }
        RemoteBoxClient.get(context, box.getImei()).switchCell(open, position, callback);
    }
}
