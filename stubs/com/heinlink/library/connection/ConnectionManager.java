// Stand-in for the smart band SDK's connection state holder (com.heinlink.library.connection), which
// is not served: the state of the one link to the band (0 disconnected, 1 connecting, 2 connected,
// 3 failed), the same BandConnectionManager reports.
package com.heinlink.library.connection;

import com.heinlink.library.ble.BandConnectionManager;

public class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public int getConnectState() {
        return BandConnectionManager.getInstance().getState();
    }
}
