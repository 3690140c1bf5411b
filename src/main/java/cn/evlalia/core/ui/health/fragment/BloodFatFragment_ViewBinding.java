/*
 * Connects BloodFatFragment to its inflated layout: the constructor looks up each required view by
 * id, stores it in the fragment's fields and hooks the reload view's click to onReloadClick.
 * unbind reverses all of that and drops the fragment. Each instance may be unbound only once,
 * since a second unbind throws.
 */
package cn.evlalia.core.ui.health.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;

public class BloodFatFragment_ViewBinding<T extends BloodFatFragment> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can remove the click listener installed here.
     */
    private View reloadView;

    public BloodFatFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTvBloodFatDate = Utils.findRequiredViewAsType(source, R.id.tv_blood_fat_date, "field 'mTvBloodFatDate'", TextView.class);
        target.mRvBloodFatItems = Utils.findRequiredViewAsType(source, R.id.rv_blood_fat_items, "field 'mRvBloodFatItems'", RecyclerView.class);
        target.mLlFatHasData = Utils.findRequiredViewAsType(source, R.id.ll_fat_has_data, "field 'mLlFatHasData'", LinearLayout.class);
        target.emptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyTipLayout'", EmptyTipLayout.class);
        target.llDate = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'llDate'", LinearLayout.class);
        reloadView = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
        // The debouncing listener swallows a tap arriving right after the previous one, so a
        // double tap does not start two requests at once.
        reloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // this.target is cleared at the end of unbind, which is how a repeated call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvBloodFatDate = null;
        target.mRvBloodFatItems = null;
        target.mLlFatHasData = null;
        target.emptyTipLayout = null;
        target.llDate = null;

        reloadView.setOnClickListener(null);
        reloadView = null;

        this.target = null;
    }
}
