/*
 * Connects CROInquiryListActivity's two annotated view fields to their views and clears them
 * again. The constructor looks each one up by id as a required view of the expected class. unbind
 * nulls both fields and the target, so a second unbind throws IllegalStateException.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class CROInquiryListActivity_ViewBinding<T extends CROInquiryListActivity> implements Unbinder {

    protected T target;

    public CROInquiryListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rvCro = Utils.findRequiredViewAsType(source, R.id.rv_cro, "field 'rvCro'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvCro = null;
        target.swipeRefreshLayout = null;

        this.target = null;
    }
}
