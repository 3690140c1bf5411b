/*
 * Connects SleepHistoryFragment to its layout. The constructor finds the date header, list and
 * empty page by id, stores them in the fragment's package-visible fields, and sends reload clicks
 * to onReloadClick through a debouncing listener. unbind nulls those fields, removes the listener
 * and may be called only once.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.DateHeaderLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;

public class SleepHistoryFragment_ViewBinding<T extends SleepHistoryFragment> implements Unbinder {
    protected T target;

    private View reloadView;

    public SleepHistoryFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mDhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'mDhlDateHeader'", DateHeaderLayout.class);
        target.mLvSleepHistory = Utils.findRequiredViewAsType(source, R.id.lv_pressure_history, "field 'mLvSleepHistory'", PullToLoadListView.class);
        target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", EmptyTipLayout.class);
        // Kept as a field so unbind can detach its click listener later.
        reloadView = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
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
        // After the first unbind the target is null, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDhlDateHeader = null;
        target.mLvSleepHistory = null;
        target.mLlEmptyDataPage = null;

        reloadView.setOnClickListener(null);
        reloadView = null;

        this.target = null;
    }
}
