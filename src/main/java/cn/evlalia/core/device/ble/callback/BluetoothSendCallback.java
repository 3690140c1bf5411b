package cn.evlalia.core.device.ble.callback;

/**
 * The answer to one command sent to the pillbox: the reply (or, for a bind, the server's answer)
 * parsed into T, or why it failed ("dataExceed" when the box cannot keep that much data).
 */
public interface BluetoothSendCallback<T> {

    void onSuccess(T t);

    void onFailure(String message);
}
