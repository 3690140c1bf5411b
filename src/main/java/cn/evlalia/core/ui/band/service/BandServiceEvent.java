package cn.evlalia.core.ui.band.service;

/**
 * What SmartBandService hears from the band: "connect_state" with the link state (0 disconnected,
 * 1 connecting, 2 connected, 3 failed), "connect_device" with the BluetoothDevice and
 * "receive_data" with the packet's bytes.
 */
public class BandServiceEvent {

    private final String action;
    private final Object value;

    public BandServiceEvent(String action, Object value) {
        this.action = action;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return action;
    }

    public Object getValue() {
        return value;
    }

    public Object getData() {
        return value;
    }
}
