/*
 * Connects PressureHistoryFragment to its inflated layout. The constructor looks up the date
 * header, list and empty page by id, writes them straight into the fragment's package-visible
 * fields, and routes clicks on the reload view to onReloadClick. unbind reverses all of this and
 * may run only once per binding.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;

public class PressureHistoryFragment_ViewBinding<T extends PressureHistoryFragment> implements Unbinder {
    protected T target;

    private View reloadView;

    public PressureHistoryFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mDhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'mDhlDateHeader'", DateHeaderSelectLayout.class);
        target.mLvPressureHistory = Utils.findRequiredViewAsType(source, R.id.lv_pressure_history, "field 'mLvPressureHistory'", PullToLoadListView.class);
        target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", EmptyTipLayout.class);
        // The reload view is kept in a field so unbind can remove its listener. Clicks pass
        // through DebouncingOnClickListener before reaching onReloadClick.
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
        // A null target means unbind already ran, so a second call throws rather than doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDhlDateHeader = null;
        target.mLvPressureHistory = null;
        target.mLlEmptyDataPage = null;

        reloadView.setOnClickListener(null);
        reloadView = null;

        this.target = null;
    }
}
