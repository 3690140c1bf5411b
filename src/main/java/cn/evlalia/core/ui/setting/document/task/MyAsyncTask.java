/*
 * Abstract AsyncTask base with no input or progress values that keeps the Context passed to its
 * constructor.
 */
package cn.evlalia.core.ui.setting.document.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 自定义AsyncTask
 */

public abstract class MyAsyncTask<Result> extends AsyncTask<Void, Void, Result> {
    private Context context;

    public MyAsyncTask(Context context) {
        this.context = context;
    }
}
