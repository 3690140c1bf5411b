package cn.evlalia.core.model.event;

import android.content.Intent;

/**
 * A cell state report of the box, as an intent whose action names it ("NOTIFY_CELL_STATE"); the
 * battery it carried is already stored in the preferences.
 */
public class CellStateEvent {
    private final boolean success;
    private final Intent intent;

    public CellStateEvent(boolean success, Intent intent) {
        this.success = success;
        this.intent = intent;
    }

    public boolean isSuccess() {
        return success;
    }

    public Intent getIntent() {
        return intent;
    }
}
