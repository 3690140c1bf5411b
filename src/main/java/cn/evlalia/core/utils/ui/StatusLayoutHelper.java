package cn.evlalia.core.utils.ui;

import android.content.Context;

import com.free.statuslayout.manager.StatusLayoutManager;

/**
 * Builds the status frame (loading, content, empty, error) around a screen's content layout;
 * tapping an error or no-network status runs retry.
 */
public class StatusLayoutHelper {

    private StatusLayoutHelper() {
    }

    public static StatusLayoutManager create(Context context, int contentLayoutResId, Runnable retry) {
        return new StatusLayoutManager(context, contentLayoutResId, retry);
    }
}
