package cn.evlalia.core.utils.global;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

/**
 * State the box slot screens share at run time: the box shown, the way a cell is opened (through
 * the server, or straight over Bluetooth), the last cloud command and a pending Bluetooth request.
 */
public final class Globals {

    /** DialogEvent type of a cloud send started by the slot screen. */
    public static final int DIALOG_MOBILE_CLOUD_SEND = 11;
    /** Bluetooth must be switched on before the pending action can run. */
    public static final int BLE_REQUEST_ENABLE = 1;

    public static MedicBoxBean currentMedicBox;
    /** Cells of boxes on the mobile network are opened through the server. */
    public static boolean cloudSendEnabled;
    /** Cells of older Bluetooth boxes are opened over a direct connection. */
    public static boolean bleDirectConnect;
    public static int dialogType;
    public static Integer cloudSendCmd = 0;
    public static int pendingBleRequest;

    private Globals() {
    }
}
