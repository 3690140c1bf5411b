/*
 * Assigns the activity's list and refresh views from the source view by id, and
 * findRequiredViewAsType fails when either id is missing or has the wrong type. unbind nulls both
 * fields and the target.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ResearchProjectActivity_ViewBinding<T extends ResearchProjectActivity> implements Unbinder {
    protected T activity;

    public ResearchProjectActivity_ViewBinding(T target, View source) {
        this.activity = target;

        target.rvProject = Utils.findRequiredViewAsType(source, R.id.rv_project, "field 'rvProject'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.activity;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.rvProject = null;
        target.swipeRefreshLayout = null;

        this.activity = null;
    }
}
