package cn.evlalia.core.ui.band.sync;

import cn.evlalia.core.ui.band.manager.BandManager;

/**
 * Whether the phone is fetching what the band recorded (steps, sleep, heart rates). A fetch counts
 * as under way for a minute after it starts, so screens opened meanwhile don't ask again.
 */
public final class BandSyncState {

    private static final long SYNC_WINDOW_MS = 60 * 1000;

    private static long startedAt;

    private BandSyncState() {
    }

    public static synchronized boolean isSyncing() {
        return startedAt != 0 && System.currentTimeMillis() - startedAt < SYNC_WINDOW_MS;
    }

    /** Asks the connected band for what it recorded; without a connection nothing starts. */
    public static synchronized void startSync() {
        if (!BandManager.getInstance().isConnected()) {
            return;
        }
        startedAt = System.currentTimeMillis();
        BandManager.getInstance().syncOfflineData();
    }
}
