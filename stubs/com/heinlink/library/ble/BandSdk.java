// Stand-in for the smart band SDK's scan and connect entry (com.heinlink.library.ble), which is not
// served: it scans for bands and connects one over the link BandConnectionManager keeps.
package com.heinlink.library.ble;

public class BandSdk {

    private static final BandSdk INSTANCE = new BandSdk();

    private BandSdk() {
    }

    public static BandSdk getInstance() {
        return INSTANCE;
    }

    public void registerCallback(BandSdkCallback callback) {
        BandConnectionManager.getInstance().addSdkCallback(callback);
    }

    public void unregisterCallback(BandSdkCallback callback) {
        BandConnectionManager.getInstance().removeSdkCallback(callback);
    }

    /** Starts or stops scanning; bands found go to onScanResult until scanning stops. */
    public void scan(boolean start) {
        BandConnectionManager.getInstance().scan(start);
    }

    public void connect(String mac) {
        BandConnectionManager.getInstance().connect(mac);
    }
}
