// Stand-in for the smart band SDK's parsed data listener (com.heinlink.library.ble), which is not
// served: one call per packet, with the packet's key and what it holds (never null).
package com.heinlink.library.ble;

public interface BandDataListener {

    void onDataReceived(byte key, Object ret);
}
